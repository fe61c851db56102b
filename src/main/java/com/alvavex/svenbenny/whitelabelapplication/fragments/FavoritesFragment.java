/*
 * Shows bookmarks as a multi-select grid backed by the SQLite "bookmarks" table. onCreate builds a
 * SQLiteCursorLoader for all rows ordered by issue_id and vertical_num, and registers for
 * FavoriteEvent on EventBus. The loader callbacks swap the resulting cursor into the
 * FavoritesAdapter made in onCreateView. FavoritesActionModeCallback records checked positions in
 * selectedPositions, and deleteSelectedBookmarks deletes those rows; a FavoriteEvent REMOVE also
 * deletes rows. A tap opens the bookmarked vertical, either by jumping within the current issue or
 * by posting a LoadNewMIBEvent, or offers a download through FavoritesDownloadDialogListener.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.alvavex.svenbenny.applib.BaseActionBarFragment;
import com.alvavex.svenbenny.applib.BookmarkManager;
import com.alvavex.svenbenny.applib.ContentFragment;
import com.alvavex.svenbenny.applib.bookmarks.FavoritesAdapter;
import com.alvavex.svenbenny.applib.events.LoadNewMIBEvent;
import com.alvavex.svenbenny.applib.events.SlidingMenuEvent;
import com.alvavex.svenbenny.mibkit.events.FavoriteEvent;
import com.alvavex.svenbenny.mibkit.events.JumpEvent;
import com.alvavex.svenbenny.mibkit.storage.ContentScope;
import com.alvavex.svenbenny.mibkit.utils.Logger;
import com.commonsware.cwac.loaderex.acl.SQLiteCursorLoader;

import java.util.ArrayList;

public class FavoritesFragment extends BaseActionBarFragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

	private static final String	TAG				= FavoritesFragment.class.getSimpleName();

	private FavoritesAdapter	adapter;

	/**
	 * Created in onCreate and reused: LoaderManager receives it from onCreateLoader, and both
	 * delete paths send their deletes through it.
	 */
	SQLiteCursorLoader			bookmarkLoader;

	/**
	 * Hands the new cursor to the adapter so the grid shows the current rows.
	 */
	@Override
	public final void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		adapter.swapCursor(data);
	}

	/**
	 * Ignores id and args and returns the loader built in onCreate, so it has to run after
	 * bookmarkLoader is assigned.
	 */
	@Override
	public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return bookmarkLoader;
	}

	@Override
	public final void onLoaderReset(Loader<Cursor> loader) {
		// Passing null drops the adapter's reference to the cursor the loader is releasing.
		adapter.swapCursor(null);
	}

	/**
	 * Grid positions checked in the current action mode. FavoritesActionModeCallback fills the
	 * list and clears it when a new mode starts.
	 */
	final ArrayList<Integer>				selectedPositions	= new ArrayList<Integer>();
	private AbsListView.MultiChoiceModeListener	multiChoiceListener	= new FavoritesActionModeCallback(
																			this);

	/**
	 * Deletes the bookmarks of the issues at the selected grid positions.
	 */
	void deleteSelectedBookmarks() {
		final Cursor cursor = ((FavoritesAdapter) ((AbsListView) getView().findViewById(com.driven.R.id.favoritesGridView))
				.getAdapter()).getCursor();
		// Each selected position adds one "?" placeholder and one issue_id argument. For positions
		// [0, 3] the clause is "issue_id IN (?,?)", with the issue ids of rows 0 and 3 as
		// arguments.
		final ArrayList<Object> params = new ArrayList<Object>();
		final ArrayList<Character> placeholders = new ArrayList<Character>();
		for (final Integer position : selectedPositions) {
			placeholders.add('?');
			cursor.moveToPosition(position);
			params.add(cursor.getString(cursor.getColumnIndex("issue_id")));
		}
		final String whereClause = String.format("issue_id IN (%s)", TextUtils.join(",", placeholders));
		// params holds only Strings read from the cursor, so it can be copied into the String[]
		// used as whereArgs.
		final String[] whereArgs = params.toArray(new String[selectedPositions.size()]);
		bookmarkLoader.delete("bookmarks", whereClause, whereArgs);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		de.greenrobot.event.EventBus.getDefault().register(this, FavoriteEvent.class);
		bookmarkLoader = new SQLiteCursorLoader(getActivity().getApplicationContext(), BookmarkManager.getInstance(getActivity().getApplicationContext())
				.getDatabase(),
				"select * from bookmarks order by issue_id, vertical_num", null);
		// Must follow the bookmarkLoader assignment, because onCreateLoader returns that field; 43
		// is the loader id passed back to the callbacks.
		getLoaderManager().initLoader(43, null, this);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Unregisters from the event bus registered in onCreate(Bundle), so no events reach a
		// destroyed fragment.
		de.greenrobot.event.EventBus.getDefault().unregister(this);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setActionBarTitle(com.driven.R.string.favorites_title);
		final View view = inflater.inflate(com.driven.R.layout.favorites_fragment, null);

		final AbsListView favoritesGridView = (AbsListView) view.findViewById(com.driven.R.id.favoritesGridView);
		// Map the bookmark name column to its view
		final String[] bookmarksFrom = new String[] { "bookmark_name" };
		final int[] bookmarksTo = new int[] { com.driven.R.id.vertical_name };

		// The adapter starts without a cursor, and rows appear once onLoadFinished swaps one in.
		// It maps bookmark_name onto vertical_name in each favorites_item.
		adapter = new FavoritesAdapter(getActivity().getApplicationContext(), com.driven.R.layout.favorites_item, null, bookmarksFrom, bookmarksTo, 1);
		favoritesGridView.setAdapter(adapter);
		// In modal multiple-choice mode, checking an item starts the action mode run by
		// multiChoiceListener.
		favoritesGridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		favoritesGridView.setMultiChoiceModeListener(multiChoiceListener);
		favoritesGridView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Logger.log(TAG, "Item clicked: " + position);
		// Reads the cursor through the grid's adapter and moves it to the tapped row before
		// reading its columns.
		final FavoritesAdapter adapter = (FavoritesAdapter) ((AbsListView) getView().findViewById(com.driven.R.id.favoritesGridView))
				.getAdapter();
		final Cursor cursor = adapter.getCursor();
		cursor.moveToPosition(position);
		final int issueAvailable = cursor.getInt(cursor.getColumnIndex("issue_available"));
		// A value of 1 takes the open path; any other value leads to the download dialog.
		if (issueAvailable == 1) {
			final int verticalPosition = cursor.getInt(cursor.getColumnIndex("vertical_num"));
			final String mibPath = cursor.getString(cursor.getColumnIndex("issue_id"));
			// The fragment tagged "content" is cast to ContentFragment, and its current issue id
			// is compared with the bookmark's issue_id.
			final ContentFragment mainFragment = (ContentFragment) getFragmentManager().findFragmentByTag("content");
			if (mibPath.equals(mainFragment.getIssue().issueId)) {
				// Same issue: posts a JumpEvent to the bookmarked vertical, removes this fragment
				// and posts NOW_READING to the sliding menu.
				final JumpEvent jumpEvent = new JumpEvent();
				jumpEvent.mVerticalPosition = verticalPosition;
				de.greenrobot.event.EventBus.getDefault().post(jumpEvent);
				getFragmentManager().beginTransaction().remove(this).commit();
				de.greenrobot.event.EventBus.getDefault().post(new SlidingMenuEvent(SlidingMenuEvent.EVENT.NOW_READING));
			} else {
				// Different issue: asks for that issue to be loaded, starting at the bookmarked
				// vertical.
				final LoadNewMIBEvent event = new LoadNewMIBEvent();
				event.mMIBPath = mibPath;
				event.mStartVertical = verticalPosition;
				de.greenrobot.event.EventBus.getDefault().post(event);
			}
		} else {
			// One listener serves both buttons, and it acts only on BUTTON_POSITIVE, so "no" just
			// closes the dialog.
			final DialogInterface.OnClickListener dialogListener = new FavoritesDownloadDialogListener(this, adapter,
					position);
			final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(com.driven.R.string.favorites_download_title);
			builder.setMessage(getActivity().getString(com.driven.R.string.favorites_download_message));
			builder.setPositiveButton(getActivity().getString(com.driven.R.string.dialog_button_YES), dialogListener);
			builder.setNegativeButton(getActivity().getString(com.driven.R.string.dialog_button_NO), dialogListener);
			builder.show();
		}
	}

	/**
	 * EventBus delivers FavoriteEvent here on the main thread. Only REMOVE is handled; other types
	 * are ignored.
	 */
	public void onEventMainThread(FavoriteEvent event) {
		if (event.mType == FavoriteEvent.Type.REMOVE) {
			// With a vertical id, the delete matches type VERTICAL plus the issue and vertical
			// ids; without one, it matches type ISSUE and the issue id. Both argument arrays are
			// built, but only the one that fits the selection's three or two placeholders is
			// passed.
			final boolean hasVertical = event.verticalID != null;
			final String selectionStatement = hasVertical ? "type = ? and issue_id= ? " + "and vertical_id= ?"
					: "type = ? and issue_id= ? ";
			final String[] paramVertical = { ContentScope.VERTICAL.toString(), event.issueID, event.verticalID };
			final String[] paramIssue = { ContentScope.ISSUE.toString(), event.issueID };
			bookmarkLoader.delete("bookmarks", selectionStatement, hasVertical ? paramVertical
					: paramIssue);
		}
	}
}
