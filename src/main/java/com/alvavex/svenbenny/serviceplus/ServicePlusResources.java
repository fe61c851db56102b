/*
 * Holds one public static int constant and no other members.
 */
package com.alvavex.svenbenny.serviceplus;

public final class ServicePlusResources {

	public static final int service_plus_url = 2131361980;
}
