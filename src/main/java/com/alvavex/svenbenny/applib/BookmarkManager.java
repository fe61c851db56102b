/*
 * Persists bookmark rows through BookmarkDatabase. putEntry, removeEntry, removeIssueBookmarks and
 * setIssueAvailable queue their work on one shared background thread and return at once.
 * containsEntry and hasIssueBookmark query on the calling thread. putEntry calls those two lookups
 * from inside its queued task to skip duplicates, so the check and the insert run in the same
 * serial queue. Lookups on the caller's thread do not wait for that queue, so a read made just
 * after a write may not see it yet.
 */
package com.alvavex.svenbenny.applib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import com.alvavex.svenbenny.applib.bookmarks.BookmarkDatabase;
import com.alvavex.svenbenny.mibkit.storage.ContentScope;
import com.alvavex.svenbenny.mibkit.storage.ContentStore;

/**
 * Singleton store for bookmark rows in the "bookmarks" table; writes run one at a time, in the
 * order they were asked for, on a background thread, while the two lookups run on the caller's
 * thread.
 */
public class BookmarkManager implements ContentStore {
	/**
	 * Static, so every instance shares one queue; tasks run in submit order, so a remove queued
	 * after a put always runs after it.
	 */
	private static final Executor WRITER = Executors.newSingleThreadExecutor();
	/**
	 * Volatile so the double-checked locking in getInstance never hands out a partly built
	 * instance to another thread.
	 */
	private static volatile BookmarkManager instance;
	BookmarkDatabase database;

	/**
	 * The context is used only by the first call that builds the instance; later calls ignore
	 * their argument.
	 */
	public static BookmarkManager getInstance(Context context) {
		if (instance == null) {
			synchronized(BookmarkManager.class) {
				if (instance == null) instance = new BookmarkManager(context);
			}
		}
		return instance;
	}

	public final BookmarkDatabase getDatabase() {
		return database;
	}

	private BookmarkManager(Context context) {
		database = new BookmarkDatabase(context);
	}

	public final void setIssueAvailable(final String issueId, final boolean available) {
		WRITER.execute(new Runnable() {
			public final void run() {
				SQLiteDatabase db = database.getWritableDatabase();

				// Maps the flag to 1 or 0 and applies it to every row with this issue_id, whatever
				// its type.
				int visible = 1;

				if (available == false) {
					visible = 0;
				}

				String whereClause = "issue_id = ?";
				String[] args = {issueId};
				ContentValues values = new ContentValues();
				values.put("issue_available", visible);

				db.update("bookmarks", values, whereClause, args);
			}
		});
	}

	@Override
	public final void putEntry(final String bookmarkId, final String entryId, final String title, final int page, final ContentScope entryScope, final boolean verticalAvailable) {
		WRITER.execute(new Runnable() {
			public final void run() {
				// An ISSUE entry is skipped if any ISSUE row has this issue_id, and a VERTICAL
				// entry is skipped if the same issue_id and vertical_id pair exists. Any other
				// scope always inserts. Because this check runs on the writer thread, two
				// identical putEntry calls in a row insert only one row.
				if ((entryScope == ContentScope.ISSUE && hasIssueBookmark(bookmarkId)) ||
						(entryScope == ContentScope.VERTICAL && containsEntry(bookmarkId, entryId))) {
					return;
				}

				SQLiteDatabase db = database.getWritableDatabase();

				ContentValues values = new ContentValues();
				values.put("type", entryScope.toString());
				values.put("issue_id", bookmarkId);
				values.put("issue_available", verticalAvailable);
				values.put("vertical_id", entryId);
				values.put("bookmark_name", title);
				values.put("vertical_num", page);

				db.insert("bookmarks", null, values);
			}
		});
	}

	@Override
	public final void removeEntry(final String bookmarkId, final String entryId) {
		WRITER.execute(new Runnable() {
			public final void run() {
				SQLiteDatabase db = database.getWritableDatabase();
				// A null entryId deletes every row for the issue, of any type;
				// removeIssueBookmarks relies on this.
				if(null != entryId) {
					db.delete("bookmarks", "issue_id = ? and vertical_id = ?", new String[] { bookmarkId, entryId });
				} else {
					db.delete("bookmarks", "issue_id = ?", new String[] { bookmarkId });
				}
			}
		});
	}

	@Override
	public final boolean containsEntry(String bookmarkId, String entryId) {
		// Runs on the caller's thread and matches only VERTICAL rows, so ISSUE rows with the same
		// ids do not count.
		SQLiteDatabase db = database.getReadableDatabase();
		String selectQuery = "select 1 from bookmarks where type = ? and issue_id = ? and vertical_id= ?";
		String[] args = {ContentScope.VERTICAL.toString(), bookmarkId, entryId};
		Cursor cursor = db.rawQuery(selectQuery, args);
		boolean found = cursor.moveToFirst();
		cursor.close();
		return found;
	}

	public final boolean hasIssueBookmark(String entryId) {
		SQLiteDatabase db = database.getReadableDatabase();
		// The entryId argument is matched against the issue_id column.
		String selectQuery = "select 1 from bookmarks where type = ? and issue_id = ?";
		String[] args = {ContentScope.ISSUE.toString(), entryId};
		Cursor cursor = db.rawQuery(selectQuery, args);
		boolean has = cursor.moveToFirst();
		cursor.close();
		return has;
	}

	public final void removeIssueBookmarks(String issueId) {
		// Asynchronous like removeEntry; the rows are gone only once the queued task has run.
		removeEntry(issueId, null);
	}
}
