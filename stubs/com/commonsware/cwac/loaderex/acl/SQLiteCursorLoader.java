// Stands in for CWAC LoaderEx's SQLiteCursorLoader (com.commonsware.cwac.loaderex.acl, for the support
// library's loaders): loads a raw query of a SQLiteOpenHelper in the background, and runs inserts and
// deletes in the background too, reloading the query after each.
package com.commonsware.cwac.loaderex.acl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.support.v4.content.AsyncTaskLoader;

public class SQLiteCursorLoader extends AsyncTaskLoader<Cursor> {
    private final SQLiteOpenHelper db;
    private final String rawQuery;
    private final String[] args;
    private Cursor lastCursor;

    public SQLiteCursorLoader(Context context, SQLiteOpenHelper db, String rawQuery, String[] args) {
        super(context);
        this.db = db;
        this.rawQuery = rawQuery;
        this.args = args;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = db.getReadableDatabase().rawQuery(rawQuery, args);
        if (cursor != null) {
            // Fills the cursor window here, off the main thread.
            cursor.getCount();
        }
        return cursor;
    }

    @Override
    public void deliverResult(Cursor cursor) {
        if (isReset()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        Cursor oldCursor = lastCursor;
        lastCursor = cursor;
        if (isStarted()) {
            super.deliverResult(cursor);
        }
        if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (lastCursor != null) {
            deliverResult(lastCursor);
        }
        if (takeContentChanged() || lastCursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (lastCursor != null && !lastCursor.isClosed()) {
            lastCursor.close();
        }
        lastCursor = null;
    }

    public void insert(final String table, final String nullColumnHack, final ContentValues values) {
        new WriteTask() {
            @Override
            protected void write() {
                db.getWritableDatabase().insert(table, nullColumnHack, values);
            }
        }.execute();
    }

    public void delete(final String table, final String whereClause, final String[] whereArgs) {
        new WriteTask() {
            @Override
            protected void write() {
                db.getWritableDatabase().delete(table, whereClause, whereArgs);
            }
        }.execute();
    }

    /** Writes on a background thread, then tells the loader its data changed. */
    private abstract class WriteTask extends AsyncTask<Void, Void, Void> {
        protected abstract void write();

        @Override
        protected Void doInBackground(Void... params) {
            write();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            onContentChanged();
        }
    }
}
