/*
 * Stores each buffering percentage on the owner, where getBufferPercent reads it and release
 * zeroes it, then passes it to the owner's buffering listener if one is set.
 */
package com.alvavex.svenbenny.mibkit.utils;

import android.media.MediaPlayer;

final class BufferingUpdateForwarder implements MediaPlayer.OnBufferingUpdateListener
{
	final ManagedMediaPlayer owner;
	
	BufferingUpdateForwarder(ManagedMediaPlayer owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onBufferingUpdate(MediaPlayer player, int percent)
	{
		owner.bufferPercent = percent;
		if(owner.bufferingListener != null)
		{
			owner.bufferingListener.onBufferingUpdate(player, percent);
		}
	}
}
