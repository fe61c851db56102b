package com.alvavex.svenbenny.applib.util;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;

/**
 * Shows and hides the system UI of the reader. Hiding dims it to low profile, plus any system UI
 * flags given to create; when the system brings it back by itself, the action bar follows.
 */
public final class ActionBarHelper {
    private final Activity activity;
    private final View anchorView;
    private final int hideFlags;
    private boolean visible = true;

    private ActionBarHelper(Activity activity, View anchorView, int flags) {
        this.activity = activity;
        this.anchorView = anchorView;
        // Low profile is always part of the hide flags, so hide at least dims the system UI even
        // when create is given 0.
        this.hideFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE | flags;
    }

    public static ActionBarHelper create(Activity activity, View anchorView, int flags) {
        return new ActionBarHelper(activity, anchorView, flags);
    }

    /**
     * Call once, before the first hide, so that when the system brings its UI back by itself the
     * action bar follows and visible is updated.
     */
    public void setup() {
        anchorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int vis) {
                // Counts as hidden while any hide flag is still set, e.g. low profile alone still
                // hides the action bar.
                visible = (vis & hideFlags) == 0;
                ActionBar actionBar = activity.getActionBar();
                if (actionBar != null) {
                    if (visible) {
                        actionBar.show();
                    } else {
                        actionBar.hide();
                    }
                }
            }
        });
    }

    public boolean isVisible() {
        return visible;
    }

    public void show() {
        // Clears every system UI flag, not just the hide flags.
        anchorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        visible = true;
    }

    public void hide() {
        anchorView.setSystemUiVisibility(hideFlags);
        visible = false;
    }
}
