package com.alvavex.svenbenny.mibkit.model;

/**
 * Named reference pairing a page transition with a link easing.
 */
public final class PageRef {
    public Transition effect = null;

    public Easing easing = null;

    public String toSlide = null;

}
