/*
 * Builds each playlist row from a PlaylistItem: the title, an "artist separator album" line with
 * localized fallbacks, the duration as clock time and a playing indicator. One position,
 * selectedIndex, is drawn highlighted and taller with selected text colours. setSelectedIndex
 * changes that position and redraws the list. Rows read their resources and the player state
 * through the owning PlaylistView.
 */
package com.alvavex.svenbenny.applib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvavex.svenbenny.mibkit.utils.Logger;
import com.alvavex.svenbenny.mibkit.utils.PlaylistItem;

import java.util.ArrayList;

final class PlaylistAdapter extends ArrayAdapter<PlaylistItem> {
	final PlaylistView playlistView;

	private ArrayList<PlaylistItem> items;
	/**
	 * Defaults to 0, so the first row is drawn as selected until setSelectedIndex is called.
	 */
	private int selectedIndex;

	public PlaylistAdapter(PlaylistView playlistView, Context context, int textViewResourceId, ArrayList<PlaylistItem> objects) {
		super(context, textViewResourceId, objects);
		this.playlistView = playlistView;
		this.items = objects;
	}

	public final void setSelectedIndex(int index) {
		Logger.log(PlaylistView.TAG, "setSelectedIndex "+index);
		this.selectedIndex = index;
		notifyDataSetChanged();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// convertView is a recycled row, so every visual property below is set in both branches;
		// this clears state left over from its previous position.
		if(null == v) v = LayoutInflater.from(getContext()).inflate(LayoutIds.playlist_item, parent, false);

		Resources res = playlistView.getResources();
		PlaylistItem item = items.get(position);
		int txtColor = res.getColor(ColorResources.playlist_text);
		TextView txtTop = ((TextView)v.findViewById(ViewIds.playlistItemTextTopLine));
		txtTop.setText(item.title != null ? item.title : res.getString(StringIds.playlist_unknown_title));
		TextView txtBottom = ((TextView)v.findViewById(ViewIds.playlistItemTextBottomLine));
		// Example: artist "A" with no album gives "A", a space, the separator string, a space,
		// then the unknown-album string. A missing part is replaced by its unknown string and
		// never dropped.
		StringBuilder artistAlbum = new StringBuilder();
		if(item.artist != null) {
			artistAlbum.append(item.artist);
			artistAlbum.append(' ');
			artistAlbum.append(res.getString(StringIds.playlist_artist_album_separator));
			artistAlbum.append(' ');
			if(item.album != null) {
				artistAlbum.append(item.album);
			} else {
				artistAlbum.append(res.getString(StringIds.playlist_unknown_album));
			}
		} else if(item.album != null) {
			artistAlbum.append(res.getString(StringIds.playlist_unknown_artist));
			artistAlbum.append(' ');
			artistAlbum.append(res.getString(StringIds.playlist_artist_album_separator));
			artistAlbum.append(' ');
			artistAlbum.append(item.album);
		} else {
			artistAlbum.append(res.getString(StringIds.playlist_unknown_artist));
			artistAlbum.append(' ');
			artistAlbum.append(res.getString(StringIds.playlist_artist_album_separator));
			artistAlbum.append(' ');
			artistAlbum.append(res.getString(StringIds.playlist_unknown_album));
		}

		txtBottom.setText(artistAlbum.toString());
		String formattedTime;
		int millis = 0;
		try {
			// A duration that is null or not a whole number throws NumberFormatException and
			// leaves millis at 0, shown as "00:00".
			millis = Integer.valueOf(item.duration);
		} catch(NumberFormatException nfe) {}
		// Example: 3725000 ms is 3725 s, giving hours 1, minutes 2, seconds 5 and "1:02:05"; 65000
		// ms gives "01:05", since the hour part is left out when it is zero.
		final int seconds = (millis / 1000) % 60;
		final int minutes = ((millis / 1000) / 60) % 60;
		final int hours = (millis / 1000) / 3600;
		if(hours > 0) {
			formattedTime = String.format("%d:%02d:%02d", hours, minutes, seconds);
		} else {
			formattedTime = String.format("%02d:%02d", minutes, seconds);
		}
		TextView txtTotalTime = ((TextView)v.findViewById(ViewIds.playlistItemTotalTime));
		txtTotalTime.setText(formattedTime);

		ImageView indicator = (ImageView)v.findViewById(ViewIds.playlistItemPlayingIndicator);
		if(selectedIndex == position) {
			// The selected row shows the playing drawable only while the player reports playing;
			// when paused it keeps the highlight but hides the icon.
			if(playlistView.player.isPlaying()) {
				indicator.setVisibility(View.VISIBLE);
				indicator.setImageDrawable(res.getDrawable(DrawableResources.playlist_item_playing));
			} else {
				indicator.setVisibility(View.INVISIBLE);
			}
			v.setBackgroundColor(res.getColor(ColorResources.playlist_item_selected));
			// Changes the height on the row's own layout params, which exist because the row was
			// inflated against the parent; the other branch restores the unselected height.
			v.getLayoutParams().height = (int)res.getDimension(DimenResources.playlistItem_height_selected);
			txtTop.setSelected(true);
			txtBottom.setSelected(true);
			txtColor = res.getColor(ColorResources.playlist_text_selected);
		} else {
			indicator.setVisibility(View.INVISIBLE);
			v.setBackgroundColor(Color.TRANSPARENT);
			v.getLayoutParams().height = (int)res.getDimension(DimenResources.playlistItem_height_unselected);
			txtTop.setSelected(false);
			txtBottom.setSelected(false);
		}
		txtTop.setTextColor(txtColor);
		txtBottom.setTextColor(txtColor);
		txtTotalTime.setTextColor(txtColor);
		return v;
	}

}
