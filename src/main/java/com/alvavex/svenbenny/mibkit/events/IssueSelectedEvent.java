package com.alvavex.svenbenny.mibkit.events;

/**
 * Asks the pager of the issue with mIssueGUID to announce its selected vertical.
 */
public class IssueSelectedEvent {
    /**
     * Starts null, so an event sent without a GUID names no issue.
     */
    public String mIssueGUID = null;
}
