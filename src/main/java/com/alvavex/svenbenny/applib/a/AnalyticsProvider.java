package com.alvavex.svenbenny.applib.a;

/**
 * Providers that AnalyticsManager can switch on.
 */
public enum AnalyticsProvider
{
    Google,
    Localytics,
    Flurry, 
    Omniture
}
