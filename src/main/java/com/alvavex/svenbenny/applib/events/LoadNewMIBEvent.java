package com.alvavex.svenbenny.applib.events;

/**
 * Posted to ask the reader to open an issue folder, optionally at a given vertical.
 */
public class LoadNewMIBEvent {
    /**
     * Folder of the issue to open; null is ignored by the reader.
     */
    public String mMIBPath;

    /**
     * Vertical to open the issue at; 0 means not given, so the saved position is used.
     */
    public int mStartVertical;
}
