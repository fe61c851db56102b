/*
 * Hosts the issue tabs: a ViewPager filled by LibraryPagerAdapter through the child fragment
 * manager, with a styled tab strip above it. It listens on the default EventBus for preview and
 * archive events, registering when the view is built and unregistering in onDestroy. A preview
 * event gathers the issue and product ids that fit the visible tab and opens IssuePreviewFragment
 * with them. An archive event pushes or pops the archive list on the parent fragment manager. The
 * handlers and the tab change listener find the visible page by asking the adapter for the pager's
 * current position.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.driven.R;
import com.alvavex.svenbenny.applib.BaseActionBarFragment;
import com.alvavex.svenbenny.serviceplus.ServicePlusManager;
import com.alvavex.svenbenny.whitelabelapplication.LibraryManager;
import com.alvavex.svenbenny.whitelabelapplication.adapters.IssueCallback;
import com.alvavex.svenbenny.whitelabelapplication.adapters.LibraryPagerAdapter;
import com.alvavex.svenbenny.whitelabelapplication.events.ArchiveEvent;
import com.alvavex.svenbenny.whitelabelapplication.events.IssuePreviewEvent;
import com.alvavex.svenbenny.whitelabelapplication.issues.ArchiveListFragment;
import com.alvavex.svenbenny.whitelabelapplication.issues.IssueListBaseFragment;
import com.alvavex.svenbenny.whitelabelapplication.issues.IssueListFragment;
import com.alvavex.svenbenny.whitelabelapplication.issues.LibraryIssueListFragment;
import com.alvavex.svenbenny.whitelabelapplication.issues.LibraryIssuesFragment;
import com.alvavex.svenbenny.whitelabelapplication.issues.UnreadIssuesFragment;
import com.alvavex.svenbenny.whitelabelapplication.migration.IssueMigrator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class IssuesFragment extends BaseActionBarFragment {
    private static final String tag = IssuesFragment.class.getSimpleName();

    /**
     * Set in onCreateView; the event handlers and refreshCurrentFragment read pages from it, so
     * they rely on the view having been created first.
     */
    LibraryPagerAdapter adapter;
    private ViewPager viewPager;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setActionBarTitle(R.string.issues_title);

        View rootView = inflater.inflate(R.layout.issues_view, null);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Uses the child fragment manager so the tab pages live inside this fragment and go away
        // with it.
        adapter = new LibraryPagerAdapter(getActivity(), getChildFragmentManager());

        viewPager.setAdapter(adapter);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.pagerStrip);
        tabs.setViewPager(viewPager);

        tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public final void onPageSelected(int position) {
                // Only the unread tab is refreshed when it is selected; the other tabs keep their
                // content until refreshCurrentFragment runs.
                IssueCallback page = (IssueCallback) adapter.getItem(position);
                if(UnreadIssuesFragment.class.isInstance(page)) {
                    UnreadIssuesFragment unreadFragment = (UnreadIssuesFragment) page;
                    unreadFragment.refreshAdapter();
                }
            }
        });


        tabs.setAllCaps(true);
        tabs.setUnderlineHeight(0);
        // Sizes are given in dp and sp and turned into pixels with the screen metrics, e.g. 4 dp
        // at a density of 2.0 gives an 8 pixel indicator; the int cast drops any fraction.
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));

        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));

        tabs.setTextColorResource(R.color.solid_grey_180);
        tabs.setSelectedTextColor(Color.WHITE);
        tabs.setTypeface(Typeface.DEFAULT, android.graphics.Typeface.NORMAL);
        tabs.setSelectedTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        tabs.setIndicatorColorResource(R.color.brand_color);
        tabs.setDividerColorResource(R.color.solid_grey_160);
        tabs.setShouldExpand(false);
        tabs.setTabBackground(R.color.solid_grey_130);

        // Only these two event types are delivered to the onEventMainThread methods below; the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this, IssuePreviewEvent.class, ArchiveEvent.class);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A preview event may have been posted as sticky before this fragment registered; handling
        // it here keeps it from being lost, and the handler removes it so it is not handled a
        // second time.
        IssuePreviewEvent event = (IssuePreviewEvent) EventBus.getDefault().getStickyEvent(IssuePreviewEvent.class);

        if (event != null)
            onEventMainThread(event);
    }

    // Teardown: stop receiving events before the base class runs
    @Override
    public final void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        // Open migration dialog if needed
        IssueMigrator migrator = new IssueMigrator(activity);
        // Runs on every attach, before this fragment has a view.
        migrator.promptMigration();
    }

    public void onEventMainThread(IssuePreviewEvent event) {
        // Removing the sticky copy first keeps later registrations from replaying it. A closed
        // flag refreshes the visible tab; a non-null product opens the preview dialog.
        EventBus.getDefault().removeStickyEvent(event);

        if (event.mClosed) {
            refreshCurrentFragment();
        }

        if(event.mProduct != null) {

            ArrayList<Long> issueIds = new ArrayList<Long>();
            ArrayList<Long> productIds = new ArrayList<Long>();

            // Without the only-this-product flag, the ids come from whichever tab is visible, so
            // the preview gets the set that belongs to that tab.
            if(!event.mOnlyThisProduct) {

                Fragment visibleFragment = adapter.getItem(viewPager.getCurrentItem());

                if (LibraryIssuesFragment.class.isInstance(visibleFragment)) {
                    issueIds.addAll(ServicePlusManager.INSTANCE.getLibrary().getAvailableIssues());
                    productIds.addAll(ServicePlusManager.INSTANCE.getLibrary().getAvailableSubscriptionProducts());
                    List<Long> downloadedIssues = LibraryManager.getDownloadedIssueIds();

                    // Downloaded ids already in the list are removed first so each id appears
                    // once: available [1, 2] and downloaded [2, 3] give [1, 2, 3]. removeAll
                    // changes the list returned by LibraryManager.
                    downloadedIssues.removeAll(issueIds);

                    if(!downloadedIssues.isEmpty()) {
                        issueIds.addAll(downloadedIssues);
                    }
                } else if (LibraryIssueListFragment.class.isInstance(visibleFragment)) {
                    issueIds.addAll(ServicePlusManager.INSTANCE.getLibrary().getEntitlements());
                    List<Long> downloadedIssues = LibraryManager.getDownloadedIssueIds();

                    downloadedIssues.removeAll(issueIds);

                    if(!downloadedIssues.isEmpty()) {
                        issueIds.addAll(downloadedIssues);
                    }
                } else if (UnreadIssuesFragment.class.isInstance(visibleFragment)) {
                    issueIds.addAll(LibraryManager.getInstance(getActivity()).getUnreadIssueIds());
                } else if (IssueListFragment.class.isInstance(visibleFragment)) {
                    issueIds.addAll(LibraryManager.getDownloadedIssueIds());
                }
            } else {
                // With only this product, type 0 puts its id in the issue list and type 1 in the
                // product list; any other type leaves both lists empty.
                switch(event.mProduct.getType()) {
                    case 0:
                        issueIds.add(event.mProduct.getId());
                        break;
                    case 1:
                        productIds.add(event.mProduct.getId());
                        break;
                }
            }

            DialogFragment dialog = IssuePreviewFragment.newInstance(issueIds, productIds, event.mProduct);
            // Shown on the child fragment manager under the tag "preview".
            dialog.show(getChildFragmentManager(), "preview");
        }
    }

    public void onEventMainThread(ArchiveEvent event) {
        if(event.mOpenArchive) {
            // Opening adds the archive over contentFrame with a back stack entry, so Back or a
            // later close event removes it again.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.contentFrame, new ArchiveListFragment(), "Archive");
            ft.addToBackStack("Archive");
            ft.commit();

        } else {
            // popBackStackImmediate pops synchronously, so the archive is gone before the visible
            // tab is refreshed.
            getFragmentManager().popBackStackImmediate();
            refreshCurrentFragment();
        }
    }

    private void refreshCurrentFragment() {

        // Expects the visible page to be an IssueListBaseFragment; a null page is skipped.
        IssueListBaseFragment fragment = (IssueListBaseFragment) adapter.getItem(viewPager.getCurrentItem());

        if (fragment != null)
            fragment.refreshList();
    }
}
