/*
 * Holds one playlist item's uri, which keys PlaylistPlayer's map, its looping flag and metadata
 * filled by addItem.
 */
package com.alvavex.svenbenny.mibkit.utils;

import android.net.Uri;

/**
 * Used internally by {@link PlaylistPlayer}.
 *
 */
public final class PlaylistEntry
{
	public PlaylistItem metadata;
	public Uri uri;
	public boolean looping;
	
	public PlaylistEntry()
	{
		this.uri = null;
		this.metadata = null;
		this.looping = false;
	}
}
