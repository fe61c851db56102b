/*
 * Empty marker interface that declares no methods for implementers.
 */
package com.alvavex.svenbenny.serviceplus;

public interface ServicePlusMarkerCallback {
}
