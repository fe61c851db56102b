/*
 * Describes a media block (resource name, presentation mode, position, size and playback flags)
 * and builds a tappable video view for INLINE mode only. parseMode turns names or digit codes into
 * a PresentationMode. createView creates the AlvaVexVideoView once, reuses it on later calls,
 * starts it hidden and gives it an id from a positive hash of the resource name. Taps toggle play
 * and pause, and the view hides when playback finishes if hideOnFinish is set.
 */
package com.alvavex.svenbenny.mibkit.model;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;

import com.alvavex.svenbenny.mibkit.utils.LayoutUtils;
import com.alvavex.svenbenny.mibkit.views.AlvaVexVideoView;

public class VideoBlock extends SlideContent {

    private String resourceName = null;

    private PresentationMode mode = null;

    /**
     * Stored and returned only; createView does not read it, and the same holds for muted and
     * started.
     */
    private boolean autoplay = false;

    /**
     * The completion listener reads this field when playback ends, so a change made after
     * createView still takes effect.
     */
    boolean hideOnFinish = false;

    private boolean looping = false;

    private boolean muted = false;

    /**
     * Position and size are stored only; createView does not use them.
     */
    private int x;

    private int y;

    private int width;

    private int height;

    /**
     * Created by the first INLINE createView and reused afterwards.
     */
    AlvaVexVideoView videoView = null;

    private boolean started;

    /**
     * Matches names case-insensitively, or the digits 0 to 4 in enum order, and gives null for
     * null or anything else. So "Popup" gives POPUP, "2" gives FULLSCREEN and "5" gives null.
     */
    public static PresentationMode parseMode(String sMode) {
        PresentationMode m = null;
        if (sMode != null) {
            if (sMode.equalsIgnoreCase("inline"))
                m = PresentationMode.INLINE;
            else if (sMode.equalsIgnoreCase("popup"))
                m = PresentationMode.POPUP;
            else if (sMode.equalsIgnoreCase("fullscreen"))
                m = PresentationMode.FULLSCREEN;
            else if (sMode.equalsIgnoreCase("audio"))
                m = PresentationMode.AUDIO;
            else if (sMode.equalsIgnoreCase("soundeffect"))
                m = PresentationMode.SOUNDEFFECT;
            else if (sMode.equalsIgnoreCase("0"))
                m = PresentationMode.INLINE;
            else if (sMode.equalsIgnoreCase("1"))
                m = PresentationMode.POPUP;
            else if (sMode.equalsIgnoreCase("2"))
                m = PresentationMode.FULLSCREEN;
            else if (sMode.equalsIgnoreCase("3"))
                m = PresentationMode.AUDIO;
            else if (sMode.equalsIgnoreCase("4"))
                m = PresentationMode.SOUNDEFFECT;
        }
        return m;
    }

    public final String getResourceName() {
        return resourceName;
    }

    public final void setResourceName(String name) {
        this.resourceName = name;
    }

    public final PresentationMode getMode() {
        return mode;
    }

    public final void setMode(PresentationMode mode) {
        this.mode = mode;
    }

    public final boolean isAutoplay() {
        return autoplay;
    }

    public final void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public final boolean isHideOnFinish() {
        return hideOnFinish;
    }

    public final void setHideOnFinish(boolean hideOnFinish) {
        this.hideOnFinish = hideOnFinish;
    }

    public final boolean isLooping() {
        return looping;
    }

    public final void setLooping(boolean looping) {
        this.looping = looping;
    }

    public final boolean isMuted() {
        return muted;
    }

    public final void setMuted(boolean muted) {
        this.muted = muted;
    }

    public final boolean isStarted() {
        return started;
    }

    public final void setStarted(boolean started) {
        this.started = started;
    }

    public final int getX() {
        return x;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final int getY() {
        return y;
    }

    public final void setY(int y) {
        this.y = y;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    /**
     * Same hash that createView assigns as the id when the view has none yet.
     */
    public final int getResourceId() {
        return LayoutUtils.positiveHash(resourceName);
    }

    @Override
    public final View createView(Context context) {
        View view = null;
        // Any mode other than INLINE, null included, leaves view null, so the method returns null.
        if (mode == PresentationMode.INLINE) {
            // create view
            if (videoView == null) {
                videoView = new AlvaVexVideoView(context);
                videoView.setSource(uri);
                videoView.setLooping(looping);
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public final void onCompletion(final MediaPlayer mp) {
                        // hide view
                        if (hideOnFinish) {
                            videoView.setVisibility(View.GONE);
                        }
                    }
                });
            }

            // Click and touch listeners are replaced on every call.
            videoView.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View v) {
                    // The cast holds because this listener is registered only on an
                    // AlvaVexVideoView.
                    AlvaVexVideoView vv = (AlvaVexVideoView) v;
                    if (vv.isPlaying()) {
                        vv.pause();
                    }
                    else {
                        vv.start();
                    }
                }
            });

            // While the view is visible, every touch is consumed and ACTION_UP fires the click
            // listener, which toggles playback. A hidden view returns false and lets the touch
            // pass on.
            videoView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public final boolean onTouch(final View v, final MotionEvent evt) {

                    boolean handled = false;

                    if (videoView == v && videoView.getVisibility() == View.VISIBLE) {
                        handled = true;

                        if (evt.getAction() == MotionEvent.ACTION_UP) {
                            videoView.callOnClick();
                        }

                    }

                    return handled;
                }
            });

            // Starts hidden on every call, including a reused view; nothing in this class makes it
            // visible.
            videoView.setVisibility(View.GONE);
            view = videoView;
        }

        // A view that already has an id keeps it. Otherwise it gets the positive hash of the
        // resource name, matching getResourceId.
        if (view != null && view.getId() == View.NO_ID) {
            // make id
            view.setId(LayoutUtils.positiveHash(resourceName));
        }

        return view;
    }

}
