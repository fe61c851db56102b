/*
 * Supplies the ids for a tab built on IssueListBaseFragment, taking them straight from
 * LibraryManager's list of downloaded issue ids; the title constructor hands the tab title to the
 * base class.
 */
package com.alvavex.svenbenny.whitelabelapplication.issues;

import android.annotation.SuppressLint;

import com.alvavex.svenbenny.whitelabelapplication.LibraryManager;

import java.util.List;

/**
 * Tab of the issues downloaded to the device.
 */
@SuppressLint("ValidFragment")
public class IssueListFragment extends IssueListBaseFragment {

    public IssueListFragment() {
    }

    public IssueListFragment(final String title) {
        super(title);
    }

    @Override
    protected List<Long> getIssueIds() {
        return LibraryManager.getDownloadedIssueIds();
    }
}
