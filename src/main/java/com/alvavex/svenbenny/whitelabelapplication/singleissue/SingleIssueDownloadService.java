package com.alvavex.svenbenny.whitelabelapplication.singleissue;

import com.driven.R;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class SingleIssueDownloadService extends DownloaderService {

	/**
	 * Salt returned by getSALT() for the download service; changing it changes what the service derives
	 * from it.
	 */
	public static final byte[] SALT = new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};

	@Override
	public final String getPublicKey() {
		// Public key comes from a string resource so each brand build supplies its own.
		return getResources().getString(R.string.brand_google_public_key);
	}

	@Override
	public final byte[] getSALT() {
		return SALT;
	}

	@Override
	public final String getAlarmReceiverClassName() {
		// Names the receiver that forwards alarms back to this service; it must match
		// SingleIssueAlarmReceiver.
		return SingleIssueAlarmReceiver.class.getName();
	}
}
