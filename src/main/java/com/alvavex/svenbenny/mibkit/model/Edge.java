/*
 * Values held, as an EnumSet, in Issue.edges; nothing here reads them.
 */
package com.alvavex.svenbenny.mibkit.model;

public enum Edge {
    Left, Top, Right
}
