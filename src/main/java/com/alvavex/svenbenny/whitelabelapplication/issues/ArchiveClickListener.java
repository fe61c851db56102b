/*
 * Click handler that posts a new ArchiveEvent with mOpenArchive set to true on the default
 * EventBus. Opening the archive is left to whatever subscribes to that event.
 */
package com.alvavex.svenbenny.whitelabelapplication.issues;

import android.view.View;

import com.alvavex.svenbenny.whitelabelapplication.events.ArchiveEvent;

/**
 * Asks for the archive of downloaded issues to open.
 */
final class ArchiveClickListener implements View.OnClickListener {

	final LibraryIssuesFragment fragment;

	ArchiveClickListener(final LibraryIssuesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {
		final ArchiveEvent event = new ArchiveEvent();
		event.mOpenArchive = true;
		de.greenrobot.event.EventBus.getDefault().post(event);
	}
}
