/*
 * Carries an mMIBId string, which stays null until a caller assigns it after construction.
 */
package com.alvavex.svenbenny.whitelabelapplication.events;

public class DownloadMIBEvent {

	public String mMIBId = null;
	
	public DownloadMIBEvent()
	{
	}
}
