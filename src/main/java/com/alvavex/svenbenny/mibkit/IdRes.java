/*
 * Names integer view identifiers for frames, the pager, media controller parts, scrubber pieces,
 * the slide show and the web dialog. All are compile-time constants, so a caller keeps the literal
 * it was compiled with and can use them as switch case labels. Fields are listed by name, not by
 * value, and every value here is distinct. That is what lets an identifier be matched to exactly
 * one entry by an equality test or switch.
 */
package com.alvavex.svenbenny.mibkit;

public final class IdRes {
    public static final int TowerView = 2131165399;
    public static final int bookmarkIcon = 2131165401;
    /**
     * Declaration order does not follow value order: bottom is 2131165195 while the entry above is
     * 2131165401. The smallest value, none at 2131165184, sits further down.
     */
    public static final int bottom = 2131165195;
    public static final int contentFrame = 2131165336;
    public static final int deckView = 2131165397;
    public static final int deckViewIndicator = 2131165398;
    public static final int indicator = 2131165340;
    public static final int issueViewFrame = 2131165337;
    /**
     * The mediaController entries, with or without the underscore, fill 2131165342 through
     * 2131165356 with no gaps, though they are not listed in that sequence.
     */
    public static final int mediaControllerAlbum = 2131165345;
    public static final int mediaControllerArtist = 2131165344;
    public static final int mediaControllerButtonsFrame = 2131165347;
    public static final int mediaControllerFrame = 2131165342;
    public static final int mediaControllerSeekbarFrame = 2131165353;
    public static final int mediaControllerTitle = 2131165346;
    public static final int mediaController_CurrentItemInfo = 2131165343;
    public static final int mediaController_elapsedTime = 2131165354;
    public static final int mediaController_fastForward_button = 2131165351;
    public static final int mediaController_next_button = 2131165352;
    public static final int mediaController_playPause_button = 2131165350;
    public static final int mediaController_previous_button = 2131165348;
    public static final int mediaController_rewind_button = 2131165349;
    public static final int mediaController_seekBar = 2131165356;
    public static final int mediaController_totalTime = 2131165355;
    public static final int mediaVideoView = 2131165341;
    public static final int none = 2131165184;
    public static final int overlay = 2131165339;
    public static final int pager = 2131165338;
    public static final int scrubber = 2131165374;
    public static final int scrubberContent = 2131165371;
    public static final int scrubberHandle = 2131165372;
    public static final int scrubberSeekBar = 2131165376;
    public static final int scrubberVerticalName = 2131165373;
    public static final int scrubber_drawer = 2131165370;
    public static final int scrubber_indicator = 2131165375;
    public static final int scrubber_thumbnail = 2131165369;
    public static final int slide = 2131165377;
    public static final int slideShowFrame = 2131165378;
    public static final int slideShowPageIndicator = 2131165379;
    public static final int top = 2131165196;
    public static final int towerFrame = 2131165396;
    public static final int triangle = 2131165193;
    public static final int turn_overlay = 2131165400;
    public static final int underline = 2131165194;
    public static final int verticalFrame = 2131165395;
    public static final int webview_dialog = 2131165402;
    public static final int webview_dialog_expand_button = 2131165403;
    public static final int webview_dialog_loading_progress = 2131165405;
    public static final int webview_dialog_webview = 2131165404;
}
