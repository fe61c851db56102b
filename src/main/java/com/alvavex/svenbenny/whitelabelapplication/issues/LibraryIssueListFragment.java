/*
 * Merges two id sources into one list for the tab: the library's entitlements come first when
 * present, then the downloaded ids that are not already among them.
 */
package com.alvavex.svenbenny.whitelabelapplication.issues;

import android.annotation.SuppressLint;

import com.alvavex.svenbenny.serviceplus.ServicePlusManager;
import com.alvavex.svenbenny.serviceplus.pojos.Library;
import com.alvavex.svenbenny.whitelabelapplication.LibraryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * "My issues" tab: the issues the user is entitled to, plus those downloaded to the device.
 */
@SuppressLint("ValidFragment")
public class LibraryIssueListFragment extends IssueListBaseFragment {

    public LibraryIssueListFragment() {
    }

    public LibraryIssueListFragment(final String title) {
        super(title);
    }

    @Override
    protected List<Long> getIssueIds() {
        final List<Long> ids = new ArrayList<Long>();
        final Library library = ServicePlusManager.INSTANCE.getLibrary();
        // If the library is not loaded yet or has no entitlements, the tab shows only the
        // downloaded ids.
        if (library != null && library.getEntitlements() != null) {
            ids.addAll(library.getEntitlements());
        }
        final List<Long> downloaded = LibraryManager.getDownloadedIssueIds();
        // Removing the entitled ids first keeps an issue that is both entitled and downloaded from
        // showing twice; for example, entitlements [3, 5] and downloads [5, 7] give [3, 5, 7].
        downloaded.removeAll(ids);
        ids.addAll(downloaded);
        return ids;
    }
}
