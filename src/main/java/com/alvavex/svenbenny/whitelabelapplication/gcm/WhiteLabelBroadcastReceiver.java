/*
 * Lets the base GcmReceiver handle each broadcast first, then branches on whether Appboy's check
 * accepts the intent. An Appboy notification-opened action launches WhiteLabelActivity on the home
 * destination, passing the cid extra along. A slide-up click posts an alerts menu event on the
 * default EventBus instead. The result code is OK for Appboy intents and plain GCM receive
 * actions, and CANCELED for anything else. getReceiverComponent names WhiteLabelIntentService as
 * the handling component.
 */
package com.alvavex.svenbenny.whitelabelapplication.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.greenrobot.event.EventBus;

import com.appboy.AppboyGcmReceiver;
import com.alvavex.svenbenny.applib.events.SlidingMenuEvent;
import com.alvavex.svenbenny.applib.events.SlidingMenuEvent.EVENT;
import com.alvavex.svenbenny.applib.gcm.GcmReceiver;
import com.alvavex.svenbenny.whitelabelapplication.WhiteLabelActivity;

public class WhiteLabelBroadcastReceiver extends GcmReceiver
{

 @Override
	 public void onReceive(Context context, Intent intent)
	 {
		 super.onReceive(context, intent);
		 if (AppboyGcmReceiver.a(intent))
		 {
			 final String packageName = context.getPackageName();
			 if (intent.getAction().equals(packageName + ".intent.APPBOY_NOTIFICATION_OPENED"))
			 {
				 // open the app on the home destination
				 Bundle extras = new Bundle();
				 extras.putString("destination", "home");
				 extras.putString("cid", intent.getStringExtra("cid"));
				 Intent i = new Intent(context, WhiteLabelActivity.class);
				 // NEW_TASK is needed to start an activity from a receiver's non-Activity context;
				 // CLEAR_TOP with SINGLE_TOP reuses an existing instance instead of stacking a new
				 // one.
				 i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
						 | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				 i.putExtra("source", "Appboy");
				 if (extras != null) i.putExtras(extras);
				 context.startActivity(i);
			 }
			 else if (intent.getAction().equals(packageName + ".intent.APPBOY_SLIDEUP_CLICKED"))
			 {
				 EventBus.getDefault().post(new SlidingMenuEvent(EVENT.ALERTS));
			 }
			 setResultCode(Activity.RESULT_OK);
		 }
		 else
		 {
			 if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE"))
			 {

				 // not an Appboy message, but still a GCM message: return RESULT_OK
				 setResultCode(Activity.RESULT_OK);
			 }
			 else
			 {
				 setResultCode(Activity.RESULT_CANCELED);
			 }
		 }
	 }

		@Override
		protected final ComponentName getReceiverComponent(Context context)
		{
			return new ComponentName(context.getPackageName(), WhiteLabelIntentService.class.getName());
		}
}
