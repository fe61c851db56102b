package com.alvavex.svenbenny.applib.feedback;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appboy.ui.AppboyFeedFragment;
import com.alvavex.svenbenny.applib.BaseActionBarFragment;
import com.alvavex.svenbenny.applib.ColorResources;
import com.alvavex.svenbenny.applib.ContentFragment;
import com.alvavex.svenbenny.applib.LayoutIds;
import com.alvavex.svenbenny.applib.StringIds;
import com.alvavex.svenbenny.applib.ViewIds;
import com.alvavex.svenbenny.applib.events.LoadDemoMIBEvent;
import com.alvavex.svenbenny.applib.events.ToggleMenuItemVisbilityEvent;
import com.alvavex.svenbenny.mibkit.utils.Logger;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Appboy news feed fragment that adds an action bar title and wraps the feed
 * in a custom layout.
 */
public final class FeedFragment extends AppboyFeedFragment {
    /**
     * TAG borrows the base action bar fragment's name, so log lines from this class appear under
     * that tag.
     */
    private static final String TAG = BaseActionBarFragment.class.getSimpleName();
    /**
     * Holds the reflected child fragment manager field; stays null when the lookup fails, and then
     * the reset in onDetach() is skipped.
     */
    private static final Field childFragmentManagerField;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set action bar title
        int title = StringIds.alerts_title;
        // Both the action bar and the inflater come from the host activity, so this view must only be
        // built while the fragment is attached.
        ActionBar actionBar = getActivity().getActionBar();
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        View actionBarTitleView = getActivity().getLayoutInflater().inflate(
            LayoutIds.actionbar_title_view, null);
        TextView titleTextView = (TextView)actionBarTitleView.findViewById(ViewIds.action_bar_title);
        titleTextView.setText(title);
        actionBar.setCustomView(actionBarTitleView, lp);
        actionBar.setDisplayShowCustomEnabled(true);
        // This grey background stays until onDestroy() puts back the default colour, so the two methods
        // must remain paired.
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(ColorResources.solid_grey_40)));

        // Hide menu items
        de.greenrobot.event.EventBus.getDefault().post(new ToggleMenuItemVisbilityEvent(View.GONE));

        // Build view
        View feedView = super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToRoot false so that this wrapper, not the container, becomes the
        // returned root that holds the feed view.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(getActivity()).inflate(LayoutIds.alert_fragment, container, false);
        layout.addView(feedView);
        return layout;
    }

    @Override
    public final void onDestroy() {
        // Restore action bar settings.
        ActionBar actionBar = getActivity().getActionBar();
        // Reverses every action bar change made in onCreateView(); any new change there needs a matching undo
        // here.
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(ColorResources.custom_actionbar_background_color)));

        // Restore menu visibility
        de.greenrobot.event.EventBus.getDefault().post(new ToggleMenuItemVisbilityEvent(View.VISIBLE));

        // Load the demo MIB when the content fragment's issue file is not available
        ContentFragment contentFragment = (ContentFragment) getFragmentManager().findFragmentByTag("content");
        // The demo is only loaded when a content fragment exists, isRemoving() is false, it has an issue,
        // and that issue's file is missing on disk.
        if (contentFragment != null && !contentFragment.isRemoving() && contentFragment.getIssue() != null
                && !new File(contentFragment.getIssue().issueId).exists()) {
            de.greenrobot.event.EventBus.getDefault().post(new LoadDemoMIBEvent());
        }

        // The superclass call comes after the restores, so the host still gives access to the
        // action bar and resources while they run.
        super.onDestroy();
    }

    @Override
    public final void onDetach() {
        super.onDetach();

        // A null field means the reflective lookup failed at class load, and the reset is then
        // skipped.
        if (childFragmentManagerField != null) {
            try {
                // Clears the field named "mChildFragmentManager" after the base teardown so a later attach does not
                // reuse the old child fragment manager. Failures are only logged.
                childFragmentManagerField.set(this, null);
            } catch (Exception e) {
                Logger.error(TAG, "Error setting mChildFragmentManager field", e);
            }
        }
    }

    static {
        Field f = null;
        try {
            // Looked up by the literal name "mChildFragmentManager"; if the support library declares no such field,
            // the lookup throws and f stays null.
            f = Fragment.class.getDeclaredField("mChildFragmentManager");
            f.setAccessible(true);
        } catch (NoSuchFieldException e) {
            Logger.error(TAG, "Error getting mChildFragmentManager field", e);
        }
        // Assigned once, after the try, so the final field is set whether or not the lookup
        // succeeded.
        childFragmentManagerField = f;
    }
}
