/*
 * Jackson TypeReference capturing List<ServicePlusSubscription>, so readValue produces typed
 * subscription elements rather than generic maps; it also keeps the handler that built it.
 */
package com.alvavex.svenbenny.serviceplus;

import com.fasterxml.jackson.core.type.TypeReference;
import com.alvavex.svenbenny.serviceplus.pojos.ServicePlusSubscription;

import java.util.List;

final class SubscriptionsTypeReference extends TypeReference<List<ServicePlusSubscription>> {
    final SubscriptionsResponseHandler handler;

    SubscriptionsTypeReference(SubscriptionsResponseHandler handler) {
        super();
        this.handler = handler;
    }
}
