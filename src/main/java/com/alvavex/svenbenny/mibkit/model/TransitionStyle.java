/*
 * Styles from SlideShowBlock.parseTransition that choose the pager transformer and scroll
 * duration.
 */
package com.alvavex.svenbenny.mibkit.model;

public enum TransitionStyle {
    SLIDE, FADE, NONE
}
