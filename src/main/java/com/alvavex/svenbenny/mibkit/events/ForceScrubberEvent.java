/*
 * Carries one scrubber action, expected to be one of the three strings defined here, and null
 * until set.
 */
package com.alvavex.svenbenny.mibkit.events;

public class ForceScrubberEvent {
    public static final String OPEN = "on";
    public static final String CLOSE = "off";
    public static final String TOGGLE = "toggle";

    public String mAction = null;
}
