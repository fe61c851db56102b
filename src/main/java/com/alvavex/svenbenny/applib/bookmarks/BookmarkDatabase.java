package com.alvavex.svenbenny.applib.bookmarks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the "bookmarks" table behind BookmarkManager and the favorites lists. The _id column is
 * there for the cursor adapters; issue_available is 1 while the issue is on the device.
 */
public final class BookmarkDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "bookmarks.db";
    /**
     * Raising this runs onUpgrade, which leaves the table unchanged. onCreate runs only when the
     * database file is new.
     */
    private static final int DATABASE_VERSION = 1;

    public BookmarkDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // FavoritesAdapter reads these columns by name, so renaming one breaks its lookups.
        db.execSQL("create table bookmarks (_id integer primary key autoincrement, type text, issue_id text, "
                + "vertical_id text, bookmark_name text, vertical_num integer, issue_available integer)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
