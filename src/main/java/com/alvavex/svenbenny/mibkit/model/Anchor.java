/*
 * Anchor edges for a block; Block.parseAnchor maps hyphenated names such as outer-left here.
 */
package com.alvavex.svenbenny.mibkit.model;

public enum Anchor {
	LEFT, OUTER_LEFT, RIGHT, OUTER_RIGHT, TOP, OUTER_TOP, BOTTOM, OUTER_BOTTOM
}
