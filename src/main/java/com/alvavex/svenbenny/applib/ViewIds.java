/*
 * Holds int view ids drawn from three sources: copies of R.id in the declaration, literals in the
 * declaration, and blank finals that the static block assigns from either R.id or a literal. Only
 * the declaration-level literals are certain compile-time constants that other classes inline and
 * may use as switch case labels. Every field assigned in the static block is read from this class
 * at run time, and the first such read runs its static initialization. Names such as slide,
 * slidingmenumain and scrubber_thumbnail also occur in LayoutIds, where they copy R.layout instead
 * of R.id.
 */
package com.alvavex.svenbenny.applib;

public final class ViewIds {
	/**
	 * Copied from R.id in the declaration. Whether it is a compile-time constant, and so can be
	 * inlined or used as a case label, depends on whether R.id.bookmarkIcon is one.
	 */
	public final static int bookmarkIcon = R.id.bookmarkIcon;
	/**
	 * Blank final, like every field below that lacks an initializer. The static block assigns it
	 * exactly once, and the compiler rejects the class if an assignment there is missing or
	 * repeated.
	 */
	public final static int com_appboy_cross_promotion_small_card_image;
	public final static int com_appboy_cross_promotion_small_card_price;
	public final static int com_appboy_cross_promotion_small_card_recommendation_tab;
	public final static int com_appboy_cross_promotion_small_card_review_count;
	public final static int com_appboy_cross_promotion_small_card_star_rating;
	public final static int com_appboy_cross_promotion_small_card_subtitle;
	public final static int com_appboy_cross_promotion_small_card_title;
	public final static int com_appboy_feed;
	public final static int com_appboy_feed_empty_feed;
	public final static int com_appboy_feed_loading_spinner;
	public final static int com_appboy_feed_network_error;
	public final static int com_appboy_feedback;
	public final static int com_appboy_feedback_cancel;
	public final static int com_appboy_feedback_email;
	public final static int com_appboy_feedback_is_bug;
	public final static int com_appboy_feedback_message;
	public final static int com_appboy_feedback_navigation_bar;
	public final static int com_appboy_feedback_root;
	public final static int com_appboy_feedback_send;
	public final static int com_appboy_notification_content;
	public final static int com_appboy_notification_icon;
	public final static int com_appboy_notification_time;
	public final static int com_appboy_notification_title;
	public final static int com_appboy_short_news_card_description;
	public final static int com_appboy_short_news_card_domain;
	public final static int com_appboy_short_news_card_image;
	public final static int com_appboy_short_news_card_title;
	public final static int com_appboy_slideup_drawer_arrow;
	public final static int com_appboy_slideup_drawer_content;
	public final static int com_appboy_slideup_drawer_handle;
	public final static int com_appboy_slideup_drawer_message;
	public final static int com_appboy_text_announcement_card_description;
	public final static int com_appboy_text_announcement_card_domain;
	public final static int com_appboy_text_announcement_card_title;
	public final static int delete;
	public final static int deckViewIndicator = R.id.deckViewIndicator;
	public final static int TowerView;
	public final static int bottom = R.id.bottom;
	public final static int fullscreen = R.id.fullscreen;
	public final static int hybrid = R.id.hybrid;
	public final static int left = R.id.left;
	public final static int logButtonTitle = R.id.logButtonTitle;
	public final static int margin = R.id.margin;
	public final static int mediaVideoView = R.id.mediaVideoView;
	public final static int none = R.id.none;
	public final static int normal = R.id.normal;
	public final static int overlay = R.id.overlay;
	public final static int playlistItemTotalTimeFrame = R.id.playlistItemTotalTimeFrame;
	public final static int playlistItemVerticalDivider = R.id.playlistItemVerticalDivider;
	public final static int remove_bookmark_button;
	public final static int satellite = R.id.satellite;
	public final static int scrubberContent = R.id.scrubberContent;
	public final static int scrubberHandle = R.id.scrubberHandle;
	public final static int scrubberVerticalName = R.id.scrubberVerticalName;
	/**
	 * A view id from R.id. LayoutIds.slide has the same name but copies R.layout, so it names a
	 * different resource type and cannot stand in for this one.
	 */
	public final static int slide = R.id.slide;
	public final static int slidingmenumain;
	public final static int sliding_menu_new_items;
	public final static int sliding_menu_button_next_item;
	public final static int terrain = R.id.terrain;
	public final static int top = R.id.top;
	public final static int triangle = R.id.triangle;
	public final static int turn_overlay = R.id.turn_overlay;
	public final static int underline = R.id.underline;
	public final static int vertical_name;
	public final static int right = R.id.right;
	/**
	 * progress, progress_percent, progress_number and title are declaration-level literals. Every
	 * class reading them has the numbers compiled in and sees a change here only after it is
	 * recompiled.
	 */
	public final static int progress = 2131165332;
	public final static int progress_percent = 2131165333;
	public final static int progress_number = 2131165334;
	public final static int title = 2131165211;
	/**
	 * From here to menu_fragment, only dialogTitleContainer and dialogTitle have initializers,
	 * both literals. The rest are blank finals set in the static block, most from R.id, with icon,
	 * image, bookmark_item and menu_fragment set from literals.
	 */
	public final static int default_activity_button;
	public final static int icon;
	public final static int image;
	public final static int expand_activities_button;
	public final static int bookmarksListView;
	public final static int favorites_plus_button;
	public final static int deckView;
	public final static int action_bar_title;
	public final static int activity_chooser_view_content;
	public final static int dialogTitleContainer = 2131165267;
	public final static int list_item;
	public final static int dialogTitle = 2131165268;
	public final static int favoritesGridView;
	public final static int bookmark_item;
	public final static int bookmark_thumbnail;
	/**
	 * Set from a literal in the static block. LayoutIds.menu_fragment has the same name but copies
	 * R.layout, and nothing ties the two values together.
	 */
	public final static int menu_fragment;

	public final static int towerFrame = R.id.towerFrame;
	public final static int playlistList;
	public final static int playlistMediaController;
	public final static int slideShowFrame;
	public final static int slideShowPageIndicator;
	public final static int scrubber_drawer;
	/**
	 * 'public static final' here and 'public final static' elsewhere are the same modifiers in a
	 * different order, with no difference in meaning.
	 */
	public static final int back = R.id.back;
	public static final int forward = R.id.forward;
	public static final int reload = R.id.reload;
	public static final int externalBrowser = R.id.externalBrowser;

	/**
	 * tocActionItem through issueViewFrame are blank finals. The static block copies menuItemGroup
	 * from R.id and gives the four action items and issueViewFrame literals, so none of them can
	 * serve as a case label.
	 */
	public final static int tocActionItem;
	public final static int bookmarksActionItem;
	public final static int playlistActionItem;
	public final static int shareActionItem;
	public final static int menuItemGroup;
	public final static int issueViewFrame;

	/**
	 * Also a blank final set from a literal in the static block.
	 */
	public final static int contentFrame;
	/**
	 * Every field from horizontalDivider1 to mediaController_totalTime is a declaration-level
	 * literal, and their values are all distinct. The whole media controller group can therefore
	 * share one switch as case labels.
	 */
	public final static int horizontalDivider1 = 2131165330;
	public final static int indicator = 2131165340;
	public final static int mediaControllerAlbum = 2131165345;
	public final static int mediaControllerArtist = 2131165344;
	public final static int mediaControllerButtonsFrame = 2131165347;
	public final static int mediaControllerFrame = 2131165342;
	public final static int mediaControllerSeekbarFrame = 2131165353;
	public final static int mediaControllerTitle = 2131165346;
	public final static int mediaController_CurrentItemInfo = 2131165343;
	public final static int mediaController_elapsedTime = 2131165354;
	public final static int mediaController_fastForward_button = 2131165351;
	public final static int mediaController_next_button = 2131165352;
	public final static int mediaController_playPause_button = 2131165350;
	public final static int mediaController_previous_button = 2131165348;
	public final static int mediaController_rewind_button = 2131165349;
	public final static int mediaController_seekBar = 2131165356;
	public final static int mediaController_totalTime = 2131165355;
	/**
	 * pager and the playlistItem, playlistView and scrubber fields below are blank finals. pager
	 * and scrubberSeekBar get literals in the static block and the others are copied from R.id,
	 * while playlistItemFrame between them is a declaration-level literal.
	 */
	public final static int pager;
	public final static int playlistItemFrame = 2131165359;
	public final static int playlistItemPlayingIndicator;
	public final static int playlistItemTextBottomLine;
	public final static int playlistItemTextTopLine;
	public final static int playlistItemTotalTime;
	public final static int playlistView;
	public final static int scrubber;
	public final static int scrubberSeekBar;
	public final static int scrubber_indicator;
	public final static int scrubber_thumbnail;
	public final static int selected_view = 2131165197;
	/**
	 * Set from a literal in the static block, while the icon and textview button ids below it are
	 * copied from R.id. LayoutIds.sliding_menu_button is a separate layout id.
	 */
	public final static int sliding_menu_button;
	public final static int sliding_menu_button_icon;
	public final static int sliding_menu_textview_button;
	public final static int status_bar_latest_event_content;
	public final static int tag = 2131165220;
	public final static int verticalFrame;
	/**
	 * The four webview_dialog ids are declaration-level literals. LayoutIds.webview_dialog shares
	 * the first name but copies R.layout, and nothing ties their values together.
	 */
	public final static int webview_dialog = 2131165402;
	public final static int webview_dialog_expand_button = 2131165403;
	public final static int webview_dialog_loading_progress = 2131165405;
	public final static int webview_dialog_webview = 2131165404;

    /**
     * Every field is static, so an instance holds no state. Creating one triggers the static
     * initialization below if nothing has triggered it yet, and field reads through an instance
     * still resolve to the static fields.
     */
    public ViewIds()
    {
    }

    /**
     * Runs once, after the declaration-level initializers above. No assignment reads another field
     * of this class, so reordering lines changes nothing. Each blank final declared above must be
     * assigned on exactly one line here.
     */
    static
    {
        deckView = R.id.deckView;
        action_bar_title = R.id.action_bar_title;
        activity_chooser_view_content = R.id.activity_chooser_view_content;
        list_item = R.id.list_item;
        com_appboy_feed_loading_spinner = R.id.com_appboy_feed_loading_spinner;
        com_appboy_feed_network_error = R.id.com_appboy_feed_network_error;
        com_appboy_feed_empty_feed = R.id.com_appboy_feed_empty_feed;
        com_appboy_feed = R.id.com_appboy_feed;
        com_appboy_feedback_root = R.id.com_appboy_feedback_root;
        com_appboy_feedback_cancel = R.id.com_appboy_feedback_cancel;
        bookmarksListView = R.id.bookmarksListView;
        favorites_plus_button = R.id.favorites_plus_button;
        com_appboy_feedback_navigation_bar = R.id.com_appboy_feedback_navigation_bar;
        com_appboy_feedback_send = R.id.com_appboy_feedback_send;
        com_appboy_feedback_email = R.id.com_appboy_feedback_email;
        com_appboy_feedback_message = R.id.com_appboy_feedback_message;
        com_appboy_feedback_is_bug = R.id.com_appboy_feedback_is_bug;
        status_bar_latest_event_content = R.id.status_bar_latest_event_content;
        com_appboy_feedback = R.id.com_appboy_feedback;
        favoritesGridView = R.id.favoritesGridView;
        bookmark_thumbnail = R.id.bookmark_thumbnail;
        vertical_name = R.id.vertical_name;
        // bookmark_item takes a literal, while bookmark_thumbnail, assigned just above, is copied
        // from R.id.
        bookmark_item = 2131165272;
        playlistItemPlayingIndicator = R.id.playlistItemPlayingIndicator;
        playlistItemTextTopLine = R.id.playlistItemTextTopLine;
        playlistItemTextBottomLine = R.id.playlistItemTextBottomLine;
        playlistItemTotalTime = R.id.playlistItemTotalTime;
        playlistView = R.id.playlistView;
        playlistList = R.id.playlistList;
        playlistMediaController = R.id.playlistMediaController;
        slideShowFrame = R.id.slideShowFrame;
        slideShowPageIndicator = R.id.slideShowPageIndicator;
        scrubber = R.id.scrubber;
        com_appboy_short_news_card_description = R.id.com_appboy_short_news_card_description;
        com_appboy_short_news_card_domain = R.id.com_appboy_short_news_card_domain;
        com_appboy_cross_promotion_small_card_star_rating = R.id.com_appboy_cross_promotion_small_card_star_rating;
        com_appboy_cross_promotion_small_card_review_count = R.id.com_appboy_cross_promotion_small_card_review_count;
        com_appboy_cross_promotion_small_card_price = R.id.com_appboy_cross_promotion_small_card_price;
        com_appboy_short_news_card_image = R.id.com_appboy_short_news_card_image;
        com_appboy_short_news_card_title = R.id.com_appboy_short_news_card_title;
        com_appboy_text_announcement_card_domain = R.id.com_appboy_text_announcement_card_domain;
        com_appboy_text_announcement_card_description = R.id.com_appboy_text_announcement_card_description;
        com_appboy_text_announcement_card_title = R.id.com_appboy_text_announcement_card_title;
        com_appboy_cross_promotion_small_card_recommendation_tab = R.id.com_appboy_cross_promotion_small_card_recommendation_tab;
        com_appboy_cross_promotion_small_card_subtitle = R.id.com_appboy_cross_promotion_small_card_subtitle;
        com_appboy_cross_promotion_small_card_title = R.id.com_appboy_cross_promotion_small_card_title;
        com_appboy_cross_promotion_small_card_image = R.id.com_appboy_cross_promotion_small_card_image;
        delete = R.id.delete;
        com_appboy_notification_time = R.id.com_appboy_notification_time;
        com_appboy_notification_title = R.id.com_appboy_notification_title;
        com_appboy_notification_content = R.id.com_appboy_notification_content;
        com_appboy_notification_icon = R.id.com_appboy_notification_icon;
        com_appboy_slideup_drawer_arrow = R.id.com_appboy_slideup_drawer_arrow;
        com_appboy_slideup_drawer_handle = R.id.com_appboy_slideup_drawer_handle;
        com_appboy_slideup_drawer_content = R.id.com_appboy_slideup_drawer_content;
        com_appboy_slideup_drawer_message = R.id.com_appboy_slideup_drawer_message;
        scrubber_drawer = R.id.scrubber_drawer;
        scrubber_thumbnail = R.id.scrubber_thumbnail;
        verticalFrame = R.id.verticalFrame;
        scrubber_indicator = R.id.scrubber_indicator;
        // The only scrubber field set from a literal; the other scrubber ids are copied from R.id.
        scrubberSeekBar = 2131165376;
        sliding_menu_button_icon = R.id.sliding_menu_button_icon;
        sliding_menu_textview_button = R.id.sliding_menu_textview_button;
        sliding_menu_new_items = R.id.sliding_menu_new_items;
        sliding_menu_button_next_item = R.id.sliding_menu_button_next_item;
        slidingmenumain = R.id.slidingmenumain;
        TowerView = R.id.TowerView;
        default_activity_button = R.id.default_activity_button;
        expand_activities_button = R.id.expand_activities_button;
        menuItemGroup = R.id.menuItemGroup;
        // The assignments from here to the end all use literals instead of R.id. The fields are
        // still blank finals, so callers read them at run time rather than inlining the numbers.
        sliding_menu_button = 2131165380;
        bookmarksActionItem = 2131165425;
        contentFrame = 2131165336;
        icon = 2131165210;
        image = 2131165207;
        issueViewFrame = 2131165337;
        menu_fragment = 2131165357;
        pager = 2131165338;
        playlistActionItem = 2131165423;
        remove_bookmark_button = 2131165275;
        shareActionItem = 2131165424;
        tocActionItem = 2131165422;
    }
}
