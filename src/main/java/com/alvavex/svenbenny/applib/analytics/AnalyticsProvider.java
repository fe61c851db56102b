/*
 * Names the four analytics services that AnalyticsManager can dispatch events to.
 */
package com.alvavex.svenbenny.applib.analytics;

public enum AnalyticsProvider
{
    Google,
    Localytics,
    Flurry, 
    Omniture
}
