package com.alvavex.svenbenny.mibkit.events;

import com.alvavex.svenbenny.mibkit.model.SlideTransition;

//-------------------------------------------------
/**
 * Struct holding page transition event information.
 */

public class TransitionEvent {
    /**
     * -1 marks an unset position. mTransition stays null until the sender sets it.
     */
    public int mPosition = -1;
    public SlideTransition mTransition = null;

}

/* class TransitionEvent */
