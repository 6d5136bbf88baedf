/*
 * Records every insert in a list and returns the given URI with the row's 1-based position
 * appended. Queries, deletes, updates and type lookups do nothing.
 */
package com.velbetor.only.youshi;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's media store as it serves an app that targets an SDK before scoped storage: it takes
 * the file path (_data) that such an app inserts, which the sandbox's own media store refuses.
 */
public class LegacyMediaStore extends ContentProvider {
    /**
     * Public so a test can read, in order, what the app inserted.
     */
    public final List<ContentValues> inserted = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        inserted.add(values);
        // For example, the first insert returns the URI with id 1 and the second with id 2.
        return ContentUris.withAppendedId(uri, inserted.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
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
