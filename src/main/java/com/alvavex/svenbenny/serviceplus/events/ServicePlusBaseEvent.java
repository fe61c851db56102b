package com.alvavex.svenbenny.serviceplus.events;

/**
 * Base class for a ServicePlusEvent. Indicates what happened, whether it was successful and what are the error details.
 */
public abstract class ServicePlusBaseEvent {

    /**
     * No constructor here ever sets this, so it stays false unless a subclass or caller assigns
     * it, even when exception is null.
     */
    public boolean success = false;

    /**
     * If null operation has succeeded else indicates what has gone wrong.
     */
    public Exception exception = null;

    /**
     * Indicates that there was an error fetching new data and service plus manager is using "old" data
     */
    public boolean cachedDataOutOfDate;

    public ServicePlusBaseEvent() {
    }

    public ServicePlusBaseEvent(Exception exception) {
        this.exception = exception;
    }

    /**
     * Reports a failure while flagging that the manager is serving previously fetched data.
     */
    public ServicePlusBaseEvent(Exception exception, boolean cachedDataOutOfDate) {
        this.exception = exception;
        this.cachedDataOutOfDate = cachedDataOutOfDate;
    }

    public ServicePlusBaseEvent(boolean cachedDataOutOfDate) {
        this.cachedDataOutOfDate = cachedDataOutOfDate;
    }

}
