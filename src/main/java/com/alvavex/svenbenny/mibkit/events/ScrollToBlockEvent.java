package com.alvavex.svenbenny.mibkit.events;

//-------------------------------------------------
/**
 * Struct holding scroll-to-block event information.
 */

public class ScrollToBlockEvent {
    /**
     * -1 marks an unset position. mBlockID stays null until it is set.
     */
    public int mPosition = -1;
    public String mBlockID = null;

}

/* class ScrollToBlockEvent */
