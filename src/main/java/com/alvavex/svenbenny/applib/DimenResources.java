/*
 * Gives named int identifiers for dimension resources, such as sizes, paddings, margins and
 * widths, as constants with no methods or state. Every value shares the upper half 0x7f08, but the
 * lower half is not contiguous. It starts at 0x0000 and jumps, for example from 0x0001 to 0x0089
 * and back to 0x0007, so no identifier can be derived from a neighbour by arithmetic. As static
 * final ints set from literals, these numbers are copied into the classes that read them, so those
 * classes must be recompiled after any value here changes.
 */
package com.alvavex.svenbenny.applib;

/** Wrapper for resource identifiers in this library. */
public final class DimenResources {

  /**
   * The low half of this value is zero, but the whole int is 0x7f080000, not 0. A test that treats
   * 0 as meaning no resource still accepts this field.
   */
  public static final int action_bar_icon_vertical_padding = 0x7f080000;

  public static final int action_bar_size = 0x7f080001;

  /**
   * bookmark_dialog_height holds 0x7f080089, the highest value in this class, even though it is
   * listed third. The other bookmark_ fields run in order from 0x7f080007 to 0x7f08000d, so this
   * one lies outside their range.
   */
  public static final int bookmark_dialog_height = 0x7f080089;

  public static final int bookmark_item_height = 0x7f080007;

  public static final int bookmark_item_padding = 0x7f080008;

  public static final int bookmark_item_padding_half = 0x7f080009;

  public static final int bookmark_space_width = 0x7f08000a;

  public static final int bookmark_text_margin = 0x7f08000b;

  public static final int bookmark_thumbnail_size = 0x7f08000c;

  public static final int bookmarks_text_size = 0x7f08000d;

  /**
   * No field in this class has 0x7f08000e. Adding 1 to bookmarks_text_size (0x7f08000d) therefore
   * yields no constant defined here. This field starts again at 0x7f08000f.
   */
  public static final int config_prefDialogWidth = 0x7f08000f;

  public static final int default_circle_indicator_radius = 0x7f080010;

  public static final int default_circle_indicator_stroke_width = 0x7f080011;

  public static final int default_deckViewIndicator_radius = 0x7f080012;

  public static final int default_deckViewIndicator_strokeWidth = 0x7f080013;

  public static final int default_line_indicator_gap_width = 0x7f080014;

  public static final int default_line_indicator_line_width = 0x7f080015;

  public static final int default_line_indicator_stroke_width = 0x7f080016;

  public static final int default_rectPageIndicator_cornerRadius = 0x7f080017;

  public static final int default_rectPageIndicator_gapWidth = 0x7f080018;

  public static final int default_rectPageIndicator_maxRectHeight = 0x7f080019;

  public static final int default_rectPageIndicator_minRectHeight = 0x7f08001a;

  public static final int default_rectPageIndicator_rectWidth = 0x7f08001b;

  public static final int default_scrubber_height = 0x7f08001c;

  public static final int default_scrubber_items_spacing = 0x7f08001d;

  public static final int default_scrubber_preview_height = 0x7f08001e;

  public static final int default_scrubber_preview_width = 0x7f08001f;

  public static final int default_scrubber_slider_height = 0x7f080020;

  public static final int default_scrubber_title_textview_height = 0x7f080021;

  public static final int default_slideShowIndicator_radius = 0x7f080022;

  public static final int default_slideShowIndicator_strokeWidth = 0x7f080023;

  public static final int default_sliding_menu_branding_logo_max_height = 0x7f080024;

  public static final int default_sliding_menu_branding_logo_min_height = 0x7f080025;

  public static final int default_sliding_menu_branding_logo_width = 0x7f080026;

  public static final int default_sliding_menu_button_height = 0x7f080027;

  public static final int default_sliding_menu_icon_height = 0x7f080028;

  public static final int default_sliding_menu_icon_margin_left = 0x7f080029;

  public static final int default_sliding_menu_icon_margin_right = 0x7f08002a;

  public static final int default_sliding_menu_icon_width = 0x7f08002b;

  public static final int default_sliding_menu_new_item_text_height = 0x7f08002c;

  public static final int default_sliding_menu_new_item_text_width = 0x7f08002d;

  public static final int default_sliding_menu_shadow_width = 0x7f08002e;

  public static final int default_sliding_menu_text_padding_left = 0x7f08002f;

  public static final int default_sliding_menu_width = 0x7f080030;

  public static final int default_title_indicator_clip_padding = 0x7f080031;

  public static final int default_title_indicator_footer_indicator_height = 0x7f080032;

  public static final int default_title_indicator_footer_indicator_underline_padding = 0x7f080033;

  public static final int default_title_indicator_footer_line_height = 0x7f080034;

  public static final int default_title_indicator_footer_padding = 0x7f080035;

  public static final int default_title_indicator_text_size = 0x7f080036;

  public static final int default_title_indicator_title_padding = 0x7f080037;

  public static final int default_title_indicator_top_padding = 0x7f080038;

  public static final int favorites_item_negative_padding = 0x7f080039;

  public static final int favorites_item_padding = 0x7f08003a;

  /**
   * hotZoneMargin jumps from 0x7f08003a, the value of favorites_item_padding, to 0x7f080047. The
   * license_ fields after it jump again, to 0x7f08005c.
   */
  public static final int hotZoneMargin = 0x7f080047;

  public static final int license_fragment_paddingBottom = 0x7f08005c;

  public static final int license_fragment_paddingLeft = 0x7f08005d;

  public static final int license_fragment_paddingRight = 0x7f08005e;

  public static final int license_fragment_paddingTop = 0x7f08005f;

  public static final int license_horizontalDivider_height = 0x7f080060;

  public static final int license_horizontalDivider_marginTop = 0x7f080061;

  public static final int license_info_padding = 0x7f080062;

  public static final int license_title_padding = 0x7f080063;

  public static final int playlistItem_height_selected = 0x7f080064;

  public static final int playlistItem_height_unselected = 0x7f080065;

  public static final int playlistItem_text_large_size = 0x7f080066;

  public static final int playlistItem_totalTime_width = 0x7f080067;

  /**
   * push_library_row_height is 0x7f080088, far above its neighbours playlistItem_totalTime_width
   * (0x7f080067) and scroll_transition_trigger_diff (0x7f080069). No field here holds 0x7f080068.
   */
  public static final int push_library_row_height = 0x7f080088;

  public static final int scroll_transition_trigger_diff = 0x7f080069;

  /**
   * tablet_screen_size follows 0x7f080069 with 0x7f08006d. No field in this class uses the three
   * values between them.
   */
  public static final int tablet_screen_size = 0x7f08006d;

  /**
   * The eight teethbar_ fields run without a gap from 0x7f08006e here to 0x7f080075 for
   * teethbar_unselected_outline_thickness. Their value order matches their name order, and they
   * are the last entries in the class.
   */
  public static final int teethbar_corner_radius = 0x7f08006e;

  public static final int teethbar_gap_width = 0x7f08006f;

  public static final int teethbar_max_rect_height = 0x7f080070;

  public static final int teethbar_min_rect_height = 0x7f080071;

  public static final int teethbar_rect_width = 0x7f080072;

  public static final int teethbar_selected_outline_thickness = 0x7f080073;

  public static final int teethbar_top_margin = 0x7f080074;

  public static final int teethbar_unselected_outline_thickness = 0x7f080075;
}
