package com.alvavex.svenbenny.applib.events;

/**
 * Posted once an issue has been parsed and its view is about to be shown.
 */
public class MIBIssueAvailableEvent {
}
