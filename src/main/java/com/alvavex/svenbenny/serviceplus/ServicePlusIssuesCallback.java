/*
 * Callback receiving a parsed issue list; it has no failure hook.
 */
package com.alvavex.svenbenny.serviceplus;

import com.alvavex.svenbenny.serviceplus.pojos.ServicePlusIssue;

import java.util.List;

public interface ServicePlusIssuesCallback {

	public void onIssuesLoaded(List<ServicePlusIssue> serviceplusIssues);

}
