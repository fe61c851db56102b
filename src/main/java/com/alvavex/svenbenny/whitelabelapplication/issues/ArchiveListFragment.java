/*
 * Shows downloaded issues in a multi-choice list that enters the delete action mode as soon as its
 * view exists. On view creation it asks ServicePlusManager for the library's available issues.
 * When they arrive in onIssuesLoaded, it keeps only those whose file exists in the issues
 * directory and whose saved view state is 3. ArchiveActionModeCallback and DeleteConfirmListener
 * read listView and pendingDeletes directly, which is why those fields are package-private. A
 * static initializer looks up the support Fragment's private child-manager field by reflection,
 * and onDetach sets it to null.
 */
package com.alvavex.svenbenny.whitelabelapplication.issues;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.driven.R;
import com.alvavex.svenbenny.mibkit.utils.Logger;
import com.alvavex.svenbenny.serviceplus.ServicePlusIssuesCallback;
import com.alvavex.svenbenny.serviceplus.ServicePlusManager;
import com.alvavex.svenbenny.serviceplus.pojos.ServicePlusIssue;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.adapters.IssueListAdapter;
import com.alvavex.svenbenny.whitelabelapplication.events.DeleteIssueEvent;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ArchiveListFragment extends Fragment implements AdapterView.OnItemClickListener, ServicePlusIssuesCallback {

    public static final String tag = ArchiveListFragment.class.getSimpleName();
    /**
     * Null when the reflective lookup failed; onDetach then skips the reset.
     */
    private static final Field childFragmentManagerField;

    /**
     * One callback per fragment, used for the action mode started in onViewCreated.
     */
    private ActionMode.Callback actionModeCallback = new ArchiveActionModeCallback(this);

    /**
     * Filled by the delete action and posted once confirmed; null until the first delete click.
     */
    ArrayList<DeleteIssueEvent> pendingDeletes;
    AbsListView        listView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no container applies layout params to the root.
        View rootView = inflater.inflate(R.layout.archive_list_view, null);
            
        listView = (AbsListView) rootView.findViewById(R.id.archive_list);

        final IssueListAdapter arrayAdapter = new IssueListAdapter(getActivity(), 0,
                new ArrayList<ProductInfo>());

        // Multiple choice makes taps toggle checks, which the delete action reads through
        // getCheckedItemPositions.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(this);

        // With no library loaded, no fetch starts and the list stays empty.
        if (ServicePlusManager.INSTANCE.getLibrary() != null) {
            final List<Long> ids = ServicePlusManager.INSTANCE.getLibrary().getAvailableIssues();
            ServicePlusManager.INSTANCE.fetchIssues(ids, this);
        }

        // Pauses image loading during flings but not during ordinary touch scrolling.
        final com.nostra13.universalimageloader.core.assist.PauseOnScrollListener l = new com.nostra13.universalimageloader.core.assist.PauseOnScrollListener(com.nostra13.universalimageloader.core.ImageLoader.getInstance(), false, true);
        listView.setOnScrollListener(l);
        return rootView;
    }

    @Override
    public final void onIssuesLoaded(List<ServicePlusIssue> issues) {
        // The fetch can finish after the fragment has left its activity, and such results are
        // dropped.
        if (getActivity() != null && isAdded() && (!isDetached() && !isRemoving())) {
            final IssueListAdapter arrayAdapter = (IssueListAdapter) listView.getAdapter();
            final SharedPreferences prefs = getActivity().getSharedPreferences("AlvaVexStoreItemViewStates", Context.MODE_PRIVATE);
            final String directory = ServicePlusManager.INSTANCE.getIssuesDirectory();

            for (final ServicePlusIssue i : issues) {
                // The id is appended straight to the directory string, so the directory string is
                // expected to end with a path separator.
                final File file = new File(directory + String.valueOf(i.getId()));
                // An issue with no saved state reads -1 and is left out.
                final int state = prefs.getInt(String.valueOf(i.getId()), -1);
                final boolean downloaded = state == 3;
                if (file.exists() && downloaded) {
                    arrayAdapter.add(new ProductInfo(i));
                }
            }
            arrayAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Starting the action mode here keeps the list in selection mode for the life of the view.
        listView.startActionMode(actionModeCallback);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // we are already in selection mode - multi select
        listView.getCheckedItemPositions();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        if (childFragmentManagerField != null) {
            try {
                // Drops the base Fragment's reference to its child fragment manager once detached.
                childFragmentManagerField.set(this, null);
            } catch (final Exception ex) {
                Logger.error(tag, "Error setting mChildFragmentManager field", ex);
            }
        }
    }

    static {
        Field fragmentManagerField = null;
        try {
            // A private field of the support Fragment class, looked up and made accessible once
            // for all instances.
            fragmentManagerField = Fragment.class.getDeclaredField("mChildFragmentManager");
            fragmentManagerField.setAccessible(true);
        } catch (final NoSuchFieldException ex) {
            Logger.error(tag, "Error getting mChildFragmentManager field", ex);
        }

        childFragmentManagerField = fragmentManagerField;
    }
}
