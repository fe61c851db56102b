/*
 * Names six text identifiers for dialog buttons, the open-link dialog and the media activity
 * title, each inlined into callers as a compile-time constant.
 */
package com.alvavex.svenbenny.mibkit;

public final class StringRes {
    public static final int dialog_button_NO = 2131361862;
    public static final int dialog_button_OK = 2131361863;
    public static final int dialog_button_YES = 2131361864;
    public static final int open_link_dialog_header_message = 2131361969;
    public static final int open_link_dialog_title = 2131361970;
    public static final int title_activity_media_activity_fragment = 2131362025;
}
