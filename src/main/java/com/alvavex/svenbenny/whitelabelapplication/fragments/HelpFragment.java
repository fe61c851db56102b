/*
 * Renders help content from an issue file. newInstance stores the path in the arguments under
 * "MibPath", and onCreateView reads it back, parses it with IssueParser and builds the view with
 * IssueBuilder. onDetach clears the support Fragment's private child fragment manager by
 * reflection.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvavex.svenbenny.applib.BaseActionBarFragment;
import com.alvavex.svenbenny.mibkit.IssueBuilder;
import com.alvavex.svenbenny.mibkit.model.Issue;
import com.alvavex.svenbenny.mibkit.parser.IssueParser;

import java.lang.reflect.Field;

import org.xml.sax.SAXException;

/**
 * Fragment rendering the help content found at the given MIB path.
 */
public final class HelpFragment extends BaseActionBarFragment {

	private String	mibPath;

	/**
	 * Use this factory so the path is kept in the arguments bundle and survives when the fragment
	 * is recreated.
	 */
	public static HelpFragment newInstance(String mibPath) {
		final Bundle args = new Bundle();
		args.putString("MibPath", mibPath);
		final HelpFragment fragment = new HelpFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setActionBarTitle(com.driven.R.string.help_title);
		mibPath = getArguments().getString("MibPath");
		final IssueBuilder renderer = new IssueBuilder();
		Issue help = null;
		try {
			// If parsing throws SAXException, the stack trace is printed and help stays null, and
			// that null is still passed to buildView.
			help = IssueParser.parseIssue(mibPath, getResources());
		} catch (final SAXException e) {
			e.printStackTrace();
		}
		return renderer.buildView(this, null, 0, help);
	}

	@Override
	public final void onDetach() {
		super.onDetach();
		try {
			// After detaching, the field "mChildFragmentManager" of the support Fragment is cleared
			// by reflection; renaming that field makes this throw at runtime.
			final Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (final NoSuchFieldException e) {
			// A missing field or refused access is rethrown unchecked, so the failure surfaces at
			// detach.
			throw new RuntimeException(e);
		} catch (final IllegalAccessException e) {
			throw new RuntimeException(e);
		}

	}
}
