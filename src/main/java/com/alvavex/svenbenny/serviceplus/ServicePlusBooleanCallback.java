/*
 * Callback for a yes/no result, with a separate hook for failed requests.
 */
package com.alvavex.svenbenny.serviceplus;

public interface ServicePlusBooleanCallback {
	
	public void onResult(boolean result);
	
	public void onFailure();

}
