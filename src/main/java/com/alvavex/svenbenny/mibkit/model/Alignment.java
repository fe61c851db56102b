/*
 * Five alignment values; Block.parseAlignment maps names to them case-insensitively, else null.
 */
package com.alvavex.svenbenny.mibkit.model;

public enum Alignment {
	LEFT, RIGHT, TOP, BOTTOM, CENTER
}
