/*
 * Names style and theme identifiers for fullscreen fragments, modal popups, orientation lock,
 * scrubber parts, page indicators and the web view fragment. Each is a compile-time constant, so
 * callers keep the value they were compiled with.
 */
package com.alvavex.svenbenny.mibkit;

public final class StyleRes {
    public static final int FullscreenFragment = 2131427383;
    public static final int FullscreenFragment_noAnimation = 2131427384;
    public static final int MediaActivityFragment = 2131427391;
    public static final int ModalPopup = 2131427392;
    /**
     * The three ModalPopup entries take consecutive values 2131427392 to 2131427394. The matching
     * window entries further down use 2131427401 and 2131427402.
     */
    public static final int ModalPopup_flip = 2131427393;
    public static final int ModalPopup_zoom = 2131427394;
    public static final int OrientationLockStyle = 2131427398;
    public static final int PopupFlipAnimation_Window = 2131427401;
    public static final int PopupZoomAnimation_Window = 2131427402;
    public static final int ScrubberContentStyle = 2131427405;
    public static final int ScrubberGalleryStyle = 2131427406;
    public static final int ScrubberHandleStyle = 2131427407;
    public static final int ScrubberSeekbarStyle = 2131427408;
    public static final int ScrubberStyle = 2131427409;
    public static final int ScrubberTitleStyle = 2131427410;
    public static final int TextAppearance_TabPageIndicator = 2131427416;
    public static final int Theme_PageIndicatorDefaults = 2131427419;
    public static final int WebViewFragment = 2131427420;
    public static final int Widget = 2131427421;
    public static final int Widget_IconPageIndicator = 2131427423;
    public static final int Widget_TabPageIndicator = 2131427425;
}
