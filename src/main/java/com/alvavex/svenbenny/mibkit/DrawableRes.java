/*
 * Names image identifiers for the bookmark, search, launcher, media transport buttons in plain and
 * pressed forms, rotation hints, the scrubber handle and tab indicator states. Each is a
 * compile-time constant that is inlined into callers, so an edit here takes effect in a caller
 * only after that caller is recompiled.
 */
package com.alvavex.svenbenny.mibkit;

public final class DrawableRes {
    public static final int bookmark_large = 2130837511;
    public static final int ic_action_search = 2130837582;
    public static final int ic_launcher = 2130837586;
    /**
     * Each ic_media_ action has a plain entry and a _pressed entry whose value is exactly one
     * higher, for example ic_media_ff 2130837587 and ic_media_ff_pressed 2130837588. That pattern
     * holds only as the values now stand, and nothing in the class ties the pairs together.
     */
    public static final int ic_media_ff = 2130837587;
    public static final int ic_media_ff_pressed = 2130837588;
    public static final int ic_media_next = 2130837589;
    public static final int ic_media_next_pressed = 2130837590;
    public static final int ic_media_pause = 2130837591;
    public static final int ic_media_pause_pressed = 2130837592;
    public static final int ic_media_play = 2130837593;
    public static final int ic_media_play_pressed = 2130837594;
    public static final int ic_media_prev = 2130837595;
    public static final int ic_media_prev_pressed = 2130837596;
    public static final int ic_media_rew = 2130837597;
    public static final int ic_media_rew_pressed = 2130837598;
    /**
     * The media_button_ entries form a separate run from 2130837616 to 2130837621, apart from the
     * ic_media_ values above.
     */
    public static final int media_button_ff = 2130837616;
    public static final int media_button_next = 2130837617;
    public static final int media_button_pause = 2130837618;
    public static final int media_button_play = 2130837619;
    public static final int media_button_previous = 2130837620;
    public static final int media_button_rewind = 2130837621;
    public static final int orientation_lock = 2130837635;
    public static final int rotate_smartphone = 2130837647;
    public static final int rotate_tablet = 2130837648;
    public static final int scrubber_handle_background = 2130837649;
    public static final int selected_jump_safari = 2130837650;
    public static final int vpi__tab_indicator = 2130837665;
    public static final int vpi__tab_selected_focused_holo = 2130837666;
    public static final int vpi__tab_selected_holo = 2130837667;
    public static final int vpi__tab_selected_pressed_holo = 2130837668;
    public static final int vpi__tab_unselected_focused_holo = 2130837669;
    public static final int vpi__tab_unselected_holo = 2130837670;
    public static final int vpi__tab_unselected_pressed_holo = 2130837671;
}
