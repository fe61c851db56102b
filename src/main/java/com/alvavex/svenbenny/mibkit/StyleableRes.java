package com.alvavex.svenbenny.mibkit;

/**
 * Attribute arrays for obtainStyledAttributes; the views read each attribute by its R.styleable
 * index name.
 */
public final class StyleableRes {
    /**
     * The same array instance as R.styleable's, not a copy.
     */
    public static final int[] DeckViewSlideIndicator = R.styleable.DeckViewSlideIndicator;
}
