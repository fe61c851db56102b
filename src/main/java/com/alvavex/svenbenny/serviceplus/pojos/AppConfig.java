/*
 * Maps the app configuration JSON onto a tree of private nested classes through Jackson field
 * annotations, then flattens that tree into getters so callers never touch the nested types. Each
 * section (subscription API, integrations, live window, sharing) is its own JSON object, and a
 * section absent from the JSON leaves its field null. Getters for the subscription API, live
 * window and sharing sections, and for the integrations object itself, dereference without checks
 * and need those sections present; most integration getters instead return null when their own
 * subsection is missing. The up-to-date flag comes from no JSON key and is kept by callers through
 * setUpToDate.
 */
package com.alvavex.svenbenny.serviceplus.pojos;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AppConfig {
    /**
     * Starts false on every new instance, so freshly parsed config reads as not up to date until a
     * caller sets it.
     */
    private boolean isUpToDate = false;

    // These functions provide an easy interface to the fetched app configuration
    @JsonProperty("test_device")
    private boolean test_device;
    public boolean isTestDevice(){
        return test_device;
    }


    @JsonProperty("subscription_api")
    private SubscriptionApi subscription_api;
    /**
     * Static nested, so Jackson can create it without an enclosing AppConfig instance; the same
     * holds for every nested class here.
     */
    private static class SubscriptionApi{
        @JsonProperty("state")
        String state;
        @JsonProperty("my_account_view")
        MyAccountView my_account_view;
        private static class MyAccountView{
            @JsonProperty("url")
            public String url;
            @JsonProperty("height")
            public int height;
            @JsonProperty("width")
            public int width;
            @JsonProperty("initial_launch")
            public boolean initial_launch;
        }
        @JsonProperty("promotion")
        Promotion promotion;
        private static class Promotion{
            @JsonProperty("code")
            String code;
            @JsonProperty("message")
            String message;
        }
    }

    public String getSubscriptionApiState(){
        return subscription_api.state;
    }

    public boolean isSubscriptionApiEnabled(){
        // Case-sensitive: any state other than exactly "inactive" counts as enabled, so "active"
        // and "INACTIVE" both give true; a null state throws NullPointerException.
        return !subscription_api.state.equals("inactive");
    }

    /**
     * Reads through my_account_view, which must be present in the JSON; the same holds for the
     * width, height and URL getters below.
     */
    public boolean isMyAccountViewInitialLaunch(){
        return subscription_api.my_account_view.initial_launch;
    }

    public int getMyAccountViewWidth(){
        return subscription_api.my_account_view.width;
    }

    public int getMyAccountViewHeight(){
        return subscription_api.my_account_view.height;
    }

    public String getMyAccountViewUrl(){
        return subscription_api.my_account_view.url;
    }

    /**
     * The promotion object must be present; its code and message are each null when their keys are
     * absent.
     */
    public String getPromotionCode() {
        return subscription_api.promotion.code;
    }

    public String getPromotionMessage() {
        return subscription_api.promotion.message;
    }

    @JsonProperty("issue_image_url_template")
    private String issue_image_url_template;
    public String getIssueImageUrlTemplate() {
        return issue_image_url_template;
    }

    @JsonProperty("subscription_image_url_template")
    private String subscription_image_url_template;
    public String getSubscriptionImageUrlTemplate() {
        return subscription_image_url_template;
    }

    @JsonProperty("integrations")
    private Integrations integrations;
    private static class Integrations {
        @JsonProperty("localytics")
        Localytics localytics;
        private static class Localytics{
            @JsonProperty("key")
            String key;
        }

        @JsonProperty("omniture")
        Omniture omniture;
        private static class Omniture{
            @JsonProperty("key")
            String key;
            @JsonProperty("offline_reporting")
            boolean offline_reporting;
            @JsonProperty("tracking_server")
            String tracking_server;

        }

        @JsonProperty("flurry")
        Flurry flurry;
        private static class Flurry{
            @JsonProperty("key")
            String key;
        }

        @JsonProperty("google")
        Google google;
        private static class Google{
            @JsonProperty("key")
            String key;
        }

        @JsonProperty("appboy")
        AppBoy appboy;
        private static class AppBoy{
            @JsonProperty("key")
            String key;
        }

        @JsonProperty("fiksu")
        Fiksu fiksu;
        private static class Fiksu{
            // Only whether this section is present is used.
            @JsonProperty("x")
            String x;
        }

        @JsonProperty("tapjoy")
        Tapjoy tapjoy;
        private static class Tapjoy{
            @JsonProperty("key")
            String key;
            @JsonProperty("secret")
            String secret;
            @JsonProperty("zactionid")
            String zactionid;
        }

    }

    /**
     * Returns null when its subsection is absent; the integrations object itself must be present,
     * as for every integration getter below.
     */
    public String getLocalyticsKey() {
        return integrations.localytics != null ? integrations.localytics.key : null;
    }

    public String getOmnitureKey() {
        return integrations.omniture != null ? integrations.omniture.key : null;
    }

    /**
     * Unlike the key getter above, this and the tracking-server getter read the subsection without
     * a null check, so it must be present.
     */
    public boolean isOmnitureOfflineReportingEnabled() {
        return integrations.omniture.offline_reporting;
    }

    public String getOmnitureTrackingServer() {
        return integrations.omniture.tracking_server;
    }

    public String getFlurryKey() {
        return integrations.flurry != null ? integrations.flurry.key : null;
    }

    public String getGoogleAnalyticsKey() {
        return integrations.google != null ? integrations.google.key : null;
    }

    /**
     * Presence alone decides: an empty JSON object for this key gives true, while an absent key or
     * explicit null gives false.
     */
    public boolean isAppBoyEnabled() {
        return integrations.appboy != null;
    }

    public String getAppBoyKey() {
        return integrations.appboy != null ? integrations.appboy.key : null;
    }

    public boolean isFiksuEnabled() {
        return integrations.fiksu != null;
    }

    /**
     * This and the next two getters read the subsection without a null check, so it must be
     * present when any of them is called.
     */
    public String getTapjoyKey() {
        return integrations.tapjoy.key;
    }

    public String getTapjoySecret() {
        return integrations.tapjoy.secret;
    }

    public String getTapjoyActionId() {
        return integrations.tapjoy.zactionid;
    }

    @JsonProperty("live_window")
    private LiveWindow live_window;
    private static class LiveWindow{
        @JsonProperty("url")
        String url;
        @JsonProperty("height")
        int height;
        @JsonProperty("width")
        int width;
        @JsonProperty("show_external_browser_button")
        boolean show_external_browser_button;
    }

    /**
     * Like the other live-window getters, this needs the live_window section present; height and
     * width are 0 when their keys are absent.
     */
    public int getLiveWindowHeight() {
        return live_window.height;
    }

    public int getLiveWindowWidth() {
        return live_window.width;
    }

    public String getLiveWindowUrl() {
        return live_window.url;
    }

    public boolean showLiveWindowExternalBrowserButton() {
        return live_window.show_external_browser_button;
    }

    @JsonProperty("sharing")
    private Sharing sharing;
    private static class Sharing{
        @JsonProperty("url")
        String url;
        @JsonProperty("enabled")
        boolean enabled;
        @JsonProperty("print_enabled")
        boolean print_enabled;
    }

    /**
     * The sharing getters need the section present; the two flags are false when their keys are
     * absent.
     */
    public boolean isSharingEnabled() {
        return sharing.enabled;
    }

    public boolean isPrintEnabled() {
        return sharing.print_enabled;
    }

    public String getSharingUrl() {
        return sharing.url;
    }

    @JsonProperty("forgotten_password_url")
    private String forgotten_password_url;
    public String getForgottenPasswordUrl() {
        return forgotten_password_url;
    }

    @JsonProperty("inclusive_issue_id")
    private int inclusive_issue_id;
    /**
     * 0 when the key is absent, since the field is a primitive int.
     */
    public int getInclusiveIssueId() {
        return inclusive_issue_id;
    }

    public boolean isUpToDate() {
        return isUpToDate;
    }

    public void setUpToDate(boolean isUpToDate) {
        this.isUpToDate = isUpToDate;
    }
}
