package com.alvavex.svenbenny.whitelabelapplication.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.driven.R;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.alvavex.svenbenny.applib.gcm.GcmIntentService;
import com.alvavex.svenbenny.mibkit.utils.Logger;
import com.alvavex.svenbenny.whitelabelapplication.WhiteLabelActivity;

public class WhiteLabelIntentService extends GcmIntentService
{

	private static final String TAG = WhiteLabelIntentService.class.getSimpleName();

	/** Instantiates a new {@code WhiteLabelIntentService}. */
	public WhiteLabelIntentService()
	{
		super(WhiteLabelIntentService.class.getSimpleName());
	}

	/**
	 * Instantiates a new {@code WhiteLabelIntentService} with the given name.
	 *
	 * @param name name passed on to the superclass.
	 */
	public WhiteLabelIntentService(String name)
	{
		super(name);
	}

	/**
	 * Handles a received GCM intent and shows a notification for the parsed {@code payload}
	 * extra.
	 * 
	 * @param intent the received intent
	 */
	@Override
	protected void onHandleIntent(Intent intent)
	{
		Bundle extras = intent.getExtras();
		// Runs for every intent; its return value is not kept.
		GoogleCloudMessaging.getInstance(this);

		// Derive the Gcm message type.
		String messageType = null;
		// Only GCM receive intents get a message type; a missing "message_type" extra means a
		// plain data message.
		if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction()))
		{
			messageType = intent.getStringExtra("message_type");
			if (messageType == null) messageType = "gcm";
		}

		// extras is dereferenced here, so an intent without extras would throw before the empty
		// check.
		Log.i(TAG, "onHandleIntent:" + "\nintent: " + intent.toString() + "\n\ttype: " + messageType
				+ "\n\textras: " + extras.toString());

		// Reading isEmpty unparcels the bundle; an empty bundle skips all handling but still
		// reaches the superclass call.
		if (!extras.isEmpty()) // has effect of unparcelling Bundle
		{
			if ("send_error".equals(messageType))
			{
				Logger.warn(TAG, "Send error: " + extras.toString());
			}
			else if ("deleted_messages".equals(messageType))
			{
				Logger.warn(TAG, "Deleted messages on server: " + extras.toString());
			}
			else if ("gcm".equals(messageType))
			{
				final ObjectMapper mapper = new ObjectMapper();
				// Unknown JSON fields are ignored so that extra server fields do not make parsing
				// fail.
				mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

				PushPayload payload = null;
				try
				{
					// A missing or malformed payload is logged and leaves payload null, so no
					// notification is shown.
					payload = mapper.readValue(extras.getString("payload"), PushPayload.class);
				}
				catch (Exception e)
				{
					Logger.error(TAG, "Unable to parse GCM message", e);
				}
				
				if (payload != null)
				{

					NotificationManager notificationManager =
							(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

					Uri tappestryURI = null;
					// An issue id of -1 means the payload had no issue; the notification then
					// opens the library instead.
					if (payload != null && payload.getIssueId() != -1)
					{
						tappestryURI = Uri.parse("internal://issue/" + payload.getIssueId());
					}
					else
					{
						tappestryURI = Uri.parse("internal://library/open");
					}
					String message = null;
					if(payload!= null)
					{
						message = payload.getMessage();
						if(message == null)
						{
							// Without an explicit message, "%&" in the template is replaced by the
							// issue title, or by nothing when the payload has none.
							message = getResources().getString(R.string.push_new_issue_message);
							message = message.replace("%&", payload.getIssueTitle() != null ? payload.getIssueTitle() : "");
						}
					}

					// Request code 0 for every notification; an app targeting Android 12 or later
					// must pass FLAG_IMMUTABLE (or FLAG_MUTABLE).
					PendingIntent contentIntent =
							PendingIntent.getActivity(
									this,
									0,
									new Intent(Intent.ACTION_VIEW, tappestryURI, this,
											WhiteLabelActivity.class), PendingIntent.FLAG_IMMUTABLE);

					NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
					notificationBuilder.setSmallIcon(R.drawable.app_icon);
					notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));
					NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
					bigTextStyle.bigText(message);
					notificationBuilder= notificationBuilder.setStyle(bigTextStyle);
					notificationBuilder.setContentText(message);
					// Auto-cancel removes the notification once it is tapped.
					notificationBuilder.setAutoCancel(true);
					notificationBuilder.setContentIntent(contentIntent);
					// Fixed id 1 means each new push replaces the previous notification.
					notificationManager.notify(1, notificationBuilder.build());
					
				}
				Logger.debug(TAG, "Received message: " + extras.toString());
			}
		}

		// Superclass handling always runs last, after any notification is posted.
		super.onHandleIntent(intent);
	}
}
