/*
 * Holds named int constants for sizes used by the circle, line, rect and title indicators, the
 * scrubber and the teeth bar. Each field is a compile-time constant, so a class that reads one
 * gets the literal copied into its own class file and shares no state with this class. A changed
 * value therefore reaches a caller only once that caller is recompiled. For example, a class
 * compiled against hotZoneMargin keeps 2131230791 even after this file is edited.
 */
package com.alvavex.svenbenny.mibkit;

/**
 * Declared final with no constructor of its own, so it cannot be subclassed, though Java still
 * supplies a public no-argument constructor. Instances carry no fields, and every member is
 * reached statically.
 */
public final class DimenRes {
    public static final int default_circle_indicator_radius = 2131230736;
    public static final int default_circle_indicator_stroke_width = 2131230737;
    public static final int default_deckViewIndicator_radius = 2131230738;
    public static final int default_deckViewIndicator_strokeWidth = 2131230739;
    public static final int default_line_indicator_gap_width = 2131230740;
    public static final int default_line_indicator_line_width = 2131230741;
    public static final int default_line_indicator_stroke_width = 2131230742;
    public static final int default_rectPageIndicator_cornerRadius = 2131230743;
    public static final int default_rectPageIndicator_gapWidth = 2131230744;
    public static final int default_rectPageIndicator_maxRectHeight = 2131230745;
    public static final int default_rectPageIndicator_minRectHeight = 2131230746;
    public static final int default_rectPageIndicator_rectWidth = 2131230747;
    public static final int default_scrubber_height = 2131230748;
    public static final int default_scrubber_items_spacing = 2131230749;
    public static final int default_scrubber_preview_height = 2131230750;
    public static final int default_scrubber_preview_width = 2131230751;
    public static final int default_scrubber_slider_height = 2131230752;
    public static final int default_scrubber_title_textview_height = 2131230753;
    public static final int default_slideShowIndicator_radius = 2131230754;
    public static final int default_slideShowIndicator_strokeWidth = 2131230755;
    /**
     * Values rise in declaration order but are not contiguous: the entry above is 2131230755 and
     * this one jumps to 2131230769. So no value can be found from a neighbour by adding one.
     */
    public static final int default_title_indicator_clip_padding = 2131230769;
    public static final int default_title_indicator_footer_indicator_height = 2131230770;
    public static final int default_title_indicator_footer_indicator_underline_padding = 2131230771;
    public static final int default_title_indicator_footer_line_height = 2131230772;
    public static final int default_title_indicator_footer_padding = 2131230773;
    public static final int default_title_indicator_text_size = 2131230774;
    public static final int default_title_indicator_title_padding = 2131230775;
    public static final int default_title_indicator_top_padding = 2131230776;
    public static final int hotZoneMargin = 2131230791;
    public static final int scroll_transition_trigger_diff = 2131230825;
    /**
     * The eight teethbar entries take consecutive values from 2131230830 to 2131230837 in the
     * order they are declared.
     */
    public static final int teethbar_corner_radius = 2131230830;
    public static final int teethbar_gap_width = 2131230831;
    public static final int teethbar_max_rect_height = 2131230832;
    public static final int teethbar_min_rect_height = 2131230833;
    public static final int teethbar_rect_width = 2131230834;
    public static final int teethbar_selected_outline_thickness = 2131230835;
    public static final int teethbar_top_margin = 2131230836;
    public static final int teethbar_unselected_outline_thickness = 2131230837;
}
