/*
 * Wraps one SQLite table of targets behind create, read, update and delete calls keyed by the row
 * id. open must run before any other call: it builds the helper, which creates the table on first
 * use, and keeps the writable handle that every query uses until close shuts both. Callers own the
 * cursors returned and must close them.
 */
package com.lantanor.rulerlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stores the targets in one SQLite table: _id, title, body (the size as text) and unit
 * (TargetEdit.UNIT_METRIC or UNIT_STANDARD).
 */
public class TargetDbAdapter {

    private static final String DATABASE_NAME = "targets.db";
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_TABLE = "targets";

    private static final String KEY_ROWID = "_id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_BODY = "body";
    private static final String KEY_UNIT = "unit";
    /**
     * Column order of every cursor returned; _id must be among them for Android's cursor adapters,
     * which TargetEditor uses.
     */
    private static final String[] COLUMNS = { KEY_ROWID, KEY_TITLE, KEY_BODY, KEY_UNIT };

    /**
     * With autoincrement SQLite never hands out a deleted row's id again, so a stored id of a
     * deleted target cannot come to mean another one.
     */
    private static final String DATABASE_CREATE = "create table " + DATABASE_TABLE + " ("
            + KEY_ROWID + " integer primary key autoincrement, " + KEY_TITLE + " text not null, "
            + KEY_BODY + " text not null, " + KEY_UNIT + " integer not null);";

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Called by SQLiteOpenHelper only when the file has no schema yet, that is on the first
         * open.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private final Context mCtx;
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    /**
     * @param ctx the context that opens the database
     */
    public TargetDbAdapter(Context ctx) {
        mCtx = ctx;
    }

    /** Opens the database, creating it on first use. */
    public void open() {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
    }

    public void close() {
        // Closing the helper closes mDb as well, so no other method may be called afterwards until
        // open runs again.
        mDbHelper.close();
    }

    /** @return the new row's id, or -1 on failure */
    public long createNote(String title, String body, int unit) {
        return mDb.insert(DATABASE_TABLE, null, values(title, body, unit));
    }

    /** @return whether the row was there */
    public boolean updateNote(long rowId, String title, String body, int unit) {
        // The id is bound as text to "=?"; the integer affinity of _id still makes it match. As
        // _id is the primary key at most one row changes.
        return mDb.update(DATABASE_TABLE, values(title, body, unit), KEY_ROWID + "=?",
                new String[] { String.valueOf(rowId) }) > 0;
    }

    /** @return whether the row was there */
    public boolean deleteNote(long rowId) {
        return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=?", new String[] { String.valueOf(rowId) }) > 0;
    }

    public Cursor fetchAllNotes() {
        // No filter and no order: every row, in whatever order SQLite returns them.
        return mDb.query(DATABASE_TABLE, COLUMNS, null, null, null, null, null);
    }

    /**
     * @return a cursor moved to the row; for a missing row it stands past the end, so reading
     *         it throws CursorIndexOutOfBoundsException
     */
    public Cursor fetchNote(long rowId) {
        Cursor cursor = mDb.query(DATABASE_TABLE, COLUMNS, KEY_ROWID + "=?",
                new String[] { String.valueOf(rowId) }, null, null, null);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Shared by create and update so both always write all three columns; the unit goes in as an
     * integer.
     */
    private static ContentValues values(String title, String body, int unit) {
        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, title);
        values.put(KEY_BODY, body);
        values.put(KEY_UNIT, unit);
        return values;
    }
}
