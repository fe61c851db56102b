package com.alvavex.svenbenny.mibkit.events;

/**
 * A "media://id/action" link: plays or pauses the media with the given id.
 */
public class MediaEvent {
    public String mMediaId = null;
    /**
     * Expected to be "play" or "pause"; it starts null, like mMediaId.
     */
    public String mAction = null;
}
