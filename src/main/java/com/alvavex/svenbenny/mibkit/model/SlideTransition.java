package com.alvavex.svenbenny.mibkit.model;

/**
 * Transition to a named slide: its effect and its easing.
 */
public final class SlideTransition {
    public Transition effect = null;

    public Easing easing = null;

    /**
     * Name of the target slide; like effect and easing, null until set.
     */
    public String toSlide = null;

}
