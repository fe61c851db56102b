package com.alvavex.svenbenny.mibkit.events;

/**
 * Navigation to a vertical, either by index or by a "/vertical/block" path.
 */
public class JumpEvent {
    /**
     * A "/vertical/block" path; stays null when mVerticalPosition carries the target.
     */
    public String mPath = null;
    /**
     * -1 means no position; the path is used instead.
     */
    public int mVerticalPosition = -1;
}
