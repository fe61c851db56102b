/*
 * Stand-in replacement for the Android support library v4 class android.support.v4.app.FragmentActivity,
 * written for this project: an Activity that owns a support FragmentManager and drives it through
 * its own lifecycle, options menu and back key.
 */
package android.support.v4.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import java.util.ArrayList;

public class FragmentActivity extends Activity {
    static final String FRAGMENTS_TAG = "android:support:fragments";

    /** What survives a configuration change: the retained fragments. */
    private static final class NonConfigurationInstances {
        ArrayList<Fragment> fragments;
    }

    final FragmentManager mFragments = new FragmentManager();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mCreated;
    private boolean mStopped;
    private boolean mReallyStopped;

    private final Runnable mResumePending = new Runnable() {
        @Override
        public void run() {
            onResumeFragments();
            mFragments.execPendingActions();
        }
    };

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    /** Called when a fragment is attached to this activity, before its onCreate. */
    public void onAttachFragment(Fragment fragment) {
    }

    public void supportInvalidateOptionsMenu() {
        invalidateOptionsMenu();
    }

    // ---------------------------------------------------------------- lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mFragments.attachActivity(this);
        super.onCreate(savedInstanceState);
        Object last = getLastNonConfigurationInstance();
        NonConfigurationInstances nc = last instanceof NonConfigurationInstances ? (NonConfigurationInstances) last : null;
        if (savedInstanceState != null) {
            Parcelable p = savedInstanceState.getParcelable(FRAGMENTS_TAG);
            mFragments.restoreAllState(p, nc != null ? nc.fragments : null);
        }
        mFragments.dispatchCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStopped = false;
        mReallyStopped = false;
        if (!mCreated) {
            mCreated = true;
            mFragments.dispatchActivityCreated();
        }
        mFragments.noteStateNotSaved();
        mFragments.execPendingActions();
        mFragments.dispatchStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHandler.post(mResumePending);
        mFragments.execPendingActions();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        mHandler.removeCallbacks(mResumePending);
        onResumeFragments();
        mFragments.execPendingActions();
    }

    /** Resumes the fragments; called once the activity itself has resumed. */
    protected void onResumeFragments() {
        mFragments.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mHandler.hasCallbacks(mResumePending)) {
            mHandler.removeCallbacks(mResumePending);
            onResumeFragments();
        }
        mFragments.dispatchPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Parcelable p = mFragments.saveAllState();
        if (p != null) {
            outState.putParcelable(FRAGMENTS_TAG, p);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mStopped = true;
        mFragments.dispatchStop();
        doReallyStop();
    }

    private void doReallyStop() {
        if (!mReallyStopped) {
            mReallyStopped = true;
            mFragments.dispatchReallyStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        doReallyStop();
        mFragments.dispatchDestroy();
    }

    @Override
    public final Object onRetainNonConfigurationInstance() {
        if (mStopped) {
            doReallyStop();
        }
        ArrayList<Fragment> fragments = mFragments.retainNonConfig();
        if (fragments == null) {
            return null;
        }
        NonConfigurationInstances nci = new NonConfigurationInstances();
        nci.fragments = fragments;
        return nci;
    }

    /** Pops the fragment back stack; finishes the activity when there is nothing to pop. */
    @Override
    public void onBackPressed() {
        if (!mFragments.popBackStackImmediate()) {
            finish();
        }
    }

    // ---------------------------------------------------------------- options menu

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        if (featureId == Window.FEATURE_OPTIONS_PANEL) {
            boolean show = super.onCreatePanelMenu(featureId, menu);
            show |= mFragments.dispatchCreateOptionsMenu(menu, getMenuInflater());
            return show;
        }
        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (super.onMenuItemSelected(featureId, item)) {
            return true;
        }
        return featureId == Window.FEATURE_OPTIONS_PANEL && mFragments.dispatchOptionsItemSelected(item);
    }
}
