/*
 * Carries measureHeight's summed height and its playlist entries, left null when there are none.
 */
package com.alvavex.svenbenny.mibkit.parser;

import com.alvavex.svenbenny.mibkit.utils.PlaylistEntry;

import java.util.List;

public final class VerticalResult {

	public List<PlaylistEntry> items = null;
	public float height = 0;
}
