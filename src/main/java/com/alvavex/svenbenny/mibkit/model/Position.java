/*
 * Block placements; Block.parsePosition never yields NONE, returning null for unmatched text.
 */
package com.alvavex.svenbenny.mibkit.model;

public enum Position {
	NONE, TOP, INNER_TOP, OUTER_TOP
}
