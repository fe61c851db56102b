/*
 * Callback with one hook for a loaded subscription list and one for any failure to obtain it.
 */
package com.alvavex.svenbenny.serviceplus;

import com.alvavex.svenbenny.serviceplus.pojos.ServicePlusSubscription;

import java.util.List;

public interface ServicePlusSubscriptionsCallback {

	public void onSubscriptionsLoaded(List<ServicePlusSubscription> serviceplusSubscriptions);

	public void onFailure();

}
