/*
 * Block content kinds; Block.parseBlockType ignores case except for spacer and slideshow.
 */
package com.alvavex.svenbenny.mibkit.model;

public enum BlockType {
	IMAGE, MEDIA, HTML, POPUP, SPACER, SLIDESHOW
}
