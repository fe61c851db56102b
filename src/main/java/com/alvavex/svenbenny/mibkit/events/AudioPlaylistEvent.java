package com.alvavex.svenbenny.mibkit.events;

import android.net.Uri;

/**
 * Command to the audio playlist player: "add", "remove", "play", "pause" or "stop" an item.
 */
public class AudioPlaylistEvent {
    /**
     * All fields start unset: null uri, null action, looping off.
     */
    public Uri mUri = null;
    public String mAction = null;
    public boolean mLoop = false;
}
