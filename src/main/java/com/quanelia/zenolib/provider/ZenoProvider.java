/*
 * Serves each account's microclass table through content URIs of the form
 * account/<name>/microclass, which can end in a row id or in filter/<label>. Every operation first
 * checks that the path has more than two segments and starts with "account". It then takes the
 * second segment as the account name and opens that account's database through one static cached
 * helper. The UriMatcher code picks the table and the WHERE clauses given to SelectionBuilder.
 * Successful writes notify observers of the request URI, which lets cursors registered in query
 * refresh.
 */
package com.quanelia.zenolib.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.google.common.base.Objects;
import com.quanelia.zenolib.util.SelectionBuilder;

import java.util.List;

public class ZenoProvider extends ContentProvider {

	public static final UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	/**
	 * Holds the helper for the most recently requested account only, so alternating between two
	 * accounts builds a new helper on each switch.
	 */
	public static AccountDbHelper cachedHelper;

	// 17: all microclasses, 18: a single microclass by id, 19: microclasses filtered by book label
	static {
		uriMatcher.addURI("com.only.youshi.zeno.provider", "account/*/microclass",
				17);
		uriMatcher.addURI("com.only.youshi.zeno.provider",
				"account/*/microclass/#", 18);
		uriMatcher.addURI("com.only.youshi.zeno.provider",
				"account/*/microclass/filter/*",
				19);
	}

	/**
	 * Every matched code maps to the microclass table; an unmatched code (UriMatcher.NO_MATCH)
	 * yields null.
	 */
	private String getTableName(int uri) {
		String table = null;
		switch (uri) {

		case 17:
		case 18:
		case 19:
			table = "microclass";
			break;
		}
		return table;
	}

	/**
	 * Objects.equal accepts nulls, so a null account name matches a cached null name; on a
	 * mismatch the new helper replaces the cached one.
	 */
	public static AccountDbHelper getHelper(Context ctx, String accountName) {
		AccountDbHelper helper = null;
		if (cachedHelper == null) {
			helper = new AccountDbHelper(ctx, accountName);
			cachedHelper = helper;
		} else {
			if (Objects.equal(cachedHelper.getAccountName(), accountName)) {
				helper = cachedHelper;
			} else {
				helper = new AccountDbHelper(ctx, accountName);
				cachedHelper = helper;
			}
		}
		return helper;
	}

	/**
	 * Builds a LIKE pattern matching the characters in order with anything between them: "abc"
	 * becomes "%a%b%c%". Null or empty input yields an empty string.
	 */
	private String toLikePattern(String str) {
		StringBuffer buffer = new StringBuffer();
		if ((str != null) && (!Objects.equal(str, ""))) {
			buffer.append("%");
			for (int i = 0; i < str.length(); i++) {
				buffer.append(str.charAt(i));
				buffer.append("%");
			}
		}
		return buffer.toString();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int cnt = 0;

		List<String> pathSegments = uri.getPathSegments();
		// A URI such as account/bob/microclass passes with "bob" as the account; any other path
		// returns 0 without opening a database.
		if ((pathSegments.size() > 2)
				&& Objects.equal(pathSegments.get(0),
						"account")) {

			String account = uri.getPathSegments().get(1);
			SQLiteDatabase db = getHelper(getContext(), account)
					.getWritableDatabase();

			SelectionBuilder builder = new SelectionBuilder();
			int uriMatch = uriMatcher.match(uri);
			// The caller's selection goes to the builder for every code; code 18 then adds an _id
			// clause from the last segment, e.g. 42 for .../microclass/42.
			builder.table(getTableName(uriMatch)).where(selection, selectionArgs);

			switch (uriMatch) {
			case 17:
				cnt = builder.delete(db);
				break;
			case 18:
				cnt = builder.where("_id=?", uri.getLastPathSegment()).delete(db);
				break;
			default:
				// Filter and unmatched URIs delete nothing and send no change notification.
				return 0;
			}
			if (cnt > 0) {
				Context ctx = getContext();
				assert ctx != null;
				ctx.getContentResolver().notifyChange(uri, null, false);
			}
		}
		return cnt;
	}

	@Override
	public String getType(Uri uri) {
		// Row-id URIs report an item MIME type, list and filter URIs a directory type, and
		// anything else null.
		String ret;
		switch (uriMatcher.match(uri)) {
		case 18:
			ret = "vnd.android.cursor.item/vnd.basiccontactsyncadapter.group";
			break;
		case 17:
		case 19:
			ret = "vnd.android.cursor.dir/vnd.basiccontactsyncadapter.groups";
			break;
		default:
			ret = null;
		}
		return ret;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri ret = null;

		List<String> list = uri.getPathSegments();
		if ((list.size() > 2)
				&& Objects.equal(list.get(0), "account")) {

			String account = uri.getPathSegments().get(1);
			SQLiteDatabase db = getHelper(getContext(), account)
					.getWritableDatabase();

			long id;
			Context ctx = getContext();
			assert ctx != null;
			assert db != null;
			// Only the plain list URI inserts; other codes leave ret null, and insertOrThrow
			// passes a failed insert up as an exception. The row id is appended to the account's
			// microclass URI, so id 5 for bob gives .../account/bob/microclass/5, which matches
			// code 18.
			switch (uriMatcher.match(uri)) {
			case 17:
				id = db.insertOrThrow("microclass", null, values);
				ret = Uri.parse(MicroclassContract.getMicroclassUri(account)
						+ "/" + id);
				ctx.getContentResolver().notifyChange(uri, null, false);
				break;
			}
		}
		return ret;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		List<String> pathSegments = uri.getPathSegments();
		// A path that fails the account check returns a null cursor.
		if ((pathSegments.size() > 2)
				&& Objects.equal(pathSegments.get(0),
						"account")) {

			String account = uri.getPathSegments().get(1);
			SQLiteDatabase db = getHelper(getContext(), account)
					.getReadableDatabase();

			SelectionBuilder builder = new SelectionBuilder();
			int uriMatch = uriMatcher.match(uri);
			builder.table(getTableName(uriMatch));
			switch (uriMatch) {
			case 17:
				builder.where(selection, selectionArgs);
				cursor = builder.query(db, projection, sortOrder);
				Context ctx = getContext();
				assert ctx != null;
				// The cursor watches this URI and the paths under it, so writes that notify any of
				// them refresh it.
				cursor.setNotificationUri(ctx.getContentResolver(), uri);
				break;
			case 18:
				builder.where("_id=?", uri.getLastPathSegment());
				cursor = builder.query(db, projection, sortOrder);
				ctx = getContext();
				assert ctx != null;
				cursor.setNotificationUri(ctx.getContentResolver(), uri);
				break;
			case 19:
				// The label is URL-decoded before it becomes a pattern: filter/ab gives book_label
				// like '%a%b%'. The caller's selection is added after it.
				String filter = Uri.decode(uri.getLastPathSegment());
				builder.where("book_label like ?", toLikePattern(filter));
				builder.where(selection, selectionArgs);
				cursor = builder.query(db, projection, sortOrder);
				ctx = getContext();
				assert ctx != null;
				cursor.setNotificationUri(ctx.getContentResolver(), uri);
				break;
			}
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int cnt = 0;
		List<String> list = uri.getPathSegments();
		if ((list.size() > 2)
				&& Objects.equal(list.get(0), "account")) {

			String account = uri.getPathSegments().get(1);
			SQLiteDatabase db = getHelper(getContext(), account)
					.getWritableDatabase();

			Context ctx = getContext();
			assert ctx != null;
			int match = uriMatcher.match(uri);

			SelectionBuilder builder = new SelectionBuilder();
			// As in delete, code 18 adds an _id clause after the caller's selection. Filter and
			// unmatched URIs update nothing and return 0.
			builder.table(getTableName(match)).where(selection, selectionArgs);

			switch (match) {
			case 17:
				cnt = builder.update(db, values);
				break;
			case 18:
				cnt = builder.where("_id=?", uri.getLastPathSegment()).update(db,
						values);
				break;
			default:
				return 0;
			}
			if (cnt > 0)
				ctx.getContentResolver().notifyChange(uri, null, false);
		}
		return cnt;
	}

}
