package com.alvavex.svenbenny.whitelabelapplication.gcm;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The "issue" object of a push payload.
 */
class PushIssue
{
	/**
	 * Stays -1 when the payload has no id.
	 */
	@JsonProperty("id")
	long id = -1;

	@JsonProperty("title")
	String title;
}
