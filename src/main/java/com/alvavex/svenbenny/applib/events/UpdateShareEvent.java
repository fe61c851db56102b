package com.alvavex.svenbenny.applib.events;

/**
 * Asks the reader to rebuild the share intent for the current vertical.
 */
public class UpdateShareEvent {
}
