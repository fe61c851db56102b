package com.alvavex.svenbenny.whitelabelapplication.singleissue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class SingleIssueAlarmReceiver extends BroadcastReceiver {
	public SingleIssueAlarmReceiver() {
	}

	/**
	 * Forwards the received broadcast to the {@link SingleIssueDownloadService}.
	 *
	 * @param context the context in which the BroadcastReceiver is running.
	 * @param intent  the received intent.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// Hands the broadcast to SingleIssueDownloadService; a missing package name is only
			// printed, so the broadcast is dropped.
			DownloaderService.startDownloadServiceIfRequired(context, intent, SingleIssueDownloadService.class);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
