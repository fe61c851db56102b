/*
 * Async HTTP handler for the app-config request of a ServicePlusManager. On success it passes the
 * raw JSON tree to saveAppConfig, then maps the same body to an AppConfig, marks it up to date and
 * loaded, and posts a success event. JSON errors post a failure event carrying the exception. On
 * network failure it posts a failure event, adding a flag taken from any config the manager
 * already holds.
 */
package com.alvavex.svenbenny.serviceplus;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.alvavex.svenbenny.serviceplus.events.ServicePlusGetAppConfigCompleteEvent;
import com.alvavex.svenbenny.serviceplus.pojos.AppConfig;

import java.io.IOException;

final class AppConfigResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final ServicePlusManager manager;

    AppConfigResponseHandler(ServicePlusManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void onSuccess(String response) {
        // Pending is cleared up front, so a response that fails parsing does not block the next request.
        this.manager.appConfigRequestPending = false;
        ServicePlusGetAppConfigCompleteEvent event;
        try {
            this.manager.saveAppConfig(this.manager.objectMapper.readTree(response));
            // The tree is handed to saveAppConfig before typed mapping. A body that is valid JSON
            // but fails to map to AppConfig is therefore still saved, while appConfig and
            // appConfigLoaded keep their earlier values.
            this.manager.appConfig = this.manager.objectMapper.readValue(response, AppConfig.class);
            this.manager.appConfig.setUpToDate(true);
            this.manager.appConfigLoaded = true;
            event = new ServicePlusGetAppConfigCompleteEvent();
            ServicePlusManager.postSuccess(event);
        } catch (JsonParseException e) {
            event = new ServicePlusGetAppConfigCompleteEvent(e);
            ServicePlusManager.postFailure(event);
        } catch (JsonMappingException e) {
            event = new ServicePlusGetAppConfigCompleteEvent(e);
            ServicePlusManager.postFailure(event);
        } catch (IOException e) {
            event = new ServicePlusGetAppConfigCompleteEvent(e);
            ServicePlusManager.postFailure(event);
        }

    }

    @Override
    public final void onFailure(Throwable error, String content) {
        this.manager.appConfigRequestPending = false;
        ServicePlusGetAppConfigCompleteEvent event;
        if (this.manager.appConfig != null) {
            // The extra flag is the negation of isUpToDate on the held config; with no config at
            // all, the single-argument event is posted instead.
            event = new ServicePlusGetAppConfigCompleteEvent(new Exception(error), !this.manager.appConfig.isUpToDate());
            ServicePlusManager.postFailure(event);
        } else {
            event = new ServicePlusGetAppConfigCompleteEvent(new Exception(error));
            ServicePlusManager.postFailure(event);
        }

    }
}
