// Stand-in for Amazon In-App Purchasing v1 (com.amazon.inapp.purchasing): a subscription's start
// and end (null while it runs).
package com.amazon.inapp.purchasing;

import java.util.Date;

public final class SubscriptionPeriod {

    private final Date startDate;
    private final Date endDate;

    SubscriptionPeriod(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }
}
