package com.alvavex.svenbenny.applib.events;

/**
 * Shows or hides the reader's options-menu item group.
 */
public class ToggleMenuItemVisbilityEvent {
    /**
     * View.VISIBLE shows the group; any other value hides it.
     */
    public int visibility;

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public ToggleMenuItemVisbilityEvent(int visibility) {
        this.visibility = visibility;
    }
}
