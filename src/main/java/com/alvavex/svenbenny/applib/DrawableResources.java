/*
 * Lists named int identifiers for drawable resources, such as icons, buttons, backgrounds and
 * their state variants, as constants with no methods and no state. Unlike the color and dimension
 * classes, the values here rise steadily from the first field to the last, from 0x7f020000 to
 * 0x7f0200ab. There are gaps, though, so a field does not always hold the previous value plus one.
 * Many names come in sets that differ only by a suffix such as _light, _press, _pressed, _selected
 * or _drawable. Each member has its own number, and no method links one to another. Callers hand a
 * field to their own resource lookup.
 */
package com.alvavex.svenbenny.applib;

/** Wrapper for resource identifiers in this library. */
public final class DrawableResources {

  /**
   * Each field is a compile-time constant, because it is a static final int set from a literal. So
   * javac copies its value into every class that reads it, and changing a number here means
   * recompiling those readers.
   */
  public static final int about = 0x7f020000;

  public static final int about_light = 0x7f020001;

  public static final int alerts = 0x7f020002;

  public static final int alerts_light = 0x7f020003;

  public static final int app_icon = 0x7f020004;

  /**
   * archive_button (0x7f020005) is followed by bookmark_large at 0x7f020007. No field in this
   * class has 0x7f020006.
   */
  public static final int archive_button = 0x7f020005;

  public static final int bookmark_large = 0x7f020007;

  /**
   * branded_progress_bar_drawable takes 0x7f020009, and the next field starts at 0x7f02000b.
   * Neither 0x7f020008 nor 0x7f02000a belongs to any name here.
   */
  public static final int branded_progress_bar_drawable = 0x7f020009;

  /**
   * This shares its simple name with ColorResources.com_appboy_button, which holds 0x7f06005f, not
   * 0x7f02000b. Both are ints, so the compiler cannot tell them apart when one is passed in place
   * of the other. A static import of both names clashes, so qualify them by class.
   */
  public static final int com_appboy_button = 0x7f02000b;

  public static final int com_appboy_button_disabled = 0x7f02000c;

  public static final int com_appboy_button_normal = 0x7f02000d;

  public static final int com_appboy_button_pressed = 0x7f02000e;

  public static final int com_appboy_card_background = 0x7f02000f;

  public static final int com_appboy_cross_promotion_small_card_recommended_tab_background = 0x7f020010;

  public static final int com_appboy_rating_empty_star = 0x7f020011;

  public static final int com_appboy_rating_full_star = 0x7f020012;

  public static final int com_appboy_rating_half_star = 0x7f020013;

  public static final int com_appboy_slideup_drawer_arrow = 0x7f020014;

  /**
   * The twelve common_signin_btn_icon_ fields (0x7f020015 to 0x7f020020) and the twelve
   * common_signin_btn_text_ fields (0x7f020021 to 0x7f02002c) use the same suffixes in the same
   * order. Each icon value is 12 below its text partner: icon_dark 0x15 plus 12 is 0x21,
   * text_dark. That offset holds only because of these particular numbers; nothing enforces it, so
   * look up each name instead of adding 12.
   */
  public static final int common_signin_btn_icon_dark = 0x7f020015;

  public static final int common_signin_btn_icon_disabled_dark = 0x7f020016;

  public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f020017;

  public static final int common_signin_btn_icon_disabled_focus_light = 0x7f020018;

  public static final int common_signin_btn_icon_disabled_light = 0x7f020019;

  public static final int common_signin_btn_icon_focus_dark = 0x7f02001a;

  public static final int common_signin_btn_icon_focus_light = 0x7f02001b;

  public static final int common_signin_btn_icon_light = 0x7f02001c;

  public static final int common_signin_btn_icon_normal_dark = 0x7f02001d;

  public static final int common_signin_btn_icon_normal_light = 0x7f02001e;

  public static final int common_signin_btn_icon_pressed_dark = 0x7f02001f;

  public static final int common_signin_btn_icon_pressed_light = 0x7f020020;

  public static final int common_signin_btn_text_dark = 0x7f020021;

  public static final int common_signin_btn_text_disabled_dark = 0x7f020022;

  public static final int common_signin_btn_text_disabled_focus_dark = 0x7f020023;

  public static final int common_signin_btn_text_disabled_focus_light = 0x7f020024;

  public static final int common_signin_btn_text_disabled_light = 0x7f020025;

  public static final int common_signin_btn_text_focus_dark = 0x7f020026;

  public static final int common_signin_btn_text_focus_light = 0x7f020027;

  public static final int common_signin_btn_text_light = 0x7f020028;

  public static final int common_signin_btn_text_normal_dark = 0x7f020029;

  public static final int common_signin_btn_text_normal_light = 0x7f02002a;

  public static final int common_signin_btn_text_pressed_dark = 0x7f02002b;

  public static final int common_signin_btn_text_pressed_light = 0x7f02002c;

  /**
   * download_button is 0x7f02002d and favorite_button is 0x7f020030. No field here holds
   * 0x7f02002e or 0x7f02002f.
   */
  public static final int download_button = 0x7f02002d;

  /**
   * favorite_button, favorite_button_drawable and favorite_button_selected take three consecutive
   * values, 0x30 to 0x32 in the low byte. The favorites_ plus, minus and reader sets below follow
   * the same pattern, each as base, _drawable and _press.
   */
  public static final int favorite_button = 0x7f020030;

  public static final int favorite_button_drawable = 0x7f020031;

  public static final int favorite_button_selected = 0x7f020032;

  public static final int favorites = 0x7f020033;

  public static final int favorites_in_cloud = 0x7f020034;

  public static final int favorites_item_border = 0x7f020035;

  public static final int favorites_item_border_selected = 0x7f020036;

  public static final int favorites_library = 0x7f020037;

  public static final int favorites_library_drawable = 0x7f020038;

  public static final int favorites_library_selected = 0x7f020039;

  public static final int favorites_light = 0x7f02003a;

  public static final int favorites_list_selector = 0x7f02003b;

  public static final int favorites_minus = 0x7f02003c;

  public static final int favorites_minus_drawable = 0x7f02003d;

  public static final int favorites_minus_press = 0x7f02003e;

  public static final int favorites_plus = 0x7f02003f;

  public static final int favorites_plus_drawable = 0x7f020040;

  public static final int favorites_plus_press = 0x7f020041;

  public static final int favorites_reader = 0x7f020042;

  public static final int favorites_reader_drawable = 0x7f020043;

  public static final int favorites_reader_press = 0x7f020044;

  /**
   * feedback is 0x7f020046, one past the 0x7f020045 that follows favorites_reader_press
   * (0x7f020044). No field in this class holds 0x7f020045.
   */
  public static final int feedback = 0x7f020046;

  public static final int handle = 0x7f020047;

  public static final int help = 0x7f020048;

  public static final int help_light = 0x7f020049;

  public static final int ic_action_back = 0x7f02004a;

  public static final int ic_action_cancel = 0x7f02004b;

  public static final int ic_action_forward = 0x7f02004c;

  public static final int ic_action_refresh = 0x7f02004d;

  public static final int ic_action_search = 0x7f02004e;

  /**
   * ic_external_browser is 0x7f020050 and ic_launcher is 0x7f020052. No field here holds
   * 0x7f02004f or 0x7f020051.
   */
  public static final int ic_external_browser = 0x7f020050;

  public static final int ic_launcher = 0x7f020052;

  /**
   * Each ic_media_ name is followed by its _pressed partner at the next value; for example,
   * ic_media_ff is 0x53 and ic_media_ff_pressed is 0x54. The media_button_ fields further down
   * (0x7f020070 to 0x7f020075) have identifiers of their own that equal none of these.
   */
  public static final int ic_media_ff = 0x7f020053;

  public static final int ic_media_ff_pressed = 0x7f020054;

  public static final int ic_media_next = 0x7f020055;

  public static final int ic_media_next_pressed = 0x7f020056;

  public static final int ic_media_pause = 0x7f020057;

  public static final int ic_media_pause_pressed = 0x7f020058;

  public static final int ic_media_play = 0x7f020059;

  public static final int ic_media_play_pressed = 0x7f02005a;

  public static final int ic_media_prev = 0x7f02005b;

  public static final int ic_media_prev_pressed = 0x7f02005c;

  public static final int ic_media_rew = 0x7f02005d;

  public static final int ic_media_rew_pressed = 0x7f02005e;

  public static final int ic_playlist_item_playing = 0x7f02005f;

  public static final int ic_playlist_item_stopped = 0x7f020060;

  public static final int icon = 0x7f020061;

  public static final int info_button = 0x7f020063;

  public static final int issue_cover_preview = 0x7f020064;

  public static final int issue_cover_thumbnail = 0x7f020065;

  public static final int library = 0x7f020067;

  public static final int library_button_drawable = 0x7f020068;

  public static final int library_item_clickable = 0x7f020069;

  public static final int library_light = 0x7f02006a;

  public static final int library_selected = 0x7f02006b;

  public static final int library_unselected = 0x7f02006c;

  public static final int live = 0x7f02006d;

  public static final int live_light = 0x7f02006e;

  /**
   * alvavex_icon_large sits between live_light (0x7f02006e) and media_button_ff (0x7f020070) and
   * takes 0x7f02006f. Its place follows value order, not name order.
   */
  public static final int alvavex_icon_large = 0x7f02006f;

  public static final int media_button_ff = 0x7f020070;

  public static final int media_button_next = 0x7f020071;

  public static final int media_button_pause = 0x7f020072;

  public static final int media_button_play = 0x7f020073;

  public static final int media_button_previous = 0x7f020074;

  public static final int media_button_rewind = 0x7f020075;

  public static final int menu = 0x7f020076;

  public static final int menu_arrow = 0x7f020077;

  public static final int menu_arrow_neg = 0x7f020078;

  public static final int menu_reader = 0x7f020079;

  public static final int menu_reader_button_drawable = 0x7f02007a;

  public static final int menu_reader_press = 0x7f02007b;

  public static final int menu_selected = 0x7f02007c;

  public static final int my_account = 0x7f02007d;

  public static final int my_account_light = 0x7f02007e;

  public static final int notification = 0x7f02007f;

  /**
   * now_reading takes 0x7f020081, after notification at 0x7f02007f. No field here has 0x7f020080.
   */
  public static final int now_reading = 0x7f020081;

  public static final int now_reading_light = 0x7f020082;

  public static final int orientation_lock = 0x7f020083;

  public static final int playlist = 0x7f020084;

  public static final int playlist_button_drawable = 0x7f020085;

  public static final int playlist_item_divider = 0x7f020086;

  public static final int playlist_item_playing = 0x7f020087;

  public static final int playlist_press = 0x7f020088;

  public static final int pointer = 0x7f020089;

  /**
   * push_library jumps from pointer's 0x7f020089 to 0x7f02008e. No field in this class uses the
   * four values between them.
   */
  public static final int push_library = 0x7f02008e;

  public static final int rotate_smartphone = 0x7f02008f;

  public static final int rotate_tablet = 0x7f020090;

  public static final int scrubber_handle_background = 0x7f020091;

  public static final int selected_jump_safari = 0x7f020092;

  public static final int settings_neg = 0x7f020093;

  public static final int shadow = 0x7f020094;

  public static final int share = 0x7f020095;

  public static final int share_press = 0x7f020096;

  public static final int sharing_button_drawable = 0x7f020097;

  public static final int sliding_menu_button_background = 0x7f020098;

  public static final int sliding_menu_item_divider = 0x7f020099;

  public static final int store = 0x7f02009a;

  public static final int store_neg = 0x7f02009b;

  public static final int store_selected = 0x7f02009c;

  public static final int store_unselected = 0x7f02009d;

  public static final int toc = 0x7f02009e;

  public static final int toc_button_drawable = 0x7f02009f;

  public static final int toc_press = 0x7f0200a0;

  /**
   * The seven vpi__tab_ fields run without a gap from 0x7f0200a1 to 0x7f0200a7. Selected and
   * unselected states are each split into plain, focused and pressed variants, and each variant
   * has its own identifier.
   */
  public static final int vpi__tab_indicator = 0x7f0200a1;

  public static final int vpi__tab_selected_focused_holo = 0x7f0200a2;

  public static final int vpi__tab_selected_holo = 0x7f0200a3;

  public static final int vpi__tab_selected_pressed_holo = 0x7f0200a4;

  public static final int vpi__tab_unselected_focused_holo = 0x7f0200a5;

  public static final int vpi__tab_unselected_holo = 0x7f0200a6;

  public static final int vpi__tab_unselected_pressed_holo = 0x7f0200a7;

  public static final int web_back_button = 0x7f0200a8;

  public static final int web_forward_button = 0x7f0200a9;

  public static final int web_reload_button = 0x7f0200aa;

  /**
   * web_stop_button holds 0x7f0200ab, the highest value in this class, and closes the four web_
   * button fields that start at 0x7f0200a8.
   */
  public static final int web_stop_button = 0x7f0200ab;
}
