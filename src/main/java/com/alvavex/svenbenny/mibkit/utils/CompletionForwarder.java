/*
 * Calls the owner's completion listener first, while the player is still open, then
 * onPlaybackComplete, which releases it or, in PlaylistPlayer, may open the next entry.
 */
package com.alvavex.svenbenny.mibkit.utils;

import android.media.MediaPlayer;

final class CompletionForwarder implements MediaPlayer.OnCompletionListener
{
	final ManagedMediaPlayer owner;
	
	CompletionForwarder(ManagedMediaPlayer owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onCompletion(MediaPlayer player)
	{
		if(owner.completionListener != null)
		{
			owner.completionListener.onCompletion(player);
		}
		owner.onPlaybackComplete();
	}
}
