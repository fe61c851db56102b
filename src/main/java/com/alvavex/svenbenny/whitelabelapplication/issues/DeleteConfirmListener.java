/*
 * Handles the archive delete confirmation dialog. The positive button posts each queued
 * DeleteIssueEvent on the EventBus, ends the action mode and refreshes the list adapter. Any other
 * button does nothing, leaving the mode open. The pending list is read through the callback's
 * fragment, so it must be filled before the dialog is shown.
 */
package com.alvavex.svenbenny.whitelabelapplication.issues;

import android.content.DialogInterface;
import android.view.ActionMode;

import com.alvavex.svenbenny.whitelabelapplication.adapters.IssueListAdapter;
import com.alvavex.svenbenny.whitelabelapplication.events.DeleteIssueEvent;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	
	final ArchiveActionModeCallback owner;
	final ActionMode mode;
	
	DeleteConfirmListener(final ArchiveActionModeCallback callback, final ActionMode mode) {
		owner = callback;
		this.mode = mode;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE: {
				for (DeleteIssueEvent e : owner.fragment.pendingDeletes) {
					de.greenrobot.event.EventBus.getDefault().post(e);
				}
				// Finishing the mode runs onDestroyActionMode, so the ArchiveEvent is posted after
				// all the delete events.
				mode.finish();
				final IssueListAdapter adapter = (IssueListAdapter) owner.fragment.listView.getAdapter();
				adapter.notifyDataSetChanged();
			}
		}
	}
}
