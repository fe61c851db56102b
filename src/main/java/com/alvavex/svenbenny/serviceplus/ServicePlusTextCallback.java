/*
 * Callback receiving a product identifier on success, or a bare failure notice.
 */
package com.alvavex.svenbenny.serviceplus;

public interface ServicePlusTextCallback {
	
	void onSuccess(String productIdentifier);
	
	void onFailure();

}
