package com.alvavex.svenbenny.mibkit.model;

/**
 * Page transition kinds for page options.
 */
public enum Transition2 {
    DEFAULT, NONE, ZOOM, FLIP
}
