/*
 * Two transition styles for moving between slides: push or fade.
 */
package com.alvavex.svenbenny.mibkit.model;

public enum Transition {
	PUSH, FADE
}
