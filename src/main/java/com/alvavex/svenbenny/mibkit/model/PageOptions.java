/*
 * Plain mutable options for one page: a path, kind, popup transition, anchor and three display
 * flags, all null or false by default.
 */
package com.alvavex.svenbenny.mibkit.model;

public final class PageOptions {
    public String path;

    public PageKind pageKind = null;

    public PopupTransition transition = null;

    public boolean centered = false;

    public boolean closeboxEnabled = false;

    public boolean initiallyVisible = false;

    public String anchor = null;

}
