/*
 * Passes video size changes to the owner's listener, read at each callback, so one set after
 * opening still receives them; otherwise they are dropped.
 */
package com.alvavex.svenbenny.mibkit.utils;

import android.media.MediaPlayer;

final class VideoSizeForwarder implements MediaPlayer.OnVideoSizeChangedListener
{
	final ManagedMediaPlayer owner;
	
	VideoSizeForwarder(ManagedMediaPlayer owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) 
	{
		if(owner.videoSizeListener!=null)
		{
			owner.videoSizeListener.onVideoSizeChanged(mp, width, height);
		}
	}
}
