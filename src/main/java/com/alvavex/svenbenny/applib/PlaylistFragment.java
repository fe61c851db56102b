/*
 * Hosts a PlaylistView inside an action-bar fragment, sets the bar title and passes the stored
 * PlaylistPlayer to each inflated view. Being retained, it keeps that player when the activity is
 * recreated.
 */
package com.alvavex.svenbenny.applib;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvavex.svenbenny.mibkit.utils.PlaylistPlayer;

/**
 * Full-screen playlist that hides the action bar home icon while shown and restores it in onDestroyView().
 */
public class PlaylistFragment extends BaseActionBarFragment {
	private static String TAG = PlaylistFragment.class.getSimpleName();
	private PlaylistPlayer player;
	private PlaylistView playlistView;

	public static PlaylistFragment newInstance() {
		PlaylistFragment fragment = new PlaylistFragment();
		fragment.setRetainInstance(true);
		return fragment;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setActionBarTitle(StringIds.playlistActionBarTitle);
		// Needs an attached activity with a platform action bar; onDestroyView turns the home icon
		// back on.
		getActivity().getActionBar().setDisplayShowHomeEnabled(false);
		ViewGroup view = (ViewGroup) inflater.inflate(LayoutIds.playlist_fragment, container, false);
		playlistView = (PlaylistView)view.findViewById(ViewIds.playlistView);
		playlistView.setPlayer(player);
		return view;
	}

	@Override
	public final void onDestroyView() {
		getActivity().getActionBar().setDisplayShowHomeEnabled(true);
		super.onDestroyView();
	}

	/**
	 * May be called before onCreateView; the stored player is then applied when the view is
	 * inflated.
	 */
	public final void setPlayer(PlaylistPlayer player) {
		this.player = player;
		if(playlistView != null) playlistView.setPlayer(this.player);
	}
}
