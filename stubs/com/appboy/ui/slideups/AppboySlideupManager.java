// Stand-in for the Appboy UI library's com.appboy.ui.slideups.AppboySlideupManager: in-app slideups never arrive, so there is nothing to show in the registered activity.
package com.appboy.ui.slideups;

import android.app.Activity;

public final class AppboySlideupManager {
    private static final AppboySlideupManager INSTANCE = new AppboySlideupManager();

    private AppboySlideupManager() {
    }

    public static AppboySlideupManager getInstance() {
        return INSTANCE;
    }

    public void registerSlideupManager(Activity activity) {
    }

    public void unregisterSlideupManager(Activity activity) {
    }
}
