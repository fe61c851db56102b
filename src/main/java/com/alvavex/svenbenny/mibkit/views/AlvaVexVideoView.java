package com.alvavex.svenbenny.mibkit.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Video surface playing one uri, optionally looping, for inline media blocks and the media
 * activity.
 */
public class AlvaVexVideoView extends VideoView {

    private boolean looping = false;

    public AlvaVexVideoView(Context context) {
        this(context, null);
    }

    public AlvaVexVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Looping can only be set on the player once it is prepared.
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(looping);
            }
        });
    }

    public final void setSource(Uri uri) {
        setVideoURI(uri);
    }

    /**
     * Takes effect only at the next prepare, e.g. after setSource; a video that is already
     * prepared keeps its old looping.
     */
    public final void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * Stops playback and releases the player.
     */
    public final void stop() {
        stopPlayback();
    }

    /**
     * Wraps the listener and replaces any completion listener set before, as VideoView keeps only
     * one.
     */
    public final void setOnCompletionListener(final PlaybackCompleteListener listener) {
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.playbackFinished(AlvaVexVideoView.this);
            }
        });
    }

    /**
     * Told when the video has played to its end.
     */
    public interface PlaybackCompleteListener {
        void playbackFinished(AlvaVexVideoView videoView);
    }
}
