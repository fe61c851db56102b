/*
 * Handles the favorites download dialog, where only the positive button acts and any other button
 * does nothing. On yes it reads the clicked row's issue_id from the adapter's cursor and posts a
 * SlidingMenuEvent for STORELIBRARY. It then posts a sticky DownloadMIBEvent carrying the id.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.content.DialogInterface;
import android.database.Cursor;

import com.alvavex.svenbenny.applib.bookmarks.FavoritesAdapter;
import com.alvavex.svenbenny.applib.events.SlidingMenuEvent;
import com.alvavex.svenbenny.whitelabelapplication.events.DownloadMIBEvent;

import java.io.File;

/**
 * Listener for the download dialog.
 */
final class FavoritesDownloadDialogListener implements DialogInterface.OnClickListener {

	final FavoritesFragment	favoritesFragment;
	final FavoritesAdapter	favoritesAdapter;
	final int				position;

	FavoritesDownloadDialogListener(FavoritesFragment favoritesFragment, FavoritesAdapter favoritesAdapter, int position) {
		this.favoritesFragment = favoritesFragment;
		this.favoritesAdapter = favoritesAdapter;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			final Cursor cursor = favoritesAdapter.getCursor();
			cursor.moveToPosition(position);
			de.greenrobot.event.EventBus.getDefault().post(new SlidingMenuEvent(SlidingMenuEvent.EVENT.STORELIBRARY));
			final String mibPath = cursor.getString(cursor.getColumnIndex("issue_id"));
			// The id is the text after the last File.separator, so "x/y/42" gives "42". A path
			// with no separator gives the whole string, because lastIndexOf returns -1 and the
			// substring then starts at 0.
			final String mibId = mibPath.substring(mibPath.lastIndexOf(File.separator) + 1);
			final DownloadMIBEvent event = new DownloadMIBEvent();
			event.mMIBId = mibId;
			// postSticky keeps the event in EventBus, so a subscriber that registers later still
			// receives it.
			de.greenrobot.event.EventBus.getDefault().postSticky(event);
			break;
		default:
		}
	}
}
