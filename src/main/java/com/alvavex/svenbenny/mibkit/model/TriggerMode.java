/*
 * How a clickable area fires; only Tap gets click listeners in createView.
 */
package com.alvavex.svenbenny.mibkit.model;

public enum TriggerMode {
	None, Tap, Visible
}
