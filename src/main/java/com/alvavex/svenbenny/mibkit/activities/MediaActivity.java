/*
 * Plays one video, either at its own size as a popup or as the layout gives it, using a Bundle
 * that buildArguments builds from a VideoBlock and that is passed as the intent's extras. onCreate
 * reads the extras and sets the video's source, controller, looping and completion handling; in
 * popup mode it also sizes the view and closes on taps outside it. onSaveInstanceState stores the
 * playback position and playing state, and onCreate reads them back after recreation to seek and
 * to decide whether to autoplay. The keys written in buildArguments must match the ones read in
 * onCreate.
 */
package com.alvavex.svenbenny.mibkit.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import com.alvavex.svenbenny.mibkit.IdRes;
import com.alvavex.svenbenny.mibkit.LayoutRes;
import com.alvavex.svenbenny.mibkit.model.PresentationMode;
import com.alvavex.svenbenny.mibkit.model.VideoBlock;
import com.alvavex.svenbenny.mibkit.utils.ViewUtils;
import com.alvavex.svenbenny.mibkit.views.AlvaVexVideoView;

public class MediaActivity extends FragmentActivity {

    private AlvaVexVideoView videoView;
    /**
     * Created only in popup mode, so it stays null for every other presentation mode.
     */
    GestureDetector gestureDetector;

    public static Bundle buildArguments(VideoBlock videoBlock) {
        Bundle ab = new Bundle();
        // The model holds the height under width and the width under height.
        ab.putInt("height", videoBlock.getWidth());
        ab.putInt("width", videoBlock.getHeight());
        ab.putString("uri", videoBlock.getUri().toString());
        // Stored as the mode's toString and turned back into a PresentationMode by
        // VideoBlock.parseMode in onCreate.
        ab.putString("mediatype", videoBlock.getMode().toString());
        ab.putBoolean("hide-media-at-end", videoBlock.isHideOnFinish());
        ab.putBoolean("repeat-media-at-end", videoBlock.isLooping());
        return ab;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ViewGroup root = (ViewGroup) getLayoutInflater().inflate(LayoutRes.media_activity_fragment, null);
        // When inflation yields nothing the activity stays empty, and videoView stays null, which
        // onSaveInstanceState checks for.
        if (root == null)
            return;
        setContentView(root);

        // When the activity is shown as a dialog, a touch outside its window finishes it.
        setFinishOnTouchOutside(true);
        final Bundle b = getIntent().getExtras();
        PresentationMode mediatype = VideoBlock.parseMode(b.getString("mediatype"));
        final int height = b.getInt("height");
        final int width = b.getInt("width");
        final String uri = b.getString("uri");
        final boolean hideMediaAtEnd = b.getBoolean("hide-media-at-end");
        final boolean repeatMediaAtEnd = b.getBoolean("repeat-media-at-end");
        MediaActivity.this.videoView = (AlvaVexVideoView) root.findViewById(IdRes.mediaVideoView);
        MediaActivity.this.videoView.setSource(Uri.parse(uri));
        MediaActivity.this.videoView.setMediaController(new MediaController(this));
        videoView.setLooping(repeatMediaAtEnd);
        // Finishing only when hideMediaAtEnd is set; otherwise the activity stays open after
        // playback ends.
        videoView.setOnCompletionListener(new AlvaVexVideoView.PlaybackCompleteListener() {
            @Override
            public void playbackFinished(AlvaVexVideoView videoView) {
                if (hideMediaAtEnd) {
                    finish();
                }
            }
        });
        if (mediatype == PresentationMode.POPUP) {
            ViewGroup.LayoutParams layoutParams = MediaActivity.this.videoView.getLayoutParams();
            // The int extras are applied directly as layout pixels, and only in popup mode; other
            // modes keep the size from the layout.
            layoutParams.width = width;
            layoutParams.height = height;
            MediaActivity.this.videoView.setLayoutParams(layoutParams);

            gestureDetector = new GestureDetector(MediaActivity.this, new TapGestureListener());

            root.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touches landing on the video view return false so the view and its media
                    // controller handle them; all other touches are consumed and fed to the
                    // detector.
                    View touchedView = ViewUtils.findTouchedView(root, event, AlvaVexVideoView.class);
                    if (touchedView != null) {
                        return false;
                    }
                    if (gestureDetector.onTouchEvent(event)) {
                        MediaActivity.this.finish();
                    }
                    // Returning true for the down event keeps the rest of the gesture coming here,
                    // so the detector sees the up event that completes a tap.
                    return true;
                }
            });
        }

        // A fresh start with no saved state always autoplays.
        boolean doAutoplay = true;

        // Example: saved at 12000 ms while paused, so it seeks to 12000 and does not start; saved
        // while playing, so it seeks and then starts. A paused position of 0 is replaced by a seek
        // to 1.
        if (savedInstanceState != null) {
            int currentPos = savedInstanceState.getInt("currentPosition", 0);
            boolean isPlaying = savedInstanceState.getBoolean("isPlaying", false);
            MediaActivity.this.videoView.seekTo(currentPos);
            if (!isPlaying) {
                doAutoplay = false;
                if (currentPos == 0) {
                    MediaActivity.this.videoView.seekTo(1);
                }
            }
        }

        if (doAutoplay) {
            MediaActivity.this.videoView.start();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (MediaActivity.this.videoView != null) {
            outState.putInt("currentPosition", MediaActivity.this.videoView.getCurrentPosition());
            outState.putBoolean("isPlaying", MediaActivity.this.videoView.isPlaying());
        }
    }

    /**
     * Reports a single tap, so a tap outside the popup video closes the activity.
     */
    final class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Returning true makes gestureDetector.onTouchEvent report the tap's up event, which the
         * root touch listener answers with finish().
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    }
}
