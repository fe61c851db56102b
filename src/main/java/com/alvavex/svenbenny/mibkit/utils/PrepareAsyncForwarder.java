/*
 * Passes a MediaPlayer's prepared callback on to the ManagedMediaPlayer that owns it.
 */
package com.alvavex.svenbenny.mibkit.utils;

import android.media.MediaPlayer;

final class PrepareAsyncForwarder implements MediaPlayer.OnPreparedListener
{
	final ManagedMediaPlayer owner;

	PrepareAsyncForwarder(ManagedMediaPlayer owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onPrepared(MediaPlayer mp)
	{
		owner.onPrepared(mp);
	}
}
