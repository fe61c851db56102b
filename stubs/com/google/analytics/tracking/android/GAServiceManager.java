// Stand-in for Google Analytics v2's com.google.analytics.tracking.android.GAServiceManager: there is nothing queued to dispatch.
package com.google.analytics.tracking.android;

public class GAServiceManager {
    private static final GAServiceManager INSTANCE = new GAServiceManager();

    private GAServiceManager() {
    }

    public static GAServiceManager getInstance() {
        return INSTANCE;
    }

    public void setDispatchPeriod(int dispatchPeriodInSeconds) {
    }

    /**
     * Empty here; the library sends queued hits.
     */
    public void dispatch() {
    }
}
