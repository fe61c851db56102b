/*
 * Mutable pair of strings whose public fields can be reassigned after construction.
 */
package com.alvavex.svenbenny.mibkit.model;

/**
 * Simple key/value pair
 * 
 */
public final class KeyValue {
	public String key;
	public String value;

	public KeyValue(String k, String v) {
		key = k;
		value = v;
	}
}
