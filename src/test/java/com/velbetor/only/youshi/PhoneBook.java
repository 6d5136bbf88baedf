/*
 * Supplies contact phone numbers to the app through a content provider registered under the
 * authority of ContactsContract's Phone URI, backed by one SQLite table. Tests call install() and
 * then add() rows. query() passes the caller's projection, selection and sort order straight to
 * that table. insert, update and delete through the resolver change nothing and report nothing
 * changed.
 */
package com.velbetor.only.youshi;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

/**
 * The phone's contacts provider, as far as the app reads it: the phone numbers with their
 * contacts' names, queried with the caller's selection and order.
 */
public class PhoneBook extends ContentProvider {
    private SQLiteDatabase db;

    /** Installs the phone book in the host. */
    public static PhoneBook install() {
        return Robolectric.setupContentProvider(PhoneBook.class, Phone.CONTENT_URI.getAuthority());
    }

    @Override
    public boolean onCreate() {
        // create(null) opens an in-memory database, so the rows live only as long as this provider
        // and each install starts empty.
        db = SQLiteDatabase.create(null);
        db.execSQL("create table phones (" + Phone.NUMBER + " text, " + Phone.DISPLAY_NAME + " text, "
                + Phone.SORT_KEY_PRIMARY + " text)");
        return true;
    }

    /** A contact's number as the user typed it. */
    public PhoneBook add(String name, String number) {
        ContentValues values = new ContentValues();
        values.put(Phone.DISPLAY_NAME, name);
        // The sort key is the name itself, so ordering by SORT_KEY_PRIMARY orders rows by name.
        values.put(Phone.SORT_KEY_PRIMARY, name);
        values.put(Phone.NUMBER, number);
        db.insert("phones", null, values);
        return this;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri is ignored: every query reads the single phones table, whatever path under the
        // authority is asked for.
        return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
