/*
 * Builds the app's side menu: a logo and a column of buttons, each posting a SlidingMenuEvent. The
 * buttons are added in a fixed order and filtered by static flags on SingleIssueActivity and
 * WhiteLabelActivity and by a boolean resource. The issues button also carries a badge with the
 * count of new issues, which updateBadge sets now and can set again later.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.driven.R;
import com.alvavex.svenbenny.applib.events.SlidingMenuEvent;
import com.alvavex.svenbenny.whitelabelapplication.LibraryManager;
import com.alvavex.svenbenny.whitelabelapplication.SingleIssueActivity;
import com.alvavex.svenbenny.whitelabelapplication.WhiteLabelActivity;

public final class SlidingMenuFragment extends com.alvavex.svenbenny.applib.SlidingMenuFragment {
    /**
     * Stays null unless the issues button was added, and updateBadge then does nothing.
     */
    private TextView badgeView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = null;

        // Without a container no menu is built and null is returned.
        if (container != null) {
            root = inflater.inflate(R.layout.sliding_menu_content, null);
            final ViewGroup scrollView = (ViewGroup) root;

            // Set menu logo image drawable
            int resId = getActivity().getResources().getIdentifier("menu_top_logo", "drawable", getActivity().getPackageName());
            // The logo drawable is looked up by name at run time; getIdentifier returns 0 when no
            // such drawable exists, and the logo view then keeps its layout image.
            if (resId != 0) {
                ImageView logoView = (ImageView) root.findViewById(R.id.slidingmenu_logo);
                logoView.setImageResource(resId);
            }

            // Buttons appear in the order they are added here.
            addMenuButton(scrollView, R.string.nowreading_title, R.drawable.now_reading, SlidingMenuEvent.EVENT.NOW_READING);

            // The library entries (issues, favorites and my account) are left out in single issue
            // mode or when the library is disabled.
            if (!SingleIssueActivity.singleIssueMode && !SingleIssueActivity.libraryDisabled) {
                View storeLibraryItem = addMenuButton(scrollView, R.string.issues_title, R.drawable.library, SlidingMenuEvent.EVENT.STORELIBRARY);
                badgeView = (TextView) storeLibraryItem.findViewById(R.id.sliding_menu_new_items);
                updateBadge();
            }

            if (WhiteLabelActivity.importExportEnabled) {
                addMenuButton(scrollView, R.string.import_export_title, R.drawable.import_export, SlidingMenuEvent.EVENT.IMPORT_EXPORT);
            }

            if (!SingleIssueActivity.singleIssueMode && !SingleIssueActivity.libraryDisabled) {
                addMenuButton(scrollView, R.string.favorites_title, R.drawable.favorites, SlidingMenuEvent.EVENT.FAVORITES);
            }

            // My account also needs the subscription API flag.
            if (WhiteLabelActivity.subscriptionApiEnabled && !SingleIssueActivity.singleIssueMode && !SingleIssueActivity.libraryDisabled) {
                addMenuButton(scrollView, R.string.myaccount_title, R.drawable.my_account, SlidingMenuEvent.EVENT.MYACCOUNT);
            }

            addMenuButton(scrollView, R.string.help_title, R.drawable.help, SlidingMenuEvent.EVENT.HELP);

            if (getActivity().getResources().getBoolean(R.bool.brand_live_enabled))
                addMenuButton(scrollView, R.string.live_title, R.drawable.live, SlidingMenuEvent.EVENT.LIVE);

            addMenuButton(scrollView, R.string.about_title, R.drawable.about, SlidingMenuEvent.EVENT.ABOUT);

            // Alerts and feedback share one flag and appear in that order.
            if (WhiteLabelActivity.alertsAndFeedbackEnabled) {
                addMenuButton(scrollView, R.string.alerts_title, R.drawable.alerts, SlidingMenuEvent.EVENT.ALERTS);
            }

            if (WhiteLabelActivity.alertsAndFeedbackEnabled) {
                addMenuButton(scrollView, R.string.feedback_title, R.drawable.feedback, SlidingMenuEvent.EVENT.FEEDBACK);
            }
        }

        // return view for the menu
        return root;
    }

    public final void updateBadge() {
        Activity activity = getActivity();

        // Skipped when there is no badge or the activity is gone or finishing.
        if (badgeView != null && activity != null && !activity.isFinishing()) {
            int newIssues = LibraryManager.getInstance(activity).getNewIssueCount();
            // Only a positive count changes the badge; a count of zero leaves its text and
            // visibility as they were.
            if (newIssues > 0) {
                badgeView.setText(String.valueOf(newIssues));
                badgeView.setVisibility(View.VISIBLE);
            }
        }
    }
}
