/*
 * Jackson TypeReference whose generic superclass captures List<ServicePlusIssue>, so readValue
 * builds typed issue elements instead of maps.
 */
package com.alvavex.svenbenny.serviceplus;

import com.fasterxml.jackson.core.type.TypeReference;
import com.alvavex.svenbenny.serviceplus.pojos.ServicePlusIssue;

import java.util.List;

final class IssuesTypeReference extends TypeReference<List<ServicePlusIssue>> {
    final IssuesResponseHandler handler;

    IssuesTypeReference(IssuesResponseHandler handler) {
        super();
        this.handler = handler;
    }
}
