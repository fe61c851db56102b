// Stand-in for the Appboy UI library's com.appboy.ui.slideups.AppboySlideupManager: remembers the activity that would show in-app slideups; none ever arrive.
package com.appboy.ui.slideups;

import android.app.Activity;

public final class AppboySlideupManager {
    private static final AppboySlideupManager INSTANCE = new AppboySlideupManager();
    private Activity activity;

    private AppboySlideupManager() {
    }

    public static AppboySlideupManager getInstance() {
        return INSTANCE;
    }

    public void registerSlideupManager(Activity activity) {
        this.activity = activity;
    }

    public void unregisterSlideupManager(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
        }
    }
}
