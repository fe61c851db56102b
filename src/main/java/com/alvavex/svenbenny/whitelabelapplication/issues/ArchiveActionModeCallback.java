/*
 * Drives the contextual action bar of the archive list. Its only menu item, delete, collects the
 * ids of the checked rows into the fragment's pendingDeletes list, then asks for confirmation in a
 * dialog whose buttons go to a DeleteConfirmListener. The callback writes directly into the
 * fragment's package-private listView and pendingDeletes, and the listener later reads that same
 * list, so the list must be built before the dialog shows. However the mode ends, an ArchiveEvent
 * is posted on the default EventBus.
 */
package com.alvavex.svenbenny.whitelabelapplication.issues;

import android.app.AlertDialog;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.driven.R;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.events.ArchiveEvent;
import com.alvavex.svenbenny.whitelabelapplication.events.DeleteIssueEvent;

import java.util.ArrayList;

final class ArchiveActionModeCallback implements ActionMode.Callback {
	
	/**
	 * Package-private so DeleteConfirmListener can reach the fragment's list and pending deletes
	 * through this callback.
	 */
	final ArchiveListFragment fragment;
	
	ArchiveActionModeCallback(final ArchiveListFragment archiveFragment) {
		fragment = archiveFragment;
	}
	
	@Override
	public final boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }
	
	@Override
	public final void onDestroyActionMode(final ActionMode mode) {
		// Runs whether the mode ends through the confirm dialog or is dismissed by the user.
		de.greenrobot.event.EventBus.getDefault().post(new ArchiveEvent());
	}
	
	@Override
	public final boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
		mode.getMenuInflater().inflate(R.menu.delete_contextual_menu, menu);
		return true;
	}
	
	@Override
	public final boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.delete: {
				final int count = fragment.listView.getCount();
				// Every adapter position is checked against this array, and a position missing
				// from it reads false. With four rows and rows 1 and 3 checked, two events are
				// queued.
				final SparseBooleanArray states = fragment.listView.getCheckedItemPositions();
				// A fresh list on each click replaces any earlier selection that was never
				// confirmed.
				fragment.pendingDeletes = new ArrayList<DeleteIssueEvent>();
				for (int position = 0; position < count; ++position) {
					if (states.get(position)) {
						final ProductInfo product = (ProductInfo) fragment.listView.getItemAtPosition(position);
						fragment.pendingDeletes.add(new DeleteIssueEvent(product.getId()));
					}
				}
				// With nothing checked, no dialog appears and the mode stays open.
				if (!fragment.pendingDeletes.isEmpty()) {
					// Both buttons share one listener, which acts only on the positive button.
					final DeleteConfirmListener listener = new DeleteConfirmListener(this, mode);
					final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
					builder.setTitle(R.string.archive_dialog_title);
					builder.setMessage(fragment.getActivity().getString(R.string.archive_dialog_message));
					builder.setPositiveButton(fragment.getActivity().getString(R.string.dialog_button_YES), listener);
					builder.setNegativeButton(fragment.getActivity().getString(R.string.dialog_button_NO), listener);
					builder.show();
				}
				break;
			}
			default: { break; }
		}
		// Reports the click as handled even for item ids not listed in the switch.
		return true;
	}
}
