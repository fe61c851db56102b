package com.alvavex.svenbenny.mibkit.model;

/**
 * Named reference pairing a page transition with a link easing.
 */
public final class PageRef {
    public Transition page = null;

    public Easing link = null;

    public String name = null;

}
