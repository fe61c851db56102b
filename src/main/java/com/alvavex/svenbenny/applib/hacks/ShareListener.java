package com.alvavex.svenbenny.applib.hacks;

import android.content.Intent;

/**
 * Told which share target the user picked, before the share starts.
 */
public interface ShareListener {
    /**
     * @param shareIntent the share intent, with the chosen target as its component
     * @return true if the listener started the share itself
     */
    boolean onShare(Intent shareIntent);
}
