/*
 * Parses the issues response into a list of ServicePlusIssue after passing the raw JSON tree to
 * saveIssues. It then marks every issue up to date and flags those whose id is in the manager's
 * library entitlements, before handing the list to the callback.
 */
package com.alvavex.svenbenny.serviceplus;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.alvavex.svenbenny.serviceplus.pojos.ServicePlusIssue;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

final class IssuesResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final ServicePlusManager manager;
    final ServicePlusIssuesCallback callback;

    IssuesResponseHandler(ServicePlusManager manager, ServicePlusIssuesCallback callback) {
        super();
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String response) {
        try {
            this.manager.saveIssues(this.manager.objectMapper.readTree(response));
            // The body is read twice: once as a tree for saving, and once typed through
            // IssuesTypeReference so the list elements are ServicePlusIssue objects.
            List<ServicePlusIssue> issues = this.manager.objectMapper.readValue(response, new IssuesTypeReference(this));
            Iterator<ServicePlusIssue> iterator = issues.iterator();

            while (iterator.hasNext()) {
                ServicePlusIssue issue = iterator.next();
                issue.setUpToDate(true);
                // Entitlement is only ever set here; with no library or no entitlement list, each
                // issue keeps whatever entitled value parsing gave it.
                if (this.manager.library != null && this.manager.library.getEntitlements() != null && this.manager.library.getEntitlements().contains(issue.getId())) {
                    issue.setEntitled(true);
                }
            }

            this.callback.onIssuesLoaded(issues);
        } catch (JsonParseException e) {
        } catch (JsonMappingException e) {
        } catch (IOException e) {
        }

    }

    /**
     * Neither a network failure nor a parse error above reaches the callback.
     */
    @Override
    public final void onFailure(Throwable error, String content) {
    }
}
