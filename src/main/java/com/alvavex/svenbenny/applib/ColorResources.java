/*
 * Holds int identifiers for color resources as named constants. The class has no methods and no
 * state beyond these fields, and it never turns an identifier into an actual color: callers read a
 * field by name and pass the int to their own resource lookup. Every value shares the upper half
 * 0x7f06. The lower half covers 0x0001 to 0x0063 with no gaps and no repeats. The fields are
 * listed by name, not by value, so the two orders drift apart in several places.
 */
package com.alvavex.svenbenny.applib;

/** Wrapper for resource identifiers in this library. */
public final class ColorResources {

  /**
   * Each field is a compile-time constant, because it is a static final int set from a literal. So
   * javac copies the number into every class that reads it, and changing a value here without
   * recompiling those classes leaves them using the old number.
   */
  public static final int black_overlay = 0x7f060001;

  public static final int bookmark_background = 0x7f060002;

  public static final int bookmark_background_selected = 0x7f060003;

  public static final int bookmark_divider = 0x7f060004;

  public static final int brand_background_color = 0x7f060005;

  public static final int brand_color = 0x7f060006;

  public static final int brand_scrubber_color = 0x7f060007;

  public static final int brand_scrubber_text_color = 0x7f060008;

  public static final int brand_secondary_background_color = 0x7f060009;

  public static final int brand_tab_bar_color = 0x7f06000a;

  public static final int brand_text_color = 0x7f06000b;

  public static final int brand_text_color_dimmed = 0x7f06000c;

  /**
   * This has the same simple name as DrawableResources.com_appboy_button but a different value:
   * 0x7f06005f here against 0x7f02000b there. Both are plain ints, so passing one where the other
   * is meant still compiles, and a static import of both names clashes unless the field is
   * qualified by its class.
   */
  public static final int com_appboy_button = 0x7f06005f;

  /**
   * The com_appboy_ fields from here through com_appboy_title run from 0x7f06000d to 0x7f06001a in
   * name order. com_appboy_button, just above, sits outside that run, so the run is not every
   * com_appboy_ color.
   */
  public static final int com_appboy_button_disabled = 0x7f06000d;

  public static final int com_appboy_button_enabled = 0x7f06000e;

  public static final int com_appboy_cross_promotion_small_card_price = 0x7f06000f;

  public static final int com_appboy_cross_promotion_small_card_recommendation_tab_text = 0x7f060010;

  public static final int com_appboy_cross_promotion_small_card_review_count = 0x7f060011;

  public static final int com_appboy_cross_promotion_small_card_subtitle = 0x7f060012;

  public static final int com_appboy_description = 0x7f060013;

  public static final int com_appboy_domain = 0x7f060014;

  public static final int com_appboy_feedback_form_background = 0x7f060015;

  public static final int com_appboy_feedback_form_is_bug = 0x7f060016;

  public static final int com_appboy_feedback_form_navigation_bar_background = 0x7f060017;

  public static final int com_appboy_slideup_drawer_background = 0x7f060018;

  public static final int com_appboy_slideup_drawer_top_shadow = 0x7f060019;

  public static final int com_appboy_title = 0x7f06001a;

  public static final int common_action_bar_splitter = 0x7f06001b;

  public static final int common_signin_btn_dark_text_default = 0x7f06001c;

  public static final int common_signin_btn_dark_text_disabled = 0x7f06001d;

  public static final int common_signin_btn_dark_text_focused = 0x7f06001e;

  public static final int common_signin_btn_dark_text_pressed = 0x7f06001f;

  public static final int common_signin_btn_default_background = 0x7f060020;

  public static final int common_signin_btn_light_text_default = 0x7f060021;

  public static final int common_signin_btn_light_text_disabled = 0x7f060022;

  public static final int common_signin_btn_light_text_focused = 0x7f060023;

  public static final int common_signin_btn_light_text_pressed = 0x7f060024;

  /**
   * common_signin_btn_text_dark (0x7f060060) and common_signin_btn_text_light (0x7f060061) break
   * the value sequence around them. No identifier here should be computed from another by an
   * offset. For example, common_signin_btn_dark_text_default 0x7f06001c plus 4 gives 0x7f060020,
   * which is common_signin_btn_default_background, not another text color.
   */
  public static final int common_signin_btn_text_dark = 0x7f060060;

  public static final int common_signin_btn_text_light = 0x7f060061;

  public static final int custom_actionbar_background_color = 0x7f060025;

  public static final int custom_actionbar_text_color = 0x7f060026;

  public static final int default_circle_indicator_fill_color = 0x7f060027;

  public static final int default_circle_indicator_page_color = 0x7f060028;

  public static final int default_circle_indicator_stroke_color = 0x7f060029;

  public static final int default_deckViewIndicator_fillColor = 0x7f06002a;

  public static final int default_deckViewIndicator_pageColor = 0x7f06002b;

  public static final int default_deckViewIndicator_strokeColor = 0x7f06002c;

  public static final int default_favoritestarcolor_fillColor = 0x7f06002d;

  public static final int default_favoritestarcolor_outlineColor = 0x7f06002e;

  public static final int default_line_indicator_selected_color = 0x7f06002f;

  public static final int default_line_indicator_unselected_color = 0x7f060030;

  public static final int default_rectPageIndicator_selectedColor = 0x7f060031;

  public static final int default_rectPageIndicator_selectedOutlineColor = 0x7f060032;

  public static final int default_rectPageIndicator_unselectedColor = 0x7f060033;

  public static final int default_rectPageIndicator_unselectedOutlineColor = 0x7f060034;

  public static final int default_slideShowIndicator_fillColor = 0x7f060035;

  public static final int default_slideShowIndicator_pageColor = 0x7f060036;

  public static final int default_slideShowIndicator_strokeColor = 0x7f060037;

  public static final int default_title_indicator_footer_color = 0x7f060038;

  public static final int default_title_indicator_selected_color = 0x7f060039;

  public static final int default_title_indicator_text_color = 0x7f06003a;

  public static final int default_underline_indicator_selected_color = 0x7f06003b;

  public static final int download_button_background = 0x7f06003c;

  public static final int playlist_background = 0x7f06003d;

  public static final int playlist_divider = 0x7f06003e;

  public static final int playlist_item_selected = 0x7f06003f;

  public static final int playlist_text = 0x7f060040;

  public static final int playlist_text_selected = 0x7f060041;

  public static final int scrubber_indicator_color = 0x7f060042;

  public static final int sliding_menu_text_dark = 0x7f060043;

  public static final int sliding_menu_text_light = 0x7f060044;

  public static final int solid_grey_110 = 0x7f060045;

  public static final int solid_grey_130 = 0x7f060046;

  public static final int solid_grey_140 = 0x7f060047;

  public static final int solid_grey_160 = 0x7f060048;

  public static final int solid_grey_180 = 0x7f060049;

  /**
   * Names with a numeric suffix follow string order, not numeric order. solid_grey_20 gets
   * 0x7f06004a, after solid_grey_180 at 0x7f060049, so sorting these fields by value does not sort
   * them by that suffix.
   */
  public static final int solid_grey_20 = 0x7f06004a;

  public static final int solid_grey_200 = 0x7f06004b;

  public static final int solid_grey_220 = 0x7f06004c;

  public static final int solid_grey_240 = 0x7f06004d;

  public static final int solid_grey_30 = 0x7f06004e;

  public static final int solid_grey_40 = 0x7f06004f;

  public static final int solid_grey_50 = 0x7f060050;

  public static final int solid_grey_90 = 0x7f060051;

  public static final int teethbar_selected_color = 0x7f060052;

  public static final int teethbar_selected_outline_color = 0x7f060053;

  public static final int teethbar_unselected_color = 0x7f060054;

  public static final int teethbar_unselected_outline_color = 0x7f060055;

  public static final int turn_overlay_color = 0x7f060056;

  public static final int vpi__background_holo_dark = 0x7f060057;

  public static final int vpi__background_holo_light = 0x7f060058;

  public static final int vpi__bright_foreground_disabled_holo_dark = 0x7f060059;

  public static final int vpi__bright_foreground_disabled_holo_light = 0x7f06005a;

  public static final int vpi__bright_foreground_holo_dark = 0x7f06005b;

  public static final int vpi__bright_foreground_holo_light = 0x7f06005c;

  public static final int vpi__bright_foreground_inverse_holo_dark = 0x7f06005d;

  public static final int vpi__bright_foreground_inverse_holo_light = 0x7f06005e;

  /**
   * vpi__dark_theme and vpi__light_theme take the two highest values, 0x7f060062 and 0x7f060063.
   * They follow the inverse_holo fields at 0x7f06005d and 0x7f06005e, so the vpi__ group is not
   * one block: 0x7f06005f to 0x7f060061 belong to other names.
   */
  public static final int vpi__dark_theme = 0x7f060062;

  public static final int vpi__light_theme = 0x7f060063;
}
