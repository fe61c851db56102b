/*
 * Loads subscriptions: the raw JSON tree goes to saveSubscriptions, then the body is mapped
 * through SubscriptionsTypeReference into a typed list for onSubscriptionsLoaded. Unlike
 * IssuesResponseHandler, both parse errors and network failures reach the callback's onFailure.
 */
package com.alvavex.svenbenny.serviceplus;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.alvavex.svenbenny.serviceplus.pojos.ServicePlusSubscription;

import java.io.IOException;
import java.util.List;

final class SubscriptionsResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final ServicePlusManager manager;
    final ServicePlusSubscriptionsCallback callback;

    SubscriptionsResponseHandler(ServicePlusManager manager, ServicePlusSubscriptionsCallback callback) {
        super();
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String response) {
        try {
            // If saving succeeds but mapping then fails, onFailure runs even though the tree was
            // already passed to saveSubscriptions.
            this.manager.saveSubscriptions(this.manager.objectMapper.readTree(response));
            List<ServicePlusSubscription> subscriptions = this.manager.objectMapper.readValue(response,
                    new SubscriptionsTypeReference(this));
            this.callback.onSubscriptionsLoaded(subscriptions);
        } catch (JsonParseException e) {
            this.callback.onFailure();
        } catch (JsonMappingException e) {
            this.callback.onFailure();
        } catch (IOException e) {
            this.callback.onFailure();
        }

    }

    @Override
    public final void onFailure(Throwable error, String ignored) {
        this.callback.onFailure();
    }
}
