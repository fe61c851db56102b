/*
 * Holds only public static final int constants named after flags and indicator settings, and no
 * code here reads or changes them. Each is a compile-time constant, so Java copies its value into
 * every class that uses it, and a changed value takes effect there only after those classes are
 * recompiled.
 */
package com.alvavex.svenbenny.applib;

public final class IntegerResources {
    public static final int bookmarks_fullscreen = 2131034112;
    public static final int brand_appboy_enabled = 2131034113;
    public static final int brand_live_enabled = 2131034114;
    public static final int brand_push_enabled = 2131034115;
    public static final int brand_store_enabled = 2131034116;
    public static final int com_appboy_push_gcm_messaging_registration_enabled = 2131034117;
    public static final int content_fading_enabled = 2131034118;
    public static final int default_circle_indicator_centered = 2131034119;
    public static final int default_circle_indicator_snap = 2131034120;
    public static final int default_deckViewIndicator_snap = 2131034121;
    public static final int default_line_indicator_centered = 2131034122;
    public static final int default_rectPageIndicator_autoScale = 2131034123;
    public static final int default_rectPageIndicator_centered = 2131034124;
    public static final int default_rectPageIndicator_fades = 2131034125;
    public static final int default_rectPageIndicator_staticCurrentPageIndicator = 2131034126;
    public static final int default_slideShowIndicator_centered = 2131034127;
    public static final int default_slideShowIndicator_snap = 2131034128;
    public static final int default_title_indicator_selected_bold = 2131034129;
    public static final int default_underline_indicator_fades = 2131034130;
    /**
     * The values skip ahead here and again before teethbar_auto_scale, so no value can be derived
     * from its position; each must stay as written.
     */
    public static final int notify_decompress_complete = 2131034134;
    public static final int playlist_fullscreen = 2131034135;
    public static final int slidingmenu_fading_enabled = 2131034136;
    public static final int teethbar_auto_scale = 2131034139;
    public static final int teethbar_centered = 2131034140;
    public static final int teethbar_fades = 2131034141;
    public static final int teethbar_static = 2131034142;
    public static final int use_service_plus = 2131034143;
}
