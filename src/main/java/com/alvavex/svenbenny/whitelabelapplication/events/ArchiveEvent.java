/*
 * Carries a single public flag, mOpenArchive, which starts false and callers may set.
 */
package com.alvavex.svenbenny.whitelabelapplication.events;

public class ArchiveEvent
{
	public boolean mOpenArchive = false;
}
