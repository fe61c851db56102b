/*
 * Holds an issue id set by its only constructor; the field stays publicly writable.
 */
package com.alvavex.svenbenny.whitelabelapplication.events;

public class DeleteIssueEvent {
	public long mIssueId;
	
	public DeleteIssueEvent(long issueId)
	{
		mIssueId = issueId;
	}
}
