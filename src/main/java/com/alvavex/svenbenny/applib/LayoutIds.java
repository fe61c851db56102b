/*
 * Copies layout resource ids from R.layout into int fields, so callers have one place to name each
 * layout. Thirteen fields take their value in the declaration. The other twenty-six are blank
 * finals assigned in the static block at the end. No field holds a literal, so a field set in its
 * declaration is a compile-time constant only when the R.layout field it copies is one.
 */
package com.alvavex.svenbenny.applib;

/**
 * Holds one int layout id per name, for code that inflates layouts through this class. Every value
 * is taken from R.layout.
 */
public final class LayoutIds
{

    public final static int com_appboy_cross_promotion_small_card = R.layout.com_appboy_cross_promotion_small_card;
    public final static int com_appboy_default_card = R.layout.com_appboy_default_card;
    public final static int com_appboy_feed = R.layout.com_appboy_feed;
    public final static int com_appboy_feed_activity = R.layout.com_appboy_feed_activity;
    public final static int com_appboy_feedback = R.layout.com_appboy_feedback;
    public final static int com_appboy_feedback_activity = R.layout.com_appboy_feedback_activity;
    public final static int com_appboy_notification = R.layout.com_appboy_notification;
    /**
     * No initializer here, so the static block below assigns it, and the compiler rejects the
     * class if that block leaves it unassigned or assigns it twice. As a blank final it is never a
     * compile-time constant. It cannot be a switch case label, and reading it from another class
     * first runs this class's static initialization.
     */
    public final static int com_appboy_short_news_card;
    public final static int com_appboy_slideup_drawer = R.layout.com_appboy_slideup_drawer;
    public final static int com_appboy_text_announcement_card;
    public final static int feedback_fragment = R.layout.feedback_fragment;
    public final static int media_activity_fragment = R.layout.media_activity_fragment;
    public final static int media_controller = R.layout.media_controller;
    public final static int menu_fragment;
    public final static int playlist_view;
    public final static int playlist_fragment;
    public final static int scrubber_thumbnail;
    public final static int scrubber_view;
    /**
     * Layout id for slide. ViewIds.slide has the same name but is read from R.id, so it identifies
     * a view rather than a layout to inflate.
     */
    public final static int slide = R.layout.slide;
    public final static int slideshow;
    public final static int main_content;
    public final static int vertical;
    public final static int tower = R.layout.tower;
    public final static int playlist_dialog;
    public final static int sliding_menu_button;
    public final static int slidingmenumain;
    public final static int toc_dialog;
    public final static int license_dialog_fragment;
    public final static int alvavex_dialog_progress;
    public final static int alert_fragment;
    public final static int webview_dialog;
    public final static int main;
    public final static int favorites_dialog;
    public final static int favorites_fragment;
    public final static int playlist_item;
    public final static int favorites_item;
    public final static int actionbar_title_view;
    public final static int activity_chooser_view;
    public final static int activity_chooser_view_list_item;

    /**
     * Static initializers run in textual order, so this block executes after every
     * declaration-level initializer above. No assignment reads another field, so reordering them
     * changes nothing. A new field declared without an initializer needs exactly one matching line
     * here.
     */
    static
    {
        slideshow = R.layout.slideshow;
        menu_fragment = R.layout.menu_fragment;
        alert_fragment = R.layout.alert_fragment;
        playlist_dialog = R.layout.playlist_dialog;
        slidingmenumain = R.layout.slidingmenumain;
        sliding_menu_button = R.layout.sliding_menu_button;
        alvavex_dialog_progress = R.layout.alvavex_dialog_progress;
        toc_dialog = R.layout.toc_dialog;
        playlist_fragment = R.layout.playlist_fragment;
        favorites_dialog = R.layout.favorites_dialog;
        scrubber_view = R.layout.scrubber_view;
        scrubber_thumbnail = R.layout.scrubber_thumbnail;
        favorites_item = R.layout.favorites_item;
        main_content = R.layout.main_content;
        main = R.layout.main;
        license_dialog_fragment = R.layout.license_dialog_fragment;
        playlist_view = R.layout.playlist_view;
        vertical = R.layout.vertical;
        com_appboy_short_news_card = R.layout.com_appboy_short_news_card;
        com_appboy_text_announcement_card = R.layout.com_appboy_text_announcement_card;
        playlist_item = R.layout.playlist_item;
        actionbar_title_view = R.layout.actionbar_title_view;
        activity_chooser_view = R.layout.activity_chooser_view;
        activity_chooser_view_list_item = R.layout.activity_chooser_view_list_item;
        favorites_fragment = R.layout.favorites_fragment;
        webview_dialog = R.layout.webview_dialog;
    }
}
