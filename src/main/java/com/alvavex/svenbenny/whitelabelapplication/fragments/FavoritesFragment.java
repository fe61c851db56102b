package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.r;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.alvavex.svenbenny.applib.BaseActionBarFragment;
import com.alvavex.svenbenny.applib.BookmarkManager;
import com.alvavex.svenbenny.applib.ContentFragment;
import com.alvavex.svenbenny.applib.c.FavoritesAdapter;
import com.alvavex.svenbenny.applib.events.LoadNewMIBEvent;
import com.alvavex.svenbenny.applib.events.SlidingMenuEvent;
import com.alvavex.svenbenny.mibkit.events.FavoriteEvent;
import com.alvavex.svenbenny.mibkit.events.JumpEvent;
import com.alvavex.svenbenny.mibkit.storage.ContentScope;
import com.alvavex.svenbenny.mibkit.utils.Logger;

import java.util.ArrayList;

public class FavoritesFragment extends BaseActionBarFragment implements r, AdapterView.OnItemClickListener {

	private static final String	TAG				= FavoritesFragment.class.getSimpleName();

	private FavoritesAdapter	adapter;

	/**
	 * Query-backed loader over the bookmarks table; delete calls go through it so the grid
	 * reloads.
	 */
	com.d.a.a.a.c_2				bookmarkLoader;

	@Override
	public final void a(android.support.v4.a.c_2 loader, Object dataObj) {
		final Cursor data = (Cursor) dataObj;
		adapter.swapCursor(data);
	}

	@Override
	public final android.support.v4.a.c_2<Cursor> a_() {
		return bookmarkLoader;
	}

	@Override
	public final void b_() {
		adapter.swapCursor(null);
	}

	/**
	 * Grid positions checked in the current action mode, kept in check order, with no duplicates
	 * while the list tracks check state.
	 */
	final ArrayList<Integer>				selectedPositions	= new ArrayList<Integer>();
	private AbsListView.MultiChoiceModeListener	multiChoiceListener	= new FavoritesActionModeCallback(
																			this);

	/**
	 * Deletes the bookmarks of the issues at the selected grid positions.
	 */
	void deleteSelectedBookmarks() {
		// Positions index the current cursor, so it must not be swapped between selection and
		// deletion.
		final Cursor cursor = ((FavoritesAdapter) ((AbsListView) R.findViewById(com.driven.R.id.favoritesGridView))
				.getAdapter()).getCursor();
		final ArrayList<Object> params = new ArrayList<Object>();
		final ArrayList<Character> paramManholders = new ArrayList<Character>();
		for (final Integer position : selectedPositions) {
			paramManholders.add('?');
			cursor.moveToPosition(position);
			params.add(cursor.getString(cursor.getColumnIndex("issue_id")));
		}
		// One "?" per selected row keeps ids as bound arguments; two selections give "issue_id IN
		// (?,?)". An empty selection gives "IN ()".
		final String whereClause = String.format("issue_id IN (%s)", TextUtils.join(",", paramManholders));
		final String[] whereArgs = params.toArray(new String[selectedPositions.size()]);
		bookmarkLoader.a("bookmarks", whereClause, whereArgs);
	}

	@Override
	public final void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		b.a.a.c_2.a().a(this, FavoriteEvent.class);
		// The order by issue_id then vertical_num fixes the grid order that selected positions
		// refer to.
		bookmarkLoader = new com.d.a.a.a.c_2(C.getApplicationContext(), BookmarkManager.getInstance(C.getApplicationContext())
				.getDatabase(),
				"select * from bookmarks order by issue_id, vertical_num", null);
		// Loader id 43 links this fragment's callbacks to the bookmark loader.
		q().a(43, null, this);
	}

	@Override
	public final void x() {
		super.x();
		// Unregisters from the event bus registered in a(Bundle), so no events reach a destroyed
		// fragment.
		b.a.a.c_2.a().a(this);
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

		adapter = new FavoritesAdapter(C.getApplicationContext(), com.driven.R.layout.favorites_item, null, bookmarksFrom, bookmarksTo, 1);
		favoritesGridView.setAdapter(adapter);
		favoritesGridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		favoritesGridView.setMultiChoiceModeListener(multiChoiceListener);
		favoritesGridView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Logger.log(TAG, "Item clicked: " + position);
		final FavoritesAdapter adapter = (FavoritesAdapter) ((AbsListView) R.findViewById(com.driven.R.id.favoritesGridView))
				.getAdapter();
		final Cursor cursor = adapter.getCursor();
		cursor.moveToPosition(position);
		final int issueAvailable = cursor.getInt(cursor.getColumnIndex("issue_available"));
		// Available issues open directly; others prompt to download first.
		if (issueAvailable == 1) {
			final int verticalPosition = cursor.getInt(cursor.getColumnIndex("vertical_num"));
			final String mibPath = cursor.getString(cursor.getColumnIndex("issue_id"));
			final ContentFragment mainFragment = (ContentFragment) B.a("content");
			// When the bookmarked issue is already open, the reader jumps to the vertical and this
			// fragment is removed instead of reloading.
			if (mibPath.equals(mainFragment.getIssue().issueId)) {
				final JumpEvent jumpEvent = new JumpEvent();
				jumpEvent.mVerticalPosition = verticalPosition;
				b.a.a.c_2.a().b(jumpEvent);
				// Removes this fragment before switching the menu back to the now-reading screen.
				B.a().a(this).a();
				b.a.a.c_2.a().b(new SlidingMenuEvent(SlidingMenuEvent.EVENT.NOW_READING));
			} else {
				final LoadNewMIBEvent event = new LoadNewMIBEvent();
				event.mMIBPath = mibPath;
				event.mStartVertical = verticalPosition;
				b.a.a.c_2.a().b(event);
			}
		} else {
			final DialogInterface.OnClickListener dialogListener = new FavoritesDownloadDialogListener(this, adapter,
					position);
			final AlertDialog.Builder builder = new AlertDialog.Builder(C);
			builder.setTitle(com.driven.R.string.favorites_download_title);
			builder.setMessage(C.getString(com.driven.R.string.favorites_download_message));
			builder.setPositiveButton(C.getString(com.driven.R.string.dialog_button_YES), dialogListener);
			builder.setNegativeButton(C.getString(com.driven.R.string.dialog_button_NO), dialogListener);
			builder.show();
		}
	}

	public void onEventMainThread(FavoriteEvent event) {
		if (event.mType == FavoriteEvent.Type.REMOVE) {
			final boolean hasVertical = event.verticalID != null;
			// A null vertical id removes the issue-level bookmark; otherwise only that vertical's
			// bookmark of the issue is removed.
			final String selectionStatement = hasVertical ? "type = ? and issue_id= ? " + "and vertical_id= ?"
					: "type = ? and issue_id= ? ";
			final String[] paramVertical = { ContentScope.VERTICAL.toString(), event.issueID, event.verticalID };
			final String[] paramIssue = { ContentScope.ISSUE.toString(), event.issueID };
			bookmarkLoader.a("bookmarks", selectionStatement, hasVertical ? paramVertical
					: paramIssue);
		}
	}
}
