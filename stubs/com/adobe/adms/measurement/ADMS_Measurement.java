// Stand-in for Adobe/Omniture AppMeasurement's com.adobe.adms.measurement.ADMS_Measurement: states, links and events stay on the device; nothing is sent.
package com.adobe.adms.measurement;

import android.app.Activity;

import java.util.Hashtable;

public final class ADMS_Measurement {
    private static final ADMS_Measurement INSTANCE = new ADMS_Measurement();

    private ADMS_Measurement() {
    }

    public static ADMS_Measurement sharedInstance(Activity activity) {
        return INSTANCE;
    }

    public static ADMS_Measurement sharedInstance() {
        return INSTANCE;
    }

    /**
     * Both arguments are ignored here, unlike the SDK, which sends later hits to these report
     * suites on this tracking server.
     */
    public void configureMeasurement(String reportSuiteIDs, String trackingServer) {
    }

    public void setOfflineTrackingEnabled(boolean enabled) {
    }

    public void setOfflineHitLimit(int limit) {
    }

    public void setSSL(boolean ssl) {
    }

    public void startActivity(Activity activity) {
    }

    public void stopActivity() {
    }

    public void trackAppState(String appState) {
    }

    public void trackLink(String linkURL, String linkType, String linkName, Hashtable<String, Object> contextData,
            Hashtable<String, Object> variables) {
    }

    public void trackEvents(String events, Hashtable<String, Object> contextData) {
    }
}
