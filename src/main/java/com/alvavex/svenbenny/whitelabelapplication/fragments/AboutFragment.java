/*
 * Builds the About screen: it sets the action bar title, inflates the about layout and attaches
 * AboutTouchListener to the root view. The license button opens the license dialog through
 * AboutLicenseClickListener, and the device_id text view shows the device id returned by
 * ServicePlusManager.INSTANCE.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alvavex.svenbenny.applib.BaseActionBarFragment;
import com.alvavex.svenbenny.serviceplus.ServicePlusManager;

public final class AboutFragment extends BaseActionBarFragment {

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		setActionBarTitle(com.driven.R.string.about_title);
		final View view = inflateLayout(com.driven.R.layout.about_fragment, container, false);
		view.setOnTouchListener(new AboutTouchListener(this));
		((Button) view.findViewById(com.driven.R.id.license_button)).setOnClickListener(new AboutLicenseClickListener(this));

		((TextView) view.findViewById(com.driven.R.id.device_id)).setText(ServicePlusManager.INSTANCE.getDeviceId());

		return view;
	}

}
