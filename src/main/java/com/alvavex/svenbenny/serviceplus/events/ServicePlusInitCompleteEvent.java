package com.alvavex.svenbenny.serviceplus.events;

/**
 * Posted when ServicePlusManager.initialize has run.
 */
public class ServicePlusInitCompleteEvent extends ServicePlusBaseEvent {

    /**
     * Carries no exception or staleness flag; only the no-argument constructor exists.
     */
    public ServicePlusInitCompleteEvent() {
    }

}
