package com.alvavex.svenbenny.applib;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvavex.svenbenny.applib.events.LoadDemoMIBEvent;
import com.alvavex.svenbenny.applib.events.ToggleMenuItemVisbilityEvent;
import com.alvavex.svenbenny.mibkit.utils.Logger;

import java.io.File;
import java.lang.reflect.Field;

public abstract class BaseActionBarFragment extends Fragment {

    protected final View inflateLayout(int layoutId, ViewGroup container, boolean attachToRoot) {
        LayoutInflater inf = LayoutInflater.from(getActivity());
        // attachToRoot is ignored; the view is never attached to container.
        return inf.inflate(layoutId, container, false);
    }

    private final static String TAG = BaseActionBarFragment.class.getSimpleName();

    /**
     * Resolved once per class load; it stays null if the field lookup fails, and onDetach() then skips
     * the reset.
     */
    private final static Field childFragmentManagerField = getChildFragmentManagerField();

    public final void setActionBarTitle(int stringId){

        ActionBar actionBar = getActivity().getActionBar();
        ActionBar.LayoutParams titleLayoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        View customActionBarView = getActivity().getLayoutInflater().inflate(LayoutIds.actionbar_title_view, null);
        TextView actionBarTextView = (TextView) customActionBarView.findViewById(ViewIds.action_bar_title);
        actionBarTextView.setText(stringId);

        actionBar.setCustomView(customActionBarView, titleLayoutParams);
        actionBar.setDisplayShowCustomEnabled(true);
        // The custom title also switches to a grey bar background; onDestroy() restores the default
        // colour.
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(ColorResources.solid_grey_40)));

        //hide the toggleable menu item while the custom title is shown
        de.greenrobot.event.EventBus.getDefault().post(new ToggleMenuItemVisbilityEvent(View.GONE));
    }


    @Override
    public void onDestroy() {
        ActionBar actionBar = getActivity().getActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(ColorResources.custom_actionbar_background_color)));
        // Undoes setActionBarTitle: removes the custom view, restores the background and shows the
        // toggleable menu item again.
        de.greenrobot.event.EventBus.getDefault().post(new ToggleMenuItemVisbilityEvent(View.VISIBLE));

        //if an issue is displayed and it has no backing file, load the demo
        ContentFragment cf = (ContentFragment) getFragmentManager().findFragmentByTag("content");

        if(cf != null){
            // Demo loading is only considered when the content fragment's isRemoving() is false and
            // its issue path no longer exists on disk.
            if(!cf.isRemoving()){
                if(cf.getIssue() != null) {
                    File backingFile = new File(cf.getIssue().issueId);
                    if(!backingFile.exists()){
                        de.greenrobot.event.EventBus.getDefault().post(new LoadDemoMIBEvent());
                    }
                }
            }
        }

        super.onDestroy();
    }


    private static Field getChildFragmentManagerField() {
        Field f = null;
        try {
            // Enable access to the private mChildFragmentManager field
            f = Fragment.class.getDeclaredField("mChildFragmentManager");
            f.setAccessible(true);
        } catch (NoSuchFieldException x) {
            Logger.error(TAG,"Error getting mChildFragmentManager field", x);
        }
        return f;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (childFragmentManagerField != null) {
            try {
                // Reset the child [dialog] fragment manager back to null
                childFragmentManagerField.set(this, null);
            } catch (Exception e) {
                Logger.error(TAG,"Error setting mChildFragmentManager field", e);
            }
        }
    }



}
