/*
 * Passes info events to the owner's info listener, handing over the owner's current player rather
 * than the callback argument, and reports each event as handled.
 */
package com.alvavex.svenbenny.mibkit.utils;

import android.media.MediaPlayer;

final class InfoForwarder implements MediaPlayer.OnInfoListener
{
	final ManagedMediaPlayer owner;
	
	InfoForwarder(ManagedMediaPlayer owner)
	{
		this.owner = owner;
	}

	@Override
	public final boolean onInfo(MediaPlayer player, int what, int extra)
	{
		if(this.owner.infoListener != null)
		{
			this.owner.infoListener.onInfo(owner.player, what, extra);
		}
		return true;
	}
}
