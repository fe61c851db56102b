/*
 * The constructor inflates the layout and wires the play/pause, rewind, fast forward and seek bar
 * handlers; previous and next are left to listeners supplied by the caller. The PlaylistPlayer
 * arrives through setMediaPlayer and may be absent, in which case the controls show 0:00 and blank
 * labels. Every button press and setMediaPlayer call runs refresh, which redraws everything and,
 * while playing, reposts itself; detaching from the window cancels that loop. All times are
 * milliseconds.
 */
package com.alvavex.svenbenny.mibkit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvavex.svenbenny.mibkit.DrawableRes;
import com.alvavex.svenbenny.mibkit.IdRes;
import com.alvavex.svenbenny.mibkit.LayoutRes;
import com.alvavex.svenbenny.mibkit.utils.PlaylistItem;
import com.alvavex.svenbenny.mibkit.utils.PlaylistPlayer;

import java.util.Locale;

/**
 * Transport controls of the audio playlist: play/pause, previous/next, rewind/fast forward, a
 * seek bar with elapsed and total time, and the current item's title, artist and album. While
 * the player plays, the controls refresh every second.
 */
public class AlvavexMediaController extends FrameLayout {

    /**
     * May be null; every use below is null-checked.
     */
    private PlaylistPlayer player;
    private final ImageButton playPauseButton;
    private final ImageButton previousButton;
    private final ImageButton nextButton;
    private final SeekBar seekBar;
    private final TextView elapsedTime;
    private final TextView totalTime;
    private final TextView title;
    private final TextView artist;
    private final TextView album;

    /**
     * Posted only by refresh and runs refresh, so it forms a one-second loop that lasts while the
     * player plays.
     */
    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public AlvavexMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attached to this frame, so the layout's views become children here and findViewById
        // below finds them.
        LayoutInflater.from(context).inflate(LayoutRes.media_controller, this, true);
        playPauseButton = (ImageButton) findViewById(IdRes.mediaController_playPause_button);
        previousButton = (ImageButton) findViewById(IdRes.mediaController_previous_button);
        nextButton = (ImageButton) findViewById(IdRes.mediaController_next_button);
        seekBar = (SeekBar) findViewById(IdRes.mediaController_seekBar);
        elapsedTime = (TextView) findViewById(IdRes.mediaController_elapsedTime);
        totalTime = (TextView) findViewById(IdRes.mediaController_totalTime);
        title = (TextView) findViewById(IdRes.mediaControllerTitle);
        artist = (TextView) findViewById(IdRes.mediaControllerArtist);
        album = (TextView) findViewById(IdRes.mediaControllerAlbum);

        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases: playing pauses; prepared but stopped resumes; otherwise the
                // playlist restarts at its current item, and a current index of -1 becomes 0, the
                // first item.
                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                    } else if (player.isPrepared()) {
                        player.start();
                    } else {
                        // A finished or not yet started playlist plays from its current item.
                        player.playIndex(Math.max(player.getCurrentIndex(), 0));
                    }
                }
                // Runs even with no player so the icon and the update loop follow the new state.
                refresh();
            }
        });
        findViewById(IdRes.mediaController_rewind_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    // Jumps 5 s back, never before 0: at 3000 ms it seeks to 0, not -2000.
                    player.seekTo(Math.max(player.getCurrentPosition() - 5000, 0));
                }
                refresh();
            }
        });
        findViewById(IdRes.mediaController_fastForward_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    // Jumps 15 s ahead, never past the end: at 170000 ms of a 180000 ms item it
                    // seeks to 180000, not 185000.
                    player.seekTo(Math.min(player.getCurrentPosition() + 15000, player.getDuration()));
                }
                refresh();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // refresh's own setProgress also fires this callback; without the fromUser check
                // every refresh would seek the player to where it already is.
                if (fromUser && player != null) {
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    /**
     * Showing a new player at once; refresh also cancels any update pending for the old one.
     */
    public final void setMediaPlayer(PlaylistPlayer player) {
        this.player = player;
        refresh();
    }

    /**
     * The controller never moves between items itself; these listeners own previous and next. Note
     * the argument order: next first.
     */
    public final void setPrevNextListeners(View.OnClickListener next, View.OnClickListener previous) {
        nextButton.setOnClickListener(next);
        previousButton.setOnClickListener(previous);
    }

    /**
     * Shows the player's current state and item.
     */
    public final void refresh() {
        // Cancelled first because refresh runs from many places; this keeps at most one update
        // pending.
        removeCallbacks(progressUpdate);
        boolean playing = player != null && player.isPlaying();
        playPauseButton.setImageResource(playing ? DrawableRes.media_button_pause : DrawableRes.media_button_play);
        int position = player != null ? player.getCurrentPosition() : 0;
        int duration = player != null ? player.getDuration() : 0;
        // Max is set before progress so the new position is not clamped by the previous item's
        // length.
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        elapsedTime.setText(formatTime(position));
        totalTime.setText(formatTime(duration));

        // A null item clears all three labels.
        PlaylistItem item = player != null ? player.getItem(player.getCurrentIndex()) : null;
        title.setText(item != null ? item.title : null);
        artist.setText(item != null ? item.artist : null);
        album.setText(item != null ? item.album : null);

        // Once paused or finished the loop ends, until a button or setMediaPlayer calls refresh
        // again.
        if (playing) {
            postDelayed(progressUpdate, 1000);
        }
    }

    private static String formatTime(int ms) {
        // Integer division drops partial seconds: 125999 ms is 125 s, shown as "2:05". Minutes do
        // not roll into hours, so 3725000 ms shows "62:05". Locale.US keeps the digits ASCII.
        int seconds = ms / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so it does not keep running for a view that is off screen.
        removeCallbacks(progressUpdate);
        super.onDetachedFromWindow();
    }
}
