package com.alvavex.svenbenny.whitelabelapplication.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.driven.R;
import com.alvavex.svenbenny.serviceplus.pojos.Library;
import com.alvavex.svenbenny.whitelabelapplication.LibraryCallback;
import com.alvavex.svenbenny.whitelabelapplication.LibraryManager;
import com.alvavex.svenbenny.whitelabelapplication.issues.IssueListFragment;
import com.alvavex.svenbenny.whitelabelapplication.issues.LibraryIssueListFragment;
import com.alvavex.svenbenny.whitelabelapplication.issues.LibraryIssuesFragment;
import com.alvavex.svenbenny.whitelabelapplication.issues.TextPageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the library tabs. It starts with three fixed tabs, and category tabs follow them,
 * set anew each time the library loads.
 */
public final class LibraryPagerAdapter extends FragmentPagerAdapter implements LibraryCallback {
    private final List<IssueCallback> tabs = new ArrayList<>();

    public LibraryPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        // The tab order here decides the positions: all issues, my issues, then downloaded issues.
        this.tabs.add(new LibraryIssuesFragment(context.getResources().getString(R.string.all_issues_title)));
        this.tabs.add(new LibraryIssueListFragment(context.getResources().getString(R.string.my_issues_title)));
        this.tabs.add(new IssueListFragment(context.getResources().getString(R.string.downloaded_issues_title)));
        // Registers this adapter with LibraryManager so that onLibraryLoaded can add tabs.
        LibraryManager.getInstance(context).registerCallback(this);
    }

    @Override
    public int getCount() {
        return this.tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.tabs.get(position).getTitle();
    }

    @Override
    public final Fragment getItem(int position) {
        return (Fragment) this.tabs.get(position);
    }

    // Adds one tab per library category.
    @Override
    public void onLibraryLoaded(Library library) {
        // The category tabs of an earlier load are replaced, so each category shows once.
        List<String> categories = library.getCategories();
        if (categories != null) {
            this.tabs.subList(3, this.tabs.size()).clear();
            for (String category : categories) {
                this.tabs.add(new TextPageFragment(category));
            }
            // notifyDataSetChanged() runs only when categories were present. A null list leaves
            // the tabs unchanged.
            notifyDataSetChanged();
        }
    }

    @Override
    public void onLibraryError(Exception e) {
    }
}
