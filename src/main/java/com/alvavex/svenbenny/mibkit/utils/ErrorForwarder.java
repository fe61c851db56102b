/*
 * Handles MediaPlayer errors for the owner: a registered error listener decides the result and the
 * player stays open, otherwise the owner is released.
 */
package com.alvavex.svenbenny.mibkit.utils;

import android.media.MediaPlayer;

final class ErrorForwarder implements MediaPlayer.OnErrorListener
{
	final ManagedMediaPlayer owner;
	
	ErrorForwarder(ManagedMediaPlayer owner)
	{
		this.owner = owner;
	}

	@Override
	public final boolean onError(MediaPlayer player, int what, int extra)
	{
		Logger.debug(ManagedMediaPlayer.LOG_TAG, "AlvavexMediaPlayer onError what: "+what+" extra: "+extra);
		boolean returnValue = true;

		if (this.owner.errorListener != null)
		{
			// If the listener returns false, MediaPlayer also calls the completion listener, which
			// leads on to onPlaybackComplete.
			returnValue = this.owner.errorListener.onError(player, what, extra);
		}

		else
		{
			Logger.debug(ManagedMediaPlayer.LOG_TAG, "MediaPlayer onError what: "+what+" extra: "+extra);
			// release this instance
			this.owner.release();
			returnValue =  true;
		}

		return returnValue;
	}
}
