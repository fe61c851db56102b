/*
 * Holds one value of type T in a view-less fragment registered under a tag, so the value outlives
 * activity recreation; obtain returns the existing fragment or adds a new, empty one.
 */
package com.alvavex.svenbenny.applib;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public final class RetainedFragment<T> extends Fragment {

	T value;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Retaining keeps this instance, and its value, when the activity is recreated.
	    setRetainInstance(true);
	}

	public final T getValue() { return value; }
	public final void setValue(T p_value) { value = p_value; }

	public static <T> RetainedFragment<T> obtain(FragmentManager p_fm, String p_tag) {
		@SuppressWarnings("unchecked")
		RetainedFragment<T> rf = (RetainedFragment<T>) p_fm.findFragmentByTag(p_tag);

		// This is the first time the fragment is being created
		if (rf == null) {
			rf = new RetainedFragment<T>();
			p_fm.beginTransaction().add(rf, p_tag).commit();
	    }
	
		return rf;
	}
}
