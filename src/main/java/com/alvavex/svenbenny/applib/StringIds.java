/*
 * Maps string resource names to int resource ids, most as fixed literals and the rest copied from
 * R.string. A field initialized with a literal is a compile-time constant: other classes compile
 * its number into their own code, may use it as a switch case label, and reading it does not
 * initialize this class. The twenty-four fields declared without an initializer are blank finals
 * assigned in the static block at the end, twenty from R.string and four from literals, and they
 * are constants in none of these senses. The ints are ids only; the text comes from passing one to
 * a resource lookup such as Context.getString.
 */
package com.alvavex.svenbenny.applib;

public final class StringIds
{

    /**
     * Declared without an initializer, so it is a blank final that the static block assigns
     * exactly once. The compiler rejects the class if that assignment is missing or repeated.
     * Reading the field from another class first runs this class's static initialization.
     */
    public final static int activitychooserview_choose_application;
    public final static int activity_chooser_view_see_all;
    public final static int alerts_title;
    /**
     * Literal initializer, so it is a compile-time constant. A class that reads StringIds.app_name
     * gets 2131361801 compiled into its own bytecode, and if this value changes, that class keeps
     * the old number until it is recompiled as well.
     */
    public final static int app_name = 2131361801;
    /**
     * Only the id of a string resource. The text is obtained through Resources.getString, which
     * throws Resources.NotFoundException for an id that the built resources do not contain.
     */
    public final static int com_appboy_api_key = 2131361823;
    public final static int com_appboy_cross_promotion_small_card_image_content_description = 2131361824;
    public final static int com_appboy_feed_connection_error_body = 2131361825;
    public final static int com_appboy_feed_connection_error_title = 2131361826;
    public final static int com_appboy_feed_empty = 2131361827;
    public final static int com_appboy_feedback_form_cancel = 2131361828;
    public final static int com_appboy_feedback_form_email = 2131361829;
    public final static int com_appboy_feedback_form_is_bug = 2131361830;
    public final static int com_appboy_feedback_form_message = 2131361831;
    public final static int com_appboy_feedback_form_send = 2131361832;
    public final static int com_appboy_notification_time_twelve_hour_format = 2131361833;
    public final static int com_appboy_notification_time_twenty_four_hour_format = 2131361834;
    /**
     * Blank final that the static block sets to the literal 2131361835. Holding a literal does not
     * make it a constant, so it cannot appear as a switch case label, while a literal field such
     * as com_appboy_api_key above can. Callers also read this one from the class at run time
     * instead of inlining it.
     */
    public final static int com_appboy_push_gcm_sender_id;
    public final static int com_appboy_short_news_card_image_content_description = 2131361836;
    /**
     * compressProgressBarTitle and decompressProgressBarTitle are set from literals in the static
     * block, while the notification message ids beside them are copied from R.string. All of them
     * are blank finals, so both sources behave the same for callers.
     */
    public final static int compressProgressBarTitle;
    public final static int compress_error_notification_message;
    public final static int compress_notification_message;
    public final static int decompressProgressBarTitle;
    public final static int decompress_error_notification_message;
    /**
     * dialog_button_NO and dialog_button_YES are copied from R.string in the static block, whereas
     * dialog_button_OK further down is a declaration-level literal. Of the three, only OK can be a
     * case label or be inlined.
     */
    public final static int dialog_button_NO;
    public final static int dialog_button_YES;
    public final static int failLoadDemoIssue;
    public final static int favorites_already_added;
    public final static int feedback_title;
    /**
     * Of the four playlist ids, the static block copies three from R.string and sets
     * playlist_unknown_artist from the literal 2131361974.
     */
    public final static int playlist_artist_album_separator;
    public final static int playlist_unknown_album;
    public final static int playlist_unknown_artist;
    public final static int playlist_unknown_title;
    /**
     * Copied from R.string.push_gcm_sender_id, whereas the similarly named
     * com_appboy_push_gcm_sender_id holds a literal. Nothing in this class makes the two values
     * equal.
     */
    public final static int push_gcm_sender_id;
    public final static int read_now_message;
    public final static int read_now_title;
    public final static int shareactionprovider_share_with;
    public final static int shareactionprovider_share_with_application;
    /**
     * From here to the end of the declarations, every field has a literal initializer except
     * playlistActionBarTitle. Nearly all of them are therefore compile-time constants that callers
     * inline.
     */
    public final static int about_title = 2131361795;
    public final static int about_version_string = 2131361796;
    public final static int all_issues_title = 2131361800;
    public final static int archive_button_text = 2131361802;
    public final static int archive_dialog_message = 2131361803;
    public final static int archive_dialog_title = 2131361804;
    public final static int archive_title = 2131361805;
    public final static int auth_client_needs_enabling_title = 2131361806;
    public final static int auth_client_needs_installation_title = 2131361807;
    public final static int auth_client_needs_update_title = 2131361808;
    public final static int auth_client_play_services_err_notification_msg = 2131361809;
    public final static int auth_client_requested_by_msg = 2131361810;
    public final static int auth_client_using_bad_version_title = 2131361811;
    public final static int brand_api_key = 2131361812;
    public final static int brand_app_name = 2131361813;
    public final static int brand_google_public_key = 2131361814;
    public final static int brand_id = 2131361815;
    public final static int brand_start_in = 2131361816;
    public final static int cancel_button_text = 2131361817;
    public final static int cancel_dialog_text = 2131361818;
    public final static int cancel_dialog_title = 2131361819;
    public final static int cancel_toast_fail = 2131361820;
    public final static int cancel_toast_success = 2131361821;
    /**
     * A literal stays as written when resources are rebuilt. Only the fields copied from R.string
     * in the static block take their values from the built resources.
     */
    public final static int common_google_play_services_enable_button = 2131361837;
    public final static int common_google_play_services_enable_text = 2131361838;
    public final static int common_google_play_services_enable_title = 2131361839;
    public final static int common_google_play_services_install_button = 2131361840;
    public final static int common_google_play_services_install_text_phone = 2131361841;
    public final static int common_google_play_services_install_text_tablet = 2131361842;
    public final static int common_google_play_services_install_title = 2131361843;
    public final static int common_google_play_services_unknown_issue = 2131361844;
    public final static int common_google_play_services_unsupported_text = 2131361845;
    public final static int common_google_play_services_unsupported_title = 2131361846;
    public final static int common_google_play_services_update_button = 2131361847;
    public final static int common_google_play_services_update_text = 2131361848;
    public final static int common_google_play_services_update_title = 2131361849;
    public final static int common_signin_button_text = 2131361850;
    public final static int common_signin_button_text_long = 2131361851;
    public final static int connecting_text = 2131361855;
    public final static int content_fadedegree = 2131361856;
    /**
     * decompress_notification_message is a literal, while compress_notification_message near the
     * top is copied from R.string. Only this one of the pair is a compile-time constant.
     */
    public final static int decompress_notification_message = 2131361859;
    public final static int delete_button = 2131361860;
    public final static int device_id_title = 2131361861;
    public final static int dialog_button_OK = 2131361863;
    public final static int downloaded_issues_title = 2131361865;
    public final static int expired_issues_dialog_message_plur = 2131361866;
    public final static int expired_issues_dialog_message_sing = 2131361867;
    public final static int export_compression_page_description = 2131361868;
    public final static int export_compression_page_title = 2131361869;
    public final static int export_connect_page_description = 2131361870;
    public final static int export_connect_page_title = 2131361871;
    public final static int export_done_page_description = 2131361872;
    public final static int export_done_page_title = 2131361873;
    public final static int export_export_page_description = 2131361874;
    public final static int export_export_page_title = 2131361875;
    public final static int export_externalMedia_state_read_only = 2131361876;
    public final static int export_externalMedia_state_unknown = 2131361877;
    public final static int export_select_albums_page_description = 2131361878;
    public final static int export_select_albums_page_title = 2131361879;
    public final static int export_title = 2131361880;
    public final static int externalBrowserActionBarTitle = 2131361881;
    public final static int favoritesActionBarTitle = 2131361883;
    public final static int favorites_download_message = 2131361885;
    public final static int favorites_download_title = 2131361886;
    public final static int favorites_empty = 2131361887;
    public final static int favorites_title = 2131361888;
    public final static int hello = 2131361890;
    public final static int help_title = 2131361891;
    public final static int import_connect_page_description = 2131361892;
    public final static int import_connect_page_title = 2131361893;
    public final static int import_decompression_page_description = 2131361894;
    public final static int import_decompression_page_title = 2131361895;
    public final static int import_done_page_description = 2131361896;
    public final static int import_done_page_title = 2131361897;
    public final static int import_export_title = 2131361898;
    public final static int import_import_page_description = 2131361899;
    public final static int import_import_page_title = 2131361900;
    public final static int import_introduction_page_description = 2131361901;
    public final static int import_introduction_page_title = 2131361902;
    public final static int import_title = 2131361903;
    public final static int inclusive_issue_download_dialog_text = 2131361904;
    public final static int inclusive_issue_download_dialog_title = 2131361905;
    public final static int issues_title = 2131361906;
    public final static int library_edittext_hint = 2131361908;
    public final static int license_apache_2_0 = 2131361909;
    public final static int license_eventBus_contactInfo = 2131361910;
    public final static int license_eventBus_copyright_info = 2131361911;
    public final static int license_eventBus_homePage = 2131361912;
    public final static int license_eventBus_license_info = 2131361913;
    public final static int license_eventBus_title = 2131361914;
    public final static int license_pagerslidingtabstrip_contactInfo = 2131361915;
    public final static int license_pagerslidingtabstrip_copyright_info = 2131361916;
    public final static int license_pagerslidingtabstrip_homePage = 2131361917;
    public final static int license_pagerslidingtabstrip_license_info = 2131361918;
    public final static int license_pagerslidingtabstrip_title = 2131361919;
    public final static int license_photoview_contactInfo = 2131361920;
    public final static int license_photoview_copyright_info = 2131361921;
    public final static int license_photoview_homePage = 2131361922;
    public final static int license_photoview_license_info = 2131361923;
    public final static int license_photoview_title = 2131361924;
    public final static int license_pinch_contactInfo = 2131361925;
    public final static int license_pinch_copyright_info = 2131361926;
    public final static int license_pinch_homePage = 2131361927;
    public final static int license_pinch_license_info = 2131361928;
    public final static int license_pinch_title = 2131361929;
    public final static int license_slidingmenu_contactInfo = 2131361930;
    public final static int license_slidingmenu_copyright_info = 2131361931;
    public final static int license_slidingmenu_homePage = 2131361932;
    public final static int license_slidingmenu_license_info = 2131361933;
    public final static int license_slidingmenu_title = 2131361934;
    public final static int license_sqlitecursorloader_contactInfo = 2131361935;
    public final static int license_sqlitecursorloader_copyright_info = 2131361936;
    public final static int license_sqlitecursorloader_homePage = 2131361937;
    public final static int license_sqlitecursorloader_license_info = 2131361938;
    public final static int license_sqlitecursorloader_title = 2131361939;
    public final static int license_title = 2131361940;
    public final static int license_viewpageindicator_contactInfo = 2131361941;
    public final static int license_viewpageindicator_copyright_info = 2131361942;
    public final static int license_viewpageindicator_homePage = 2131361943;
    public final static int license_viewpageindicator_license_info = 2131361944;
    public final static int license_viewpageindicator_title = 2131361945;
    public final static int license_viewserver_contactInfo = 2131361946;
    public final static int license_viewserver_copyright_info = 2131361947;
    public final static int license_viewserver_homePage = 2131361948;
    public final static int license_viewserver_license_info = 2131361949;
    public final static int license_viewserver_title = 2131361950;
    public final static int live_title = 2131361951;
    public final static int metered_download_dialog_negative_button = 2131361952;
    public final static int metered_download_dialog_positive_button = 2131361953;
    public final static int metered_download_dialog_text = 2131361954;
    public final static int metered_download_dialog_title = 2131361955;
    public final static int migrate_msg = 2131361956;
    public final static int migrate_progress_msg = 2131361957;
    public final static int migrate_title = 2131361958;
    public final static int migration_done_failed_prefix = 2131361959;
    public final static int migration_done_failed_suffix = 2131361960;
    public final static int migration_done_title = 2131361961;
    public final static int my_issues_title = 2131361962;
    public final static int myaccount_title = 2131361963;
    public final static int new_issue_string = 2131361964;
    public final static int no_internet_connection = 2131361965;
    public final static int nowreading_title = 2131361968;
    public final static int open_link_dialog_header_message = 2131361969;
    public final static int open_link_dialog_title = 2131361970;
    /**
     * The only field from about_title onward without an initializer. The static block copies it
     * from R.string, so unlike the action bar title ids around it, such as tocActionBarTitle, it
     * is not a compile-time constant and cannot be a case label.
     */
    public final static int playlistActionBarTitle;
    public final static int push_new_issue_message = 2131361977;
    /**
     * An int id that refers to a string resource; the URL text itself is not held in this class.
     */
    public final static int service_plus_url = 2131361980;
    public final static int sharingActionBarTitle = 2131361983;
    public final static int single_issue_amazon_mib_missing = 2131361984;
    public final static int single_issue_decompress_failed = 2131361985;
    public final static int single_issue_download_dialog_negative_button = 2131361986;
    public final static int single_issue_download_dialog_text = 2131361987;
    public final static int single_issue_download_dialog_title = 2131361988;
    public final static int single_issue_download_failed = 2131361989;
    public final static int single_issue_download_title = 2131361990;
    public final static int single_issue_license_app_fail = 2131361991;
    public final static int single_issue_no_internet_message = 2131361992;
    public final static int single_issue_no_internet_title = 2131361993;
    public final static int store_download_failed = 2131362013;
    public final static int store_download_issue_button = 2131362014;
    public final static int store_downloading = 2131362015;
    public final static int store_read_issue_button = 2131362016;
    public final static int store_ready_to_download = 2131362017;
    public final static int store_ready_to_read = 2131362018;
    public final static int subscribe_button_text = 2131362019;
    public final static int subscription_active_text = 2131362020;
    public final static int subscriptions_popup_title = 2131362021;
    public final static int textHint = 2131362022;
    public final static int title_activity_media_activity_fragment = 2131362025;
    public final static int tocActionBarTitle = 2131362026;
    public final static int unable_to_fetch_appconfig = 2131362027;
    public final static int unable_to_fetch_library = 2131362028;
    public final static int unable_to_start_download = 2131362029;
    public final static int unread_issues_title = 2131362030;
    public final static int wizard_doneButton_text = 2131362031;
    public final static int wizard_nextButton_text = 2131362032;
    public final static int wizard_prevButton_text = 2131362033;
    /**
     * Declared last although its name belongs elsewhere in the list. Field position has no effect
     * on any value, since each field is reached by its name.
     */
    public final static int sliding_menu_fadedegree = 2131361994;

    /**
     * Runs once, on the first access that initializes the class, such as reading a blank final
     * above; code that reads only literal fields never runs it. No assignment here reads another
     * field of this class, so their order has no effect. Each blank final declared above has
     * exactly one line in this block.
     */
    static
    {
        alerts_title = R.string.alerts_title;
        activitychooserview_choose_application = R.string.activitychooserview_choose_application;
        activity_chooser_view_see_all = R.string.activity_chooser_view_see_all;
        // A literal assigned here rather than in the declaration. The field holds the same kind of
        // number, but as a blank final it is read from this class at run time and callers do not
        // inline it.
        compressProgressBarTitle = 2131361852;
        compress_error_notification_message = R.string.compress_error_notification_message;
        compress_notification_message = R.string.compress_notification_message;
        decompress_error_notification_message = R.string.decompress_error_notification_message;
        push_gcm_sender_id = R.string.push_gcm_sender_id;
        playlist_artist_album_separator = R.string.playlist_artist_album_separator;
        dialog_button_NO = R.string.dialog_button_NO;
        playlist_unknown_title = R.string.playlist_unknown_title;
        playlist_unknown_album = R.string.playlist_unknown_album;
        // Set from a literal, while the two playlist ids on the lines above are copied from
        // R.string.
        playlist_unknown_artist = 2131361974;
        shareactionprovider_share_with = R.string.shareactionprovider_share_with;
        shareactionprovider_share_with_application = R.string.shareactionprovider_share_with_application;
        failLoadDemoIssue = R.string.failLoadDemoIssue;
        favorites_already_added = R.string.favorites_already_added;
        read_now_message = R.string.read_now_message;
        read_now_title = R.string.read_now_title;
        dialog_button_YES = R.string.dialog_button_YES;
        feedback_title = R.string.feedback_title;
        decompressProgressBarTitle = 2131361857;
        playlistActionBarTitle = R.string.playlistActionBarTitle;
        // Last of the twenty-four assignments. It gives the blank final declared near the top its
        // literal value, matching the twenty-four fields declared without an initializer.
        com_appboy_push_gcm_sender_id = 2131361835;
    }
}
