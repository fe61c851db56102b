/*
 * Carries one analytics report: an event name, a string-to-string parameter map and a screen tag,
 * all public and filled in by whoever sends it. The nested classes only hold string values to use
 * as event names and parameter keys. Some keys repeat across the two key sets: "duration" appears
 * in both, and EXIT_ARTICLE has the same value as ARTICLE. Those pairs therefore land on the same
 * map entry if both are put into one event.
 */
package com.alvavex.svenbenny.mibkit.events;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics event used to pass an extra information is reported with analytics event
 * to the receiving method.
 */
public class AnalyticsEvent {
    /**
     * Event names to store in mEvent; each value is the readable label itself.
     */
    public static class EVENT {
        /** Common Events */
        public static String ARTICLE_VIEWED = "Article Viewed";
        public static String ARTICLE_SHARED = "Article Shared";
        public static String VIDEO_PLAYED = "Video Played";

        public static String ISSUE_DELIVERED = "Issue Delivered";
        public static String ISSUE_DELIVERY_FAILED = "Issue Delivery Failed";
        public static String ISSUE_OPENED = "Issue Opened";
        public static String GESTURE = "Gesture";
        public static String APP_EXIT = "App Exit";

        public static String LINK_INVOKED = "Link Invoked";
    }

    /** List of Parameter which is used for report analytics, Attribute and Share Event */
    public static class ATTRIBUTE_PARAM {
        public static String ARTICLE = "article";
        public static String ISSUE = "issue";
        public static String TYPE = "type";
        public static String NAVIGATION = "navigation method";

        public static String SHARE_METHOD = "method";

        public static String DURATION = "duration";
        public static String VIDEO_ID = "video id";
        public static String GESTURE = "gesture";
        public static String ARTICLES_READ = "articles read";
        public static String SHARED_PAGES = "shared pages";

        public static String LINK_TYPE = "link type";
        public static String LINK = "link";
    }

    /**
     * Keys for reported measures such as read percentage, download time and issue size.
     */
    public static class REPORTING_ATTRIBUTE_PARAM {
        public static String DURATION = "duration";
        public static String PCT_READ = "pct read";
        public static String DOWNLOAD_TIME = "download time";
        public static String ISSUE_SIZE = "issue size";
        public static String EXIT_ARTICLE = "article";
    }

    /**
     * Starts empty for each event; a later put with an equal key replaces the earlier value.
     */
    public Map<String, String> mParameters = new HashMap<>();

    /**
     * Null until the sender sets it.
     */
    public String mEvent = null;

    /**
     * Null unless the sender names the screen the event came from.
     */
    public String mScreenTag = null;
}
