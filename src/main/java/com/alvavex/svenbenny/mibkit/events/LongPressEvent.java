package com.alvavex.svenbenny.mibkit.events;

/**
 * A long press on the reader content.
 */
public class LongPressEvent {
}
