package com.alvavex.svenbenny.mibkit.model;

/**
 * Per-page settings; null fields mean no value was given.
 */
public final class PageOptions {
    public String label;

    public PageKind pageKind = null;

    public Transition2 transition = null;

    public boolean locked = false;

    public boolean hidden = false;

    public boolean doublePage = false;

    public String anchor = null;

}
