package com.alvavex.svenbenny.billing.events;

/** Posted when the store's billing setup finished; response code 0 means billing is ready. */
public class BillingManagerInitCompleteEvent {

    /**
     * The store's setup status as onSetupFinished received it.
     */
    public final int responseCode;

    public BillingManagerInitCompleteEvent(int responseCode) {
        this.responseCode = responseCode;
    }
}
