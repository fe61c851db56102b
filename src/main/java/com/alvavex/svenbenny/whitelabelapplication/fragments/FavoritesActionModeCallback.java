/*
 * Runs the contextual action mode of the favorites grid. It fills the delete menu and mirrors each
 * check change into FavoritesFragment.selectedPositions. On the delete item it calls
 * deleteSelectedBookmarks and ends the mode. The selection list is cleared whenever a new mode
 * starts, so each mode begins empty.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.driven.R;

final class FavoritesActionModeCallback implements AbsListView.MultiChoiceModeListener {

	final FavoritesFragment	favoritesFragment;

	FavoritesActionModeCallback(FavoritesFragment favoritesFragment) {
		this.favoritesFragment = favoritesFragment;
	}

	@Override
	public final boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
		if (menuItem.getItemId() == R.id.delete) {
			favoritesFragment.deleteSelectedBookmarks();
			mode.finish();
			return true;
		} else
			return false;
	}

	@Override
	public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
		mode.getMenuInflater().inflate(R.menu.delete_contextual_menu, menu);
		favoritesFragment.selectedPositions.clear();
		return true;
	}

	@Override
	public final void onDestroyActionMode(ActionMode mode) {
	}

	@Override
	public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false reports that the menu needed no update.
		return false;
	}

	@Override
	public final void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
		// Unchecking uses remove(Integer.valueOf(position)), which removes the value rather than
		// the element at that index as remove(int) would; unchecking position 3 with the list [5,
		// 3] leaves [5].
		if (checked)
			favoritesFragment.selectedPositions.add(position);
		else
			favoritesFragment.selectedPositions.remove(Integer.valueOf(position));
	}
}
