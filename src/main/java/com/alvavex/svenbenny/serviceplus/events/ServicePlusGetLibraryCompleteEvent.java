package com.alvavex.svenbenny.serviceplus.events;

/**
 * Posted when the library request (v5/library) has finished, or a cached library is served.
 */
public class ServicePlusGetLibraryCompleteEvent extends ServicePlusBaseEvent {

    /**
     * Each constructor passes a different mix of exception and cachedDataOutOfDate to
     * ServicePlusBaseEvent; this one passes neither.
     */
    public ServicePlusGetLibraryCompleteEvent() {
    }

    public ServicePlusGetLibraryCompleteEvent(Exception exception) {
        super(exception);
    }

    public ServicePlusGetLibraryCompleteEvent(Exception exception, boolean cachedDataOutOfDate) {
        super(exception, cachedDataOutOfDate);
    }

    public ServicePlusGetLibraryCompleteEvent(boolean cachedDataOutOfDate) {
        super(cachedDataOutOfDate);
    }

}
