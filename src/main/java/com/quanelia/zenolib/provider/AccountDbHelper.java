/*
 * Opens a per-account SQLite database file named after the account at schema version 14 and
 * creates its microclass table on first open; an upgrade reruns the same CREATE TABLE IF NOT
 * EXISTS.
 */
package com.quanelia.zenolib.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class AccountDbHelper extends SQLiteOpenHelper {

	private String accountName;

	public AccountDbHelper(Context context, String accountName) {
		super(context, accountName + ".db", null,
				14);
		// ZenoProvider reads the kept name to decide whether its cached helper belongs to the
		// requested account.
		this.accountName = accountName;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String createTableSql = "CREATE TABLE IF NOT EXISTS microclass" + "("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY," + "fullname TEXT,"
				+ "thumbnails TEXT," + "weikepath TEXT," + "create_time TEXT,"
				+ "file_mode TEXT," + "uuid TEXT,"
				+ "microclass_flag INTEGER," + "sort_key TEXT,"
				+ "book_label TEXT," + "file_name TEXT " + ")";
		db.execSQL(createTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	public String getAccountName() {
		return accountName;
	}
}
