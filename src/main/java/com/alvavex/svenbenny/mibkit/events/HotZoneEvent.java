/*
 * Carries one Edge zone, which stays null until the sender sets it.
 */
package com.alvavex.svenbenny.mibkit.events;

import com.alvavex.svenbenny.mibkit.model.Edge;

public class HotZoneEvent {

    public Edge mZone = null;

    public HotZoneEvent() {
    }
}
