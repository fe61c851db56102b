/*
 * Names integer settings such as indicator orientations, fade delays and lengths, slide show
 * scroll durations, the auto-play interval and offscreen page limits. Each is a compile-time
 * constant copied into callers when they compile, so an edit here reaches a caller only after that
 * caller is recompiled.
 */
package com.alvavex.svenbenny.mibkit;

public final class IntegerRes {
    public static final int brand_a_layer_order_mode = 2131296258;
    public static final int default_circle_indicator_orientation = 2131296259;
    public static final int default_deckViewIndicator_orientation = 2131296260;
    public static final int default_rectPageIndicator_fadeDelay = 2131296261;
    public static final int default_rectPageIndicator_fadeLength = 2131296262;
    public static final int default_slideShowIndicator_orientation = 2131296263;
    public static final int default_slideShow_autoPlayInterval = 2131296264;
    public static final int default_slideShow_fadePageTransition_scrollDuration = 2131296265;
    public static final int default_slideShow_offscreenPageLimit = 2131296266;
    public static final int default_slideShow_pageTransition_scrollDuration = 2131296267;
    public static final int default_slideShow_slidePageTransition_scrollDuration = 2131296268;
    public static final int default_title_indicator_footer_indicator_style = 2131296269;
    public static final int default_title_indicator_line_position = 2131296270;
    public static final int default_underline_indicator_fade_delay = 2131296271;
    public static final int default_underline_indicator_fade_length = 2131296272;
    /**
     * The fields above run consecutively from 2131296258 to 2131296272. The next value,
     * 2131296273, is skipped before this entry.
     */
    public static final int offscreenPageLimit = 2131296274;
    public static final int teethbar_fade_delay = 2131296275;
    public static final int teethbar_fade_length = 2131296276;
}
