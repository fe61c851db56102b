package com.alvavex.svenbenny.mibkit.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;

import java.io.IOException;

/**
 * <code>ManagedMediaPlayer</code> wraps a Android {@link MediaPlayer} and provides a easy to use interface.
 * The player is prepared right away and can start playing as soon as it's ready.<br />
 * {@link #start()}, {@link #pause()}, {@link #stop()} and {@link #seekTo(int)} can still be invoked for
 * released or not yet prepared players. In that case they don't touch the underlying media player; instead the
 * requested start (with the requested seek position) is remembered and performed as soon as the player is prepared,
 * while pause and stop discard a remembered start.<br />
 * <br/>Note that is <code>using it's own state flags</code> so it's not safe to use the underlying media player
 * without considering the state of this player instance!
 */
public class ManagedMediaPlayer
{
	static String LOG_TAG = "AlvavexMediaPlayer";
	public static int UNSET_ID = -1;

	// the surface this player is rendering on (set by setSurface)
	private Surface surface;
	// the media uri this player loaded (set by initialization)
	protected Uri uri;
	// indicates this player is in prepared state and ready to play
	private boolean prepared;
	// identifies this player when saving and restoring the instance state
	private int id = UNSET_ID;
	MediaPlayer.OnBufferingUpdateListener bufferingListener;
	MediaPlayer.OnErrorListener errorListener;
	private int audioSessionId;
	private boolean autoStart;
	private boolean looping;
	private int seekPosition;
	MediaPlayer.OnInfoListener infoListener;
	MediaPlayer.OnCompletionListener completionListener;
	MediaPlayer.OnVideoSizeChangedListener videoSizeListener;
	private MediaPlayer.OnPreparedListener preparedListener;
	private StateListener stateListener;
	/**
	 * the underlying MediaPlayer instance
	 */
	protected MediaPlayer player;
	int bufferPercent;

	/**
	 * Create a new instance and provide the constructor with a id
	 * which will be used to identify the player instance. This is needed
	 * to save and restore the saved instanceState because more than one player 
	 * can be involved.
	 */
	public ManagedMediaPlayer(int id) {
		this.id = id;
		this.prepared = false;
		this.uri = null;
		this.looping = false;
		this.autoStart = false;
		// Seek position 0 means no pending seek; onPrepared only seeks for values greater than
		// zero.
		this.seekPosition = 0;
	}

	/**
	 * Queries if player is playing, returns false if player is not ready.
	 * 
	 * @see MediaPlayer#isPlaying()
	 */
	public final boolean isPlaying()
	{
		// The guard keeps a released player (null) from being touched; a not-ready player reports
		// false.
		return prepared ? player.isPlaying() : false;
	}

	/**
	 * If this player is ready (prepared) the native {@MediaPlayer#start()} is called
	 * directly. Otherwise this player automatically starts playing as soon as the internal
	 * player is ready to play (setting autoStart to true does the trick). Note that this
	 * method is by design <b>null safe</b> (means it won't break if the player is released).
	 */
	public final void start()
	{
		Logger.debug(LOG_TAG, "start "+id);
		if(prepared)
		{
			player.start();
			// The state listener fires only for an immediate start; a deferred start reports it
			// later from onPrepared.
			if(stateListener != null)stateListener.onStarted();
		}
		else
		{
			// start as soon as player is ready
			autoStart = true;
		}
	}

	public final void pause()
	{
		Logger.debug(LOG_TAG, "pause "+id);
		if(prepared)
		{
			player.pause();
			if(stateListener != null)stateListener.onPaused();

		}
		else
		{
			// pause as soon as player is ready
			autoStart = false;
		}
	}

	public final void stop()
	{
		Logger.debug(LOG_TAG, "stop "+id);
		if(prepared)
		{
			player.stop();

			if(stateListener != null)stateListener.onStopped();
			// Stopping also releases, so the uri is lost and a later start only sets autoStart
			// until open is called again.
			this.release();
		}
		else
		{
			// stop as soon as player is ready
			autoStart = false;
		}
	}


	/**
	 * Seeks to given position in milliseconds. If the player is not prepared yet the position
	 * is remembered and applied when the player is prepared.
	 */
	public final void seekTo(int msec)
	{
		if(prepared)
		{
			player.seekTo(msec);
		}
		else
		{
			// The remembered position is applied in onPrepared.
			seekPosition = msec;
		}
	}

	/**
	 * @see {@link MediaPlayer#getCurrentPosition()}
	 */
	public final int getCurrentPosition()
	{
		// Returns 0 while not prepared, which saveInstanceState then stores as the position.
		return prepared ? player.getCurrentPosition() : 0;	
	}

	/**
	 * The duration of this media player if the media is properly prepared and player is in valid state.
	 * Otherwise 0 is returned.
	 * 
	 * @see {@link MediaPlayer#getDuration()}
	 */
	public final int getDuration()
	{
		return prepared ? player.getDuration() : 0;
	}

	/**
	 * Returns the current buffer percentage.
	 */
	public final int getBufferPercent()
	{
		return this.bufferPercent;
	}

	public final int getAudioSessionId()
	{
		return this.audioSessionId;
	}

	/**
	 * Returns true if this player is prepared.
	 * 
	 * @return wether player is ready
	 */
	public final boolean isPrepared()
	{
		return prepared;
	}

	public final boolean isReady()
	{
		return prepared;
	}

	public final boolean isPlayable()
	{
		return prepared;
	}

	public final void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener)
	{
		this.completionListener = completionListener;
	}

	public final void setStateListener(StateListener stateListener)
	{
		this.stateListener = stateListener;
	}

	/**
	 * Release the player. The underlying MediaPlayer.release()
	 * method will be called.
	 * Note that this method is by design <b>null safe</b> (means it won't
	 * break if the player is already disposed).
	 */
	public final void release()
	{
		Logger.debug(LOG_TAG, "destroy "+id);
		if(player != null)
		{
			// Stop only while playing, then detach the surface and reset before release so the
			// native player lets go of the view.
			if(player.isPlaying())
			{
				player.stop();	
			}
			player.setSurface(null);
			player.reset();
			player.release();
			player = null;
		}
		// remember state
		prepared = false;
		// audioSessionId and surface are kept across release so a reopened player reuses the same
		// session and view.
		uri = null;
		looping = false;
		this.autoStart = false;
		// bufferPercent returns to 0 so a new uri does not report the old buffer state.
		this.bufferPercent = 0;
	}

	/**
	 * Reset this player with given uri and start playing as soon as player is ready.
	 * This is the same as calling {@link #initialize(Context, Uri, boolean, boolean, int)} with
	 * looping=false and autoStart=true. If you need more options consider using
	 * {@link #openWithOptions(Context, Uri, boolean, boolean)}
	 */
	public final boolean open(Context context, Uri uri)
	{
		return initialize(context, uri, false, true, 0);
	}

	/**
	 * Reset this player with given uri and flags.
	 */
	public final boolean openWithOptions(Context context, Uri uri, boolean looping, boolean autoStart)
	{
		return initialize(context, uri, looping, autoStart, 0);
	}

	/**
	 * Release this player and reset it with given uri and flags.
	 * Depending on the scheme of given Uri the prepare* method will choose between
	 * {@link MediaPlayer#prepare()} or {@link MediaPlayer#prepareAsync()}
	 */
	private boolean initialize(Context ctx, Uri uri, boolean looping, boolean autoStart, int seekPositionMs)
	{
		// uri must not be null; toString is called on it before any check.
		Logger.debug(LOG_TAG, "initialize "+id+" uri: "+uri.toString() + " looping?"+looping+" autoStart?"+autoStart);
		// reset instance
		release();
		this.uri = uri;
		this.looping = looping;
		this.autoStart = autoStart;

		// setup MediaPlayer instance
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setSurface(surface);

		// set event listeners
		player.setOnBufferingUpdateListener(new BufferingUpdateForwarder(this));
		player.setOnErrorListener(new ErrorForwarder(this));
		player.setOnInfoListener(new InfoForwarder(this));

		player.setLooping(this.looping);
		player.setOnCompletionListener(new CompletionForwarder(this));
		player.setOnVideoSizeChangedListener(new VideoSizeForwarder(this));

		// The first player keeps its session id, and every later player joins that session so
		// effects bound to the id still apply.
		if(audioSessionId != 0)
		{
			player.setAudioSessionId(this.audioSessionId);
		}
		else
		{
			audioSessionId = player.getAudioSessionId();
		}

		try
		{
			player.setDataSource(ctx, this.uri);	
		}
		catch (IOException e)
		{
			e.printStackTrace();
			if (this.errorListener != null)
			{
				// The errorListener is called with the player before release nulls it; extra is 1
				// for both setup failures.
				errorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 1);
			}
			this.release();
			// return early
			return false;
		}

		// A seek of 0 or less leaves any position set earlier by seekTo in place.
		if(seekPositionMs > 0)
		{
			seekPosition = seekPositionMs;	
		}	

		// guess prepare method
		String scheme = this.uri.getScheme();
		// Remote http media is prepared asynchronously; every other scheme uses the blocking prepare.
		boolean http = (scheme != null && scheme.equals("http"));

		if(http)
		{
			// Prepare async
			player.prepareAsync();
			// The prepared listener is set after prepareAsync, so it works only if preparation has
			// not already completed.
			player.setOnPreparedListener(new PrepareAsyncForwarder(this));
		}
		else
		{
			// Prepare blocking 
			try
			{
				player.prepare();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				if (this.errorListener != null)
				{
					errorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 1);	
				}
				this.release();
				// return early
				return false;
			}

			// After a blocking prepare the player is ready, so onPrepared is called directly on
			// this thread.
			this.onPrepared(player);	
		}

		return true;
	}

	/**
	 * Called when playback is complete.
	 */
	protected void onPlaybackComplete()
	{
		// Completion releases the player, so a finished item must be opened again before it can
		// play.
		release();
	}

	/**
	 * Called by the player if this instance is ready to play.
	 */
	protected final void onPrepared(MediaPlayer mp)
	{
		Logger.debug(LOG_TAG, "onPrepared "+this.uri);
		// prepared must be set before start so start, pause and seekTo act on the player from now
		// on.
		prepared = true;

		// honour property "seekPosition"
		if(this.seekPosition > 0)
		{
			mp.seekTo(seekPosition);
			// The pending seek is cleared once used so the next preparation does not jump back
			// to it.
			seekPosition = 0;
		}
		// honour property "autoStart" 
		if(autoStart)
		{
			mp.start();
			if(stateListener != null)stateListener.onStarted();
			autoStart = false;
		}
		// The user listener runs after any auto start, so it sees the player already playing.
		if(preparedListener != null)this.preparedListener.onPrepared(mp);
	}

	/**
	 * Indicates this player is in prepared state. Note that means that
	 * the MediaPlayer is ready to play but it's not safe to assume that
	 * any action performed on that instance itself will take effect, because
	 * the MediaPlayer's internal state might not be valid at this time.
	 */
	public final boolean isPreparedState()
	{
		return this.prepared;
	}

	/**
	 * Convenience method to get the uri if this player was initialized with one.
	 */
	public final Uri getUri(){
		return this.uri;
	}

	/**
	 * Manual setId
	 */
	public final void setId(int mediaId)
	{
		this.id = mediaId;
	}

	/**
	 * Returns the id assigned to this player instance
	 */
	public final int getId()
	{
		return this.id;
	}

	/**
	 * Return the underlying MediaPlayer.
	 */
	public final MediaPlayer getMediaPlayer()
	{
		return this.player;
	}

	/**
	 * Set the OnVideoSizeChanged listener
	 */
	public final void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener)
	{
		this.videoSizeListener = listener;
	}

	/**
	 * Set the OnPrepared listener
	 */
	public final void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener)
	{
		this.preparedListener = onPreparedListener;
	}

	/**
	 * Saves the state of this player into given bundle.
	 */
	public final void saveInstanceState(Bundle state)
	{
		// Nothing is saved unless prepared, so a restore then finds no uri and does nothing.
		if(this.prepared)
		{
			Logger.debug(LOG_TAG, "saveInstanceState "+this.id);
			// Keys are prefixed with the id so several players can share one Bundle; two players
			// with the same id overwrite each other.
			state.putString("AlvavexMediaPlayer"+this.id+"_uri", uri.toString());
			state.putBoolean("AlvavexMediaPlayer"+this.id+"_isPlaying", this.isPlaying());
			state.putBoolean("AlvavexMediaPlayer"+this.id+"_isLooping", prepared ? this.player.isLooping() : false);
			state.putInt("AlvavexMediaPlayer"+this.id+"_currentPosition", getCurrentPosition());	
		}
	}

	/**
	 * Reconstruct the state of this instance using given instanceState. The
	 * instance closure will be read according to given id. See also {@link #saveInstanceState(Bundle)}
	 */
	public final void restoreInstanceState(Bundle state, Activity ctx)
	{
		// not found => break
		String urlString = state.getString("AlvavexMediaPlayer"+this.id+"_uri", null);
		if(urlString!=null)
		{
			Logger.debug(LOG_TAG, "restoreInstanceState "+this.id);
			boolean isPlaying = state.getBoolean("AlvavexMediaPlayer"+this.id+"_isPlaying", false);
			boolean isLooping = state.getBoolean("AlvavexMediaPlayer"+this.id+"_isLooping", false);
			int currentPosition = state.getInt("AlvavexMediaPlayer"+this.id+"_currentPosition", 0);
			// The player is reopened at the saved position; one that was playing starts again
			// with autoStart, a paused one is only prepared.
			this.initialize(ctx, Uri.parse(urlString), isLooping, isPlaying, currentPosition);
		}
	}

	/**
	 * Copies the instance state
	 * 
	 * @param from
	 * @param to
	 * @param id
	 */
	public static void copyInstanceState(Bundle from, Bundle to, int id)
	{
		String urlString = from.getString("AlvavexMediaPlayer"+id+"_uri", null);
		if(urlString!=null)
		{
			to.putString("AlvavexMediaPlayer"+id+"_uri", urlString);
			// Missing keys read as false or 0 through the Bundle defaults.
			to.putBoolean("AlvavexMediaPlayer"+id+"_isPlaying", from.getBoolean("AlvavexMediaPlayer"+id+"_isPlaying"));
			to.putBoolean("AlvavexMediaPlayer"+id+"_isLooping", from.getBoolean("AlvavexMediaPlayer"+id+"_isLooping"));
			to.putInt("AlvavexMediaPlayer"+id+"_currentPosition", from.getInt("AlvavexMediaPlayer"+id+"_currentPosition"));
		}	
	}

	/**
	 * Setter
	 */
	public final void setOnBufferingUpdateListener(
			MediaPlayer.OnBufferingUpdateListener bufferingListener)
	{
		this.bufferingListener = bufferingListener;
	}

	/**
	 * Setter
	 */
	public final void setOnErrorListener(MediaPlayer.OnErrorListener errorListener)
	{
		this.errorListener = errorListener;
	}

	/**
	 * Setter
	 */
	public final void setOnInfoListener(MediaPlayer.OnInfoListener infoListener)
	{
		this.infoListener = infoListener;
	}


	/**
	 * Setter to update surface of internal {@link MediaPlayer}.
	 */
	public final void setSurface(Surface surface)
	{
		this.surface = surface;
		if(this.player!=null)
		{
			player.setSurface(this.surface);	
		}
	}

	/**
	 * Told when this player starts, pauses or stops playing.
	 */
	public interface StateListener
	{
		void onStarted();

		void onPaused();

		void onStopped();
	}
}
