/*
 * Tells whether a stored entry belongs to an issue or a single vertical.
 */
package com.alvavex.svenbenny.mibkit.storage;

public enum ContentScope {

    ISSUE,
    VERTICAL
}
