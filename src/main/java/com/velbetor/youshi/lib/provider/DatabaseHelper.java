/*
 * Creates and versions the app's local SQLite database with six tables: contacts, messages, notes,
 * groups, group members and a meet blacklist. Callers share one helper through getInstance.
 * SQLiteOpenHelper runs onCreate the first time the file is opened and onUpgrade when the stored
 * version differs from VERSION. onUpgrade drops every table and rebuilds them through onCreate.
 */
package com.velbetor.youshi.lib.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes the next open call onUpgrade, which wipes all six tables, so local
     * rows do not survive a version change.
     */
    private static final int VERSION = 2;

    private static final String DATABASE_NAME = "youshi.db";

    /**
     * Set lazily by getInstance and returned by every later call.
     */
    public static DatabaseHelper instance;

    /**
     * Synchronized so that two threads calling at once cannot both see null and build separate
     * helpers. Only the context passed on the first call is kept; later ones are ignored.
     */
    public static synchronized DatabaseHelper getInstance( Context context ) {
        if( instance == null ) {
            instance = new DatabaseHelper( context );
        }
        return instance;
    }

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public synchronized void close() {
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Every table carries a belong column beside its own fields. contacts, groups and
        // groupUsers declare no primary key, so _id is an ordinary column and duplicate rows are
        // accepted. Declared types such as LONG and BOOLEAN get SQLite's NUMERIC affinity, not
        // INTEGER.
        db.execSQL("CREATE TABLE IF NOT EXISTS contacts ("
                + "_id INTEGER "
                + ",belong INTEGER"
                + ",nickName TEXT"
                + ",flag INTEGER"
                + ",role INTEGER"
                + ",symbol INTEGER"
                + ",mirror INTEGER"
                + ",catName TEXT"
                + ",email TEXT"
                + ",emailAddress TEXT"
                + ",mobile TEXT"
                + ",innerId TEXT"
                + ",fullName TEXT"
                + ",realName TEXT"
                + ",personMessage TEXT"
                + ",moreInfo TEXT"
                + ",registerTime LONG"
                + ",loginTime LONG"
                + ",contactStatus INTEGER"
                + ",isOnline BOOLEAN"
                + ",epType INTEGER"
                + ",isFriend BOOLEAN"
                + ",displayName TEXT"
                + ",sortKey TEXT"
                + ",bookLabel TEXT"
                + ",contactType INTEGER"
                + ",gender INTEGER"
                + ",gradeId INTEGER"
                + ",classId INTEGER"
                + ",schoolId INTEGER"
                + ",schoolName TEXT"
                + ",headPicStatus TEXT"
                + ",originAvatarPath TEXT"
                + ",smallAvatarPath TEXT"
                + ",website TEXT"
                + ",point INTEGER"
                + ",level TEXT"
                + ",exp INTEGER"
                + ",draft TEXT"
                + ",levelName TEXT"
                + ")"
        );

        // The composite key allows one row per (goalId, guid, belong). A plain insert of a triple
        // that already exists fails with a constraint error.
        db.execSQL("CREATE TABLE IF NOT EXISTS messages ("
                + "_id INTEGER"
                + ",belong INTEGER"
                + ",goalId INTEGER"
                + ",fromId INTEGER"
                + ",toId INTEGER"
                + ",messageType INTEGER"
                + ",guid TEXT"
                + ",messageTime LONG"
                + ",message TEXT"
                + ",messageId INTEGER"
                + ",extend TEXT"
                + ",hasProcessed BOOLEAN"
                + ",messageStatus INTEGER"
                + ", PRIMARY KEY( goalId,guid,belong )"
                + ")"
        );

        // Keyed on (goalId, messageType, belong), so there is at most one note per goal and
        // message type for each belong value, with guid and priority as its payload.
        db.execSQL("CREATE TABLE IF NOT EXISTS notes ("
                + "_id INTEGER"
                + ",belong INTEGER"
                + ",goalId INTEGER"
                + ",messageType INTEGER"
                + ",guid TEXT"
                + ",priority LONG"
                + ", PRIMARY KEY( goalId,messageType,belong ) "
                + ")"
        );

        db.execSQL("CREATE TABLE IF NOT EXISTS groups ("
                + "_id INTEGER "
                + ",belong INTEGER"
                + ",name TEXT"
                + ",type INTEGER"
                + ",description TEXT"
                + ",flag INTEGER"
                + ",maxMember INTEGER"
                + ",creator INTEGER"
                + ",serverId INTEGER"
                + ",groupVersion LONG"
                + ")"
        );

        db.execSQL("CREATE TABLE IF NOT EXISTS groupUsers ("
                + "_id INTEGER"
                + ",belong INTEGER"
                + ",groupId INTEGER"
                + ",name TEXT"
                + ",role INTEGER"
                + ",flag INTEGER"
                + ")"
        );

        // Declaring _id as INTEGER PRIMARY KEY makes it the rowid alias, so SQLite assigns a value
        // when an insert leaves it out.
        db.execSQL("CREATE TABLE IF NOT EXISTS meetBlackListTable ("
                + "_id INTEGER PRIMARY KEY"
                + ",belong INTEGER"
                + ",meetId INTEGER"
                + ",time LONG "
                + ")"
        );

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // No table references another, so the drop order does not matter. IF EXISTS keeps this
        // working even when a table was never created.
        db.execSQL("DROP TABLE IF EXISTS contacts");
        db.execSQL("DROP TABLE IF EXISTS messages");
        db.execSQL("DROP TABLE IF EXISTS notes");
        db.execSQL("DROP TABLE IF EXISTS groups");
        db.execSQL("DROP TABLE IF EXISTS groupUsers");
        db.execSQL("DROP TABLE IF EXISTS meetBlackListTable");

        // Rebuilds the full schema at the new version on the same connection, inside the
        // transaction that SQLiteOpenHelper holds during an upgrade.
        onCreate(db);

    }
}
