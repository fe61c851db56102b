package com.alvavex.svenbenny.whitelabelapplication.issues;

import android.annotation.SuppressLint;

import com.alvavex.svenbenny.whitelabelapplication.LibraryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab of the downloaded issues not opened yet.
 */
@SuppressLint("ValidFragment")
public class UnreadIssuesFragment extends IssueListBaseFragment {

    public UnreadIssuesFragment() {
    }

    public UnreadIssuesFragment(final String title) {
        super(title);
    }

    @Override
    protected List<Long> getIssueIds() {
        // The unread ids are copied into a new list, so changes to the returned list do not reach
        // the library manager's own collection.
        return new ArrayList<Long>(LibraryManager.getInstance(getActivity()).getUnreadIssueIds());
    }

    /**
     * Called when the tab is selected, since issues are read in between.
     */
    public void refreshAdapter() {
        refreshList();
    }
}
