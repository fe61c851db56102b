/*
 * Handles a tap on a banner. A URI with the "internal" scheme becomes an InternalEvent on the
 * EventBus, and any other URI opens a chooser for ACTION_VIEW. A URI that is null or has no scheme
 * does nothing.
 */
package com.alvavex.svenbenny.whitelabelapplication.issues;

import android.content.Intent;
import android.view.View;

import com.alvavex.svenbenny.mibkit.events.InternalEvent;

final class BannerClickListener implements View.OnClickListener {
	
	final BannerFragment fragment;
	
	BannerClickListener(final BannerFragment bannerFragment) {
		fragment = bannerFragment;
	}
	
	@Override
	public final void onClick(View v) {
		if (fragment.uri != null && fragment.uri.getScheme() != null) {
			if  (fragment.uri.getScheme().equals("internal")) {
				final InternalEvent event = new InternalEvent();
				event.mDestination = fragment.uri.getSchemeSpecificPart().substring(2);
				de.greenrobot.event.EventBus.getDefault().post(event);
			}else {
				final Intent intent = new Intent(Intent.ACTION_VIEW, fragment.uri);
				fragment.getActivity().startActivity(Intent.createChooser(intent, null));
			}
		}
	}
}
