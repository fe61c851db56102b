/*
 * Final class with no members, holding no constants or state.
 */
package com.alvavex.svenbenny.serviceplus;

public final class ServicePlusConstants {
}
