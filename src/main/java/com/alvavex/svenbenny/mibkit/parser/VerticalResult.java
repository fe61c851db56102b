package com.alvavex.svenbenny.mibkit.parser;

import com.alvavex.svenbenny.mibkit.utils.PlaylistItem2;

import java.util.List;

/**
 * Output of measureHeight. The items list stays null when there is no playlist media.
 */
public final class VerticalResult {

	public List<PlaylistItem2> items = null;
	public float height = 0;
}
