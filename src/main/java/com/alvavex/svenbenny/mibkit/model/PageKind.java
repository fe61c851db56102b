/*
 * Values held by PageOptions.pageKind; nothing here acts on them.
 */
package com.alvavex.svenbenny.mibkit.model;

public enum PageKind {
    STANDARD, MODAL
}
