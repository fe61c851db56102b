package com.alvavex.svenbenny.mibkit.events;

/**
 * Definition of an application internal link
 */
public class InternalEvent {
    public String mDestination = null;

    public InternalEvent() {
        // This repeats the field initializer, so the destination stays null until it is assigned.
        mDestination = null;
    }

}

/* class InternalEvent */
