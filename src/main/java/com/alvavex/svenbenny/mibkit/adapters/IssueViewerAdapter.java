/*
 * Pages through the verticals of an Issue, building one VerticalFragment per vertical from the
 * issue's fields and a content path made of the issue id, "verticals" and the vertical key. A
 * SparseArray maps each position to its live fragment: instantiateItem fills it, destroyItem
 * removes the entry, and restoreState rebuilds it from saved state, so getFragment can return the
 * fragment at a position while it exists. getItemPosition makes the pager rebuild every page
 * whenever the data set changes.
 */
package com.alvavex.svenbenny.mibkit.adapters;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.alvavex.svenbenny.mibkit.fragments.VerticalFragment;
import com.alvavex.svenbenny.mibkit.model.Issue;
import com.alvavex.svenbenny.mibkit.storage.ContentStore;
import com.alvavex.svenbenny.mibkit.utils.IssueSize;
import com.alvavex.svenbenny.mibkit.utils.Logger;

public final class IssueViewerAdapter extends FragmentStatePagerAdapter {
    private static String TAG = "IssueViewerAdapter";

    private Issue fullIssue;
    private ContentStore contentStore;
    /**
     * Kept because restoreState needs it to look up fragments stored in the saved Bundle.
     */
    private FragmentManager fragmentManager;
    private SparseArray<VerticalFragment> verticalFragments;

    /**
     * Creates a new pageradapter for {@link VerticalFragment}'s. The <code>fragmentManager</code> is
     * needed to save the state of the fragments.
     *
     * @param fm            the fragment manager
     * @param loadedIssue   the issue containing the verticals
     * @param aContentStore the {@link ContentStore} for the {@link VerticalFragment}
     */
    public IssueViewerAdapter(FragmentManager fm, Issue loadedIssue, ContentStore aContentStore) {
        super(fm);
        this.fragmentManager = fm;
        this.fullIssue = loadedIssue;
        this.contentStore = aContentStore;
        this.verticalFragments = new SparseArray<VerticalFragment>();
    }

    @Override
    public final Fragment getItem(int i) {
        Logger.debug(TAG, "getItem: " + i);
        // Throws if i is outside fullIssue.verticals; the pager only asks for positions below the
        // count returned by getCount().
        String verticalId = fullIssue.verticals.get(i).key;
        // Example: issueId "42" and key "v3" give "42/verticals/v3".
        String pathPrefix = fullIssue.issueId + "/" + "verticals" + "/" + verticalId;
        IssueSize size = new IssueSize();
        // The width is set from issueHeight and the height from issueWidth.
        size.width = fullIssue.issueHeight;
        size.height = fullIssue.issueWidth;
        VerticalFragment vf = VerticalFragment.newInstance(i, pathPrefix, contentStore,
                fullIssue.issueGuid, fullIssue.issueId, fullIssue.scale,
                fullIssue.getVerticalValue(verticalId), size, fullIssue.doublePage,
                fullIssue.interactive, fullIssue.version);
        return vf;
    }

    @Override
    public final int getCount() {
        // A null issue gives no pages; a non-null issue must have a non-null verticals list.
        return (fullIssue != null) ? fullIssue.verticals.size() : 0;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Removing the entry makes getFragment return null for a destroyed page.
        verticalFragments.remove(position);
        Logger.debug(TAG, "destroyItem " + position);
    }

    public final VerticalFragment getFragment(int index) {
        // Returns null when no fragment was instantiated at index or it has since been destroyed.
        return verticalFragments.get(index);
    }

    @Override
    public final int getItemPosition(Object object) {
        // POSITION_NONE
        return -2;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // The superclass returns the fragment already held for this position or creates one
        // through getItem, applying any saved state.
        VerticalFragment fragment = (VerticalFragment) super.instantiateItem(container, position);
        if (fragment != null) {
            fragment.getView();
        }
        Logger.debug(TAG, "instantiateItem " + position);
        // Overwrites any earlier entry, so the map always holds the newest fragment for a
        // position.
        verticalFragments.put(position, fragment);
        return fragment;
    }

    // Rebuilds the position-to-fragment lookup from the restored state.

    @Override
    public final void restoreState(Parcelable state, ClassLoader loader) {
        // The superclass runs first, so the fragments are restored in the FragmentManager before
        // they are looked up from the same bundle below.
        super.restoreState(state, loader);

        if (state != null) {
            // The cast assumes the state is the Bundle that FragmentStatePagerAdapter saved.
            Bundle bundle = (Bundle) state;
            verticalFragments.clear();
            Iterable<String> keys = bundle.keySet();
            for (String key : keys) {
                if (key.startsWith("f")) {
                    // Fragment entries are saved under "f" plus the position, so "f3" gives index
                    // 3; other saved keys do not start with "f" and are skipped, and a key
                    // starting with "f" must be followed by digits or parseInt throws.
                    int index = Integer.parseInt(key.substring(1));
                    VerticalFragment fragment = (VerticalFragment) fragmentManager.getFragment(bundle, key);
                    if (fragment != null) {
                        verticalFragments.put(index, fragment);
                    }
                }
            }
        }
    }

}
