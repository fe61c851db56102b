package com.alvavex.svenbenny.applib.events;

/**
 * A sliding-menu entry was chosen, or a screen asks for one to be shown.
 */
public class SlidingMenuEvent {
    /**
     * One constant per sliding-menu entry that can be chosen or requested.
     */
    public enum EVENT {
        NOW_READING,
        STORELIBRARY,
        IMPORT_EXPORT,
        FAVORITES,
        MYACCOUNT,
        HELP,
        LIVE,
        ABOUT,
        ALERTS,
        FEEDBACK
    }

    public EVENT eventType;

    public SlidingMenuEvent(EVENT eventType) {
        this.eventType = eventType;
    }
}
