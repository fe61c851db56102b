package com.alvavex.svenbenny.applib.analytics;

/**
 * One entry per provider handed to AnalyticsManager.start.
 */
public final class ProviderConfig
{
    public AnalyticsProvider provider;
    /**
     * Key or id passed to the provider when its session starts.
     */
    public String key;

    /**
     * Extra configuration value for the provider (used by Omniture)
     */
    public String extra;
}
