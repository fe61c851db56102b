/*
 * Names layout identifiers for the main screen, media controller, scrubber, slides, tower,
 * vertical view and web dialog as compile-time constants. Values run 2130903085 to 2130903088,
 * then 2130903095 to 2130903098, then 2130903106 to 2130903108.
 */
package com.alvavex.svenbenny.mibkit;

public final class LayoutRes {
    public static final int main = 2130903085;
    public static final int main_content = 2130903086;
    public static final int media_activity_fragment = 2130903087;
    public static final int media_controller = 2130903088;
    public static final int scrubber_thumbnail = 2130903095;
    public static final int scrubber_view = 2130903096;
    public static final int slide = 2130903097;
    public static final int slideshow = 2130903098;
    public static final int tower = 2130903106;
    public static final int vertical = 2130903107;
    public static final int webview_dialog = 2130903108;
}
