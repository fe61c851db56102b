/*
 * Dialog fragment that hosts a PlaylistView with no title and a custom window animation. It is
 * retained across configuration changes and keeps the PlaylistPlayer it was given, passing it to
 * each newly inflated PlaylistView.
 */
package com.alvavex.svenbenny.applib;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alvavex.svenbenny.mibkit.utils.PlaylistPlayer;

public class PlaylistDialogFragment extends DialogFragment {
	private static String TAG = PlaylistDialogFragment.class.getSimpleName();
	private PlaylistPlayer player;
	private PlaylistView playlistView;

	public static PlaylistDialogFragment newInstance() {
		PlaylistDialogFragment dialogFragment = new PlaylistDialogFragment();
		// Theme 0 lets the style pick the default theme.
		dialogFragment.setStyle(STYLE_NO_TITLE, 0);
		// Retaining keeps the player field alive when the activity is recreated, so the new view
		// gets it back in onCreateView.
		dialogFragment.setRetainInstance(true);
		return dialogFragment;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
		wlp.windowAnimations = StyleIds.PlaylistAnimationStyle;
		return dialog;
	}

	@Override
	public final void onDestroyView() {
		if(getDialog() != null && getRetainInstance()) {
			// For a retained dialog, clearing the dismiss message stops the view teardown during
			// recreation from dismissing the dialog.
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup)inflater.inflate(LayoutIds.playlist_dialog, container, false);
		playlistView = (PlaylistView)view.findViewById(ViewIds.playlistView);
		playlistView.setPlayer(player);

		return view;
	}

	/**
	 * May be called before or after the view exists: the player is stored, and it is passed on at
	 * once only when a PlaylistView is already inflated.
	 */
	public final void setPlayer(PlaylistPlayer player) {
		this.player = player;
		if(null != playlistView) playlistView.setPlayer(this.player);
	}
}
