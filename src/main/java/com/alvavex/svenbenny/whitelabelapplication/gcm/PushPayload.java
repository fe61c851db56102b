/*
 * Jackson-mapped push payload with an optional nested issue and a message; when no issue is
 * present, the issue getters return -1 for the id and null for the title.
 */
package com.alvavex.svenbenny.whitelabelapplication.gcm;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PushPayload
{
	@JsonProperty("issue")
	private PushIssue issue;

	@JsonProperty("message")
	private String message;

	public final long getIssueId()
	{
		return issue == null ? -1 : issue.id;
	}
	
	public final String getIssueTitle()
	{
		return issue == null ? null : issue.title;
	}

	public final String getMessage()
	{
		return message;
	}
}
