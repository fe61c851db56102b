/*
 * Link kinds; ClickableArea.parseLinkType maps nonzero numbers to EXTERNAL, zero to INTERNAL.
 */
package com.alvavex.svenbenny.mibkit.model;

public enum LinkType {
	INTERNAL, EXTERNAL
}
