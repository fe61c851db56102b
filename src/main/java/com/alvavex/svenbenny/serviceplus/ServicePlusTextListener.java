/*
 * Same shape as ServicePlusTextCallback: a product identifier on success, and a failure with no
 * arguments.
 */
package com.alvavex.svenbenny.serviceplus;

public interface ServicePlusTextListener {
	
	void onSuccess(String productIdentifier);
	
	void onFailure();

}
