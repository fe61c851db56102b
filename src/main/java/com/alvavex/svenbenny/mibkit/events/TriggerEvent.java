package com.alvavex.svenbenny.mibkit.events;

/**
 * A "trigger://id" link: runs the clickable area labelled with the id.
 */
public class TriggerEvent {
    /**
     * Id of the clickable area to run; starts null until set.
     */
    public String mTriggerId = null;
}
