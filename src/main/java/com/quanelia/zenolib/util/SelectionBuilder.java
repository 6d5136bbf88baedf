/*
 * Collects conditions and their arguments in step, then passes both to SQLiteDatabase. The table
 * must be set before query, update or delete.
 */
package com.quanelia.zenolib.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds one table's WHERE clause from pieces, each with its own arguments, joined with AND;
 * then queries, updates or deletes with it.
 */
public class SelectionBuilder {
    private String table;
    private final StringBuilder selection = new StringBuilder();
    /**
     * Kept in the order the ? placeholders appear across the joined clause.
     */
    private final List<String> args = new ArrayList<>();

    public SelectionBuilder table(String table) {
        this.table = table;
        return this;
    }

    /** Adds a condition; a null or empty one adds nothing. */
    public SelectionBuilder where(String condition, String... conditionArgs) {
        // Its arguments are skipped too, which keeps args aligned with the placeholders.
        if (TextUtils.isEmpty(condition)) {
            return this;
        }
        if (selection.length() > 0) {
            selection.append(" AND ");
        }
        // Parentheses keep an OR inside its own piece. where("a=?","1").where("b=? OR
        // c=?","2","3") gives (a=?) AND (b=? OR c=?) with args 1, 2, 3.
        selection.append('(').append(condition).append(')');
        if (conditionArgs != null) {
            args.addAll(Arrays.asList(conditionArgs));
        }
        return this;
    }

    private String selection() {
        // Null when nothing was added, so SQLite acts on every row.
        return selection.length() == 0 ? null : selection.toString();
    }

    private String[] args() {
        return args.toArray(new String[0]);
    }

    public Cursor query(SQLiteDatabase db, String[] projection, String orderBy) {
        return db.query(table, projection, selection(), args(), null, null, orderBy);
    }

    public int update(SQLiteDatabase db, ContentValues values) {
        return db.update(table, values, selection(), args());
    }

    public int delete(SQLiteDatabase db) {
        return db.delete(table, selection(), args());
    }
}
