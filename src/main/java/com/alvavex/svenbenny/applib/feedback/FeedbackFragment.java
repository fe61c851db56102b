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

import com.appboy.ui.AppboyFeedbackFragment;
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
 * Works like FeedFragment but with the feedback title, the feedback layout and the Appboy feedback
 * base class.
 */
public final class FeedbackFragment extends AppboyFeedbackFragment {
    /**
     * TAG borrows the base action bar fragment's name for log output.
     */
    private static final String TAG = BaseActionBarFragment.class.getSimpleName();
    private static final Field childFragmentManagerField;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set action bar title
        int title = StringIds.feedback_title;
        ActionBar actionBar = getActivity().getActionBar();
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        View actionBarTitleView = getActivity().getLayoutInflater().inflate(
            LayoutIds.actionbar_title_view, null);
        TextView titleTextView = (TextView)actionBarTitleView.findViewById(ViewIds.action_bar_title);
        titleTextView.setText(title);
        actionBar.setCustomView(actionBarTitleView, lp);
        actionBar.setDisplayShowCustomEnabled(true);
        // Grey background that is only reset to the default in onDestroy().
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(ColorResources.solid_grey_40)));

        // Hide menu items
        de.greenrobot.event.EventBus.getDefault().post(new ToggleMenuItemVisbilityEvent(View.GONE));

        // Build view
        View feedbackView = super.onCreateView(inflater, container, savedInstanceState);
        // Wrapper inflated without attaching to the container; it becomes the root view.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(getActivity()).inflate(LayoutIds.feedback_fragment, container, false);
        layout.addView(feedbackView);
        return layout;
    }

    @Override
    public final void onDestroy() {
        // Restore action bar settings.
        ActionBar actionBar = getActivity().getActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(ColorResources.custom_actionbar_background_color)));

        // Restore menu visibility
        de.greenrobot.event.EventBus.getDefault().post(new ToggleMenuItemVisbilityEvent(View.VISIBLE));

        // Load the demo MIB when the content fragment's issue file is not available
        ContentFragment contentFragment = (ContentFragment) getFragmentManager().findFragmentByTag("content");
        // The demo is loaded only if a content fragment exists, isRemoving() is false, and its issue file
        // is missing.
        if (contentFragment != null && !contentFragment.isRemoving() && contentFragment.getIssue() != null
                && !new File(contentFragment.getIssue().issueId).exists()) {
            de.greenrobot.event.EventBus.getDefault().post(new LoadDemoMIBEvent());
        }
        super.onDestroy();
    }

    @Override
    public final void onDetach() {
        super.onDetach();

        // Skipped when the reflective lookup of "mChildFragmentManager" failed at class load.
        if (childFragmentManagerField != null) {
            try {
                // Resets the child fragment manager field after teardown; errors are logged and
                // not rethrown.
                childFragmentManagerField.set(this, null);
            } catch (Exception e) {
                Logger.error(TAG, "Error setting mChildFragmentManager field", e);
            }
        }
    }

    static {
        Field f = null;
        try {
            // The lookup by the literal name "mChildFragmentManager" fails whenever Fragment has no field with that
            // name.
            f = Fragment.class.getDeclaredField("mChildFragmentManager");
            f.setAccessible(true);
        } catch (NoSuchFieldException e) {
            Logger.error(TAG, "Error getting mChildFragmentManager field", e);
        }
        childFragmentManagerField = f;
    }
}
