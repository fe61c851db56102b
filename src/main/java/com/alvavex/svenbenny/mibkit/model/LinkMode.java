/*
 * Values held by Issue.linkMode; nothing here acts on them.
 */
package com.alvavex.svenbenny.mibkit.model;

public enum LinkMode {
    Default, Manual, Links
}
