package com.alvavex.svenbenny.mibkit;

/**
 * Attribute arrays for obtainStyledAttributes. The views read the attributes by index, so each
 * array keeps the order of its declare-styleable in attrs.xml (ascending attribute ids, pinned in
 * public.xml).
 */
public final class StyleableRes {
    /**
     * 0 android:orientation, 1 android:background, 2 strokeWidth, 3 fillColor, 4 pageColor,
     * 5 radius, 6 snap, 7 strokeColor.
     */
    public static final int[] DeckViewSlideIndicator = R.styleable.DeckViewSlideIndicator;
}
