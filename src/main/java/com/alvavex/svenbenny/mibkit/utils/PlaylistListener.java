package com.alvavex.svenbenny.mibkit.utils;

/**
 * Told when the playlist player starts, pauses or stops playing.
 */
public interface PlaylistListener
{
	void onStart();

	/**
	 * A pause and a stop are reported through separate callbacks.
	 */
	void onPause();

	void onStop();
}
