package com.alvavex.svenbenny.serviceplus.events;

/**
 * Posted when the app config request (v5/config) has finished, or a cached config is served.
 */
public class ServicePlusGetAppConfigCompleteEvent extends ServicePlusBaseEvent {

    /**
     * Each constructor passes a different mix of exception and cachedDataOutOfDate to
     * ServicePlusBaseEvent; this one passes neither.
     */
    public ServicePlusGetAppConfigCompleteEvent() {
    }

    public ServicePlusGetAppConfigCompleteEvent(Exception exception) {
        super(exception);
    }

    public ServicePlusGetAppConfigCompleteEvent(Exception exception, boolean cachedDataOutOfDate) {
        super(exception, cachedDataOutOfDate);
    }

    public ServicePlusGetAppConfigCompleteEvent(boolean cachedDataOutOfDate) {
        super(cachedDataOutOfDate);
    }

}
