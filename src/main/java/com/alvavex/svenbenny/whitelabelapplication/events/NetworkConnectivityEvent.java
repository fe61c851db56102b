/*
 * Holds two public flags, both false by default; the one-argument constructor sets only
 * hasConnection and leaves startBroadcastReceiver false.
 */
package com.alvavex.svenbenny.whitelabelapplication.events;

public class NetworkConnectivityEvent
{
	public boolean hasConnection = false;
	public boolean startBroadcastReceiver = false;

	public NetworkConnectivityEvent()
	{
	}

	public NetworkConnectivityEvent(boolean hasConnection)
	{
		this.hasConnection = hasConnection;
	}
}
