package com.alvavex.svenbenny.mibkit.events;

/**
 * The selected vertical of the issue with mIssueGUID; position -1 means another issue.
 */
public class VerticalSelectedEvent {
    /**
     * Defaults to -1, which receivers read as a vertical of another issue.
     */
    public int mPosition = -1;
    public String mIssueGUID = null;
}
