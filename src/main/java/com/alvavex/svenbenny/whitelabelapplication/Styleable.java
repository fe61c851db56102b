package com.alvavex.svenbenny.whitelabelapplication;

/**
 * Attribute arrays of the app's custom views.
 */
public final class Styleable {
    /**
     * Index 0 is the fill color, index 1 the outline color.
     */
    public static final int[] FavoriteStarColor = com.driven.R.styleable.FavoriteStarColor;

    /**
     * Holds constants only and is never instantiated.
     */
    private Styleable() {
    }
}
