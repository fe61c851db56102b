/*
 * Empty final class; it declares no fields or methods and cannot be subclassed.
 */
package com.alvavex.svenbenny.applib;

public final class AppLibMarker {
}
