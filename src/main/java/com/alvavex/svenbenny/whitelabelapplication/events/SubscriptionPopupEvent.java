package com.alvavex.svenbenny.whitelabelapplication.events;

/**
 * Request to show the subscription popup.
 */
public class SubscriptionPopupEvent
{
}
