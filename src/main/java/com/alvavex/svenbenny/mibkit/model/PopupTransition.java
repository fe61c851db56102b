/*
 * Values held by PageOptions.transition; nothing here interprets them.
 */
package com.alvavex.svenbenny.mibkit.model;

public enum PopupTransition {
    DEFAULT, NONE, ZOOM, FLIP
}
