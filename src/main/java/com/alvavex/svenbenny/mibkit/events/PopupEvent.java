package com.alvavex.svenbenny.mibkit.events;

/**
 * A "popup://block/action" link: opens or closes the popup block.
 */
public class PopupEvent {
    public String mPopup = null;
    /**
     * The open or close action; both fields start null until set.
     */
    public String mAction = null;
}
