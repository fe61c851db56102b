/*
 * Four easing curves: linear, ease-in, ease-out and both combined.
 */
package com.alvavex.svenbenny.mibkit.model;

public enum Easing {
	LINEAR, EASE_IN, EASE_OUT, EASE_INOUT
}
