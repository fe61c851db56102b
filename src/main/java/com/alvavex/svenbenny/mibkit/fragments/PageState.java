/*
 * Holds mutable paging state for an owner fragment, starting with position -1, offset 0 and an
 * unlocked flag.
 */
package com.alvavex.svenbenny.mibkit.fragments;

final class PageState {

    public int position;
    public int offset;
    public boolean locked;
    final VerticalFragment owner;
    private PageState(VerticalFragment fragment) {
        owner = fragment;
        position = -1;
        offset = 0;
        locked = false;
    }

    PageState(VerticalFragment fragment, byte ignored) {
        this(fragment);
    }
}
