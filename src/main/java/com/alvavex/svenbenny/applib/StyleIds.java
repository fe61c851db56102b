/*
 * Gathers style resource ids as named int constants for code that must pass a style id, as
 * TocDialogFragment does for its window animations. Each field is a static final int literal, so
 * the compiler copies its value into every class that reads it; after a value changes here, those
 * classes must be recompiled to pick it up.
 */
package com.alvavex.svenbenny.applib;

/**
 * Holds only static constants and is used purely by name, as StyleIds.X.
 */
public final class StyleIds {

	public static final int ActionBarButtonStyle = 2131427328;
	public static final int ActionBarIssueTitleText = 2131427329;
	public static final int AppTheme = 2131427426;
	public static final int Appboy = 2131427330;
	public static final int Appboy_Button = 2131427331;
	public static final int Appboy_Cards = 2131427332;
	public static final int Appboy_Cards_CrossPromotionSmall = 2131427333;
	public static final int Appboy_Cards_CrossPromotionSmall_Image = 2131427334;
	public static final int Appboy_Cards_CrossPromotionSmall_Layout = 2131427335;
	public static final int Appboy_Cards_CrossPromotionSmall_Price = 2131427336;
	public static final int Appboy_Cards_CrossPromotionSmall_RatingBar = 2131427337;
	public static final int Appboy_Cards_CrossPromotionSmall_RecommendationTab = 2131427338;
	public static final int Appboy_Cards_CrossPromotionSmall_ReviewCount = 2131427339;
	public static final int Appboy_Cards_CrossPromotionSmall_Subtitle = 2131427340;
	public static final int Appboy_Cards_CrossPromotionSmall_Title = 2131427341;
	public static final int Appboy_Cards_ShortNews = 2131427342;
	public static final int Appboy_Cards_ShortNews_Description = 2131427343;
	public static final int Appboy_Cards_ShortNews_Domain = 2131427344;
	public static final int Appboy_Cards_ShortNews_Image = 2131427345;
	public static final int Appboy_Cards_ShortNews_Title = 2131427346;
	public static final int Appboy_Cards_TextAnnouncement = 2131427347;
	public static final int Appboy_Cards_TextAnnouncement_Description = 2131427348;
	public static final int Appboy_Cards_TextAnnouncement_Domain = 2131427349;
	public static final int Appboy_Cards_TextAnnouncement_Title = 2131427350;
	public static final int Appboy_EventContent = 2131427351;
	public static final int Appboy_EventContent_Time = 2131427352;
	public static final int Appboy_EventContent_Title = 2131427353;
	public static final int Appboy_Feed = 2131427354;
	public static final int Appboy_Feed_Empty = 2131427355;
	public static final int Appboy_Feed_List = 2131427356;
	public static final int Appboy_Feed_NetworkErrorBody = 2131427357;
	public static final int Appboy_Feed_NetworkErrorTitle = 2131427358;
	public static final int Appboy_Feedback = 2131427359;
	public static final int Appboy_Feedback_EmailEditText = 2131427360;
	public static final int Appboy_Feedback_IsBugCheckBox = 2131427361;
	public static final int Appboy_Feedback_Layout = 2131427362;
	public static final int Appboy_Feedback_MessageEditText = 2131427363;
	public static final int Appboy_Feedback_NavigationBar = 2131427364;
	public static final int Appboy_Feedback_NavigationBarCancelButton = 2131427365;
	public static final int Appboy_Feedback_NavigationBarSendButton = 2131427366;
	public static final int Appboy_Slideup = 2131427367;
	public static final int Appboy_Slideup_Drawer = 2131427368;
	public static final int Appboy_Slideup_DrawerArrow = 2131427369;
	public static final int Appboy_Slideup_DrawerMessage = 2131427370;
	public static final int Appboy_Slideup_TopShadow = 2131427371;
	public static final int BookmarkSpinnerText = 2131427373;
	public static final int BookmarksAnimationStyle = 2131427374;
	public static final int BookmarksDialogStyle = 2131427375;
	public static final int ButtonBar = 2131427377;
	public static final int ButtonBarButton = 2131427378;
	public static final int FullscreenFragment = 2131427383;
	public static final int FullscreenFragment_noAnimation = 2131427384;
	public static final int LicensesPopup = 2131427388;
	public static final int MainAnimationStyle = 2131427390;
	public static final int MediaActivityFragment = 2131427391;
	public static final int ModalPopup = 2131427392;
	public static final int ModalPopup_flip = 2131427393;
	public static final int ModalPopup_zoom = 2131427394;
	public static final int OrientationLockStyle = 2131427398;
	public static final int PlaylistAnimationStyle = 2131427400;
	public static final int PopupFlipAnimation_Window = 2131427401;
	public static final int PopupZoomAnimation_Window = 2131427402;
	public static final int ScrubberContentStyle = 2131427405;
	public static final int ScrubberGalleryStyle = 2131427406;
	public static final int ScrubberHandleStyle = 2131427407;
	public static final int ScrubberSeekbarStyle = 2131427408;
	public static final int ScrubberStyle = 2131427409;
	public static final int ScrubberTitleStyle = 2131427410;
	public static final int SlidingMenuButtonStyle = 2131427412;
	public static final int SlidingMenuNewItemsStyle = 2131427413;
	/**
	 * Set by TocDialogFragment as the animation style of its dialog window.
	 */
	public static final int TOCAnimationStyle = 2131427415;
	public static final int TextAppearance_TabPageIndicator = 2131427416;
	public static final int Theme_AlvaVexTheme = 2131427417;
	public static final int Theme_PageIndicatorDefaults = 2131427419;
	public static final int WebViewFragment = 2131427420;
	public static final int Widget = 2131427421;
	public static final int Widget_ActivityChooserView = 2131427422;
	public static final int Widget_IconPageIndicator = 2131427423;
	public static final int Widget_AlvaVex_ActionBar = 2131427424;
	public static final int Widget_TabPageIndicator = 2131427425;

}
