package com.alvavex.svenbenny.mibkit.events;

/**
 * Double tap on the vertical at mPosition.
 */
public class DoubleTapEvent {
    /**
     * Stays -1 until a sender sets it, meaning no position.
     */
    public int mPosition = -1;
}
