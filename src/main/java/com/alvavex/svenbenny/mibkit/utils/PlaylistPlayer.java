package com.alvavex.svenbenny.mibkit.utils;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;

import com.alvavex.svenbenny.mibkit.events.AudioPlaylistEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PlaylistPlayer extends ManagedMediaPlayer
{
	private Activity activity;
	private Map<Uri, PlaylistEntry> uriToItem;
	private List<Uri> uris;
	private int currentIndex;
	private int playlistId;

	private PlaylistPlayer(int mediaId)
	{
		super(mediaId);
	}

	public PlaylistPlayer(int mediaId, Activity activity)
	{
		this(mediaId);
		uriToItem = new HashMap<Uri, PlaylistEntry>();
		uris = new ArrayList<Uri>();
		this.activity = activity;
		currentIndex = -1;
	}

	public final void addItem(PlaylistEntry item)
	{
		// The retriever is never released here.
		MediaMetadataRetriever metadata = new MediaMetadataRetriever();

		try
		{
			metadata.setDataSource(activity, item.uri);
		}
		catch (Exception e)
		{
			// On failure the metadata fields are read from an empty retriever and the item is
			// still added.
			Logger.error("PlaylistPlayer", "Unable to set data source for MediaMetaDataRetriever", e);
		}
		final PlaylistItem meta = new PlaylistItem();

		item.metadata = meta;
		meta.cdTrackNumber = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER);
		meta.album = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
		meta.artist = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
		meta.author = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_AUTHOR);
		meta.composer = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COMPOSER);
		meta.date = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
		meta.genre = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
		meta.title = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
		meta.year = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
		meta.duration = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		meta.numTracks = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_NUM_TRACKS);
		meta.writer = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_WRITER);
		meta.mimeType = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
		meta.albumArtist = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);
		meta.discNumber = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DISC_NUMBER);
		meta.compilation = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COMPILATION);
		meta.hasAudio = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
		meta.hasVideo = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
		meta.videoWidth = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
		meta.videoHeight = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
		meta.bitrate = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
		meta.location = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
		// video rotation is only available since API 17
		if (Build.VERSION.SDK_INT >= 17)
		{
			meta.videoRotation = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
		}

		// Items are keyed by uri, so adding a duplicate uri adds it to the list again but replaces
		// the map entry, and both indexes share that entry.
		this.uris.add(item.uri);
		this.uriToItem.put(item.uri, item);
	}

	/**
	 * The stop argument is ignored; the player always stops.
	 */
	public final void clear(boolean stop)
	{
		Logger.debug("PlaylistPlayer", "clearPlaylist");
		this.uriToItem.clear();
		this.uris.clear();
		this.stop();
		this.currentIndex = -1;
	}

	public final int getCurrentIndex()
	{
		return this.currentIndex;
	}

	public final void playIndex(int index)
	{
		Logger.debug("PlaylistPlayer", "play " + index);
		// check bounds
		if (index < 0 || index >= this.uris.size())
		{
			Logger.error("PlaylistPlayer", "item not within 0...Playlist.size-1 range");
			return;
		}
		// retrieve PlaylistEntry for given index
		PlaylistEntry item = this.uriToItem.get(this.uris.get(index));

		// item must not be null
		if (item == null)
		{
			Logger.error("PlaylistPlayer", "unable to find PlaylistItem for " + this.uris.get(index).toString());
			return;
		}

		// remember new index (used for resuming)
		this.currentIndex = index;

		// try to open new uri
		if (this.openWithOptions(this.activity, item.uri, item.looping, true) == false)
		{
			// reset index
			this.currentIndex = -1;
		}
	}

	public final void playNext()
	{
		int newIndex = 0;
		Logger.debug("PlaylistPlayer", "playNext");
		newIndex = this.currentIndex + 1;
		// check bounds
		if (newIndex <= (this.uris.size() - 1))
		{
			this.playIndex(newIndex);
		}
	}

	public final void playPrevious()
	{
		int newIndex = 0;
		Logger.debug("PlaylistPlayer", "playPrevious");
		newIndex = this.currentIndex - 1;
		// check bounds
		if (newIndex >= 0)
		{
			this.playIndex(newIndex);
		}
	}

	@Override
	protected final void onPlaybackComplete()
	{
		int newIndex = 0;
		// On the last item nothing follows and the player stays released, because the overridden
		// method no longer calls release.
		newIndex = this.currentIndex + 1;
		// check bounds
		if (newIndex <= (this.uris.size() - 1))
		{
			this.playIndex(newIndex);
		}
	}

	public final int getSize()
	{
		return this.uris.size();
	}

	public final void onPlaylistEvent(AudioPlaylistEvent event)
	{
		Logger.debug("PlaylistPlayer", "got playlist event, uri: " + event.mUri + " action: " + event.mAction + " looping: " + event.mLoop);
		// uri of current player equals given uri
		boolean same = false;
		
		// current uri set and matches the uri of event
		if (this.uri != null && this.uri.equals(event.mUri))
		{
			// uri set and matches
			same = true;
		}
		// no uri in event => refers to the current item
		else if (event.mUri == null)
		{
			// An event without a uri targets the current item, even when nothing is loaded.
			same = true;
		}

		// action may be null, so we have to "guess" action if void
		if (event.mAction == null)
		{
			// no uri set
			if (event.mUri == null)
			{
				if (this.uri == null)
				{
					// nothing set
					return;
				}
				// toggle play/pause or play
				if (this.isPlaying())
				{
					// Toggles between play and pause: an event with no action acts as a play/pause
					// button for the current item.
					event.mAction = "pause";
				}
				else
				{
					event.mAction = "play";
				}
			}
			// compare uris
			else
			{
				// uri of event equals uri of current item
				if (event.mUri.equals(this.uri))
				{
					if (this.isPlaying())
					{
						event.mAction = "pause";
					}
					else
					{
						event.mAction = "play";
					}
				}
				else
				{
					Uri uri = event.mUri;
					// check if contained in playlist
					if (this.uriToItem.containsKey(uri) == false)
					{
						// An unknown uri with no action is added but not played.
						event.mAction = "add";
					}
					// uri known => play
					else
					{
						event.mAction = "play";
					}
				}
			}
		}

		/**
		 * Add a item to the playlist.
		 */
		if (event.mAction.equalsIgnoreCase("add"))
		{
			PlaylistEntry item = new PlaylistEntry();
			item.looping = event.mLoop;
			item.uri = event.mUri;
			this.addItem(item);
			Logger.debug("PlaylistPlayer", "Added, playlist size is now: " + this.uris.size());

			/**
			 * Remove an item from the playlist. If it's the current item
			 * the player is stopped first.
			 */
		}
		else if (event.mAction.equalsIgnoreCase("remove"))
		{
			// if uris match remove current uri
			if (same)
			{
				// remove current item
				this.stop();
			}

			Uri exists = event.mUri;
			// remove actual item
			this.uriToItem.remove(exists);
			// Removes the first occurrence only, while the map entry goes for all duplicates.
			this.uris.remove(exists);
		}
		else if (event.mAction.equalsIgnoreCase("play"))
		{
			// requested uri is the current one (or none was given)
			if (same)
			{
				this.start();
			}
			// current uri and requested uri not equal => use playlist urls as base
			else
			{
				// retrieve index
				int index = this.uris.indexOf(event.mUri);
				this.playIndex(index);
			}

			/**
			 * Pause playing currently playing item. If current
			 * media uri is <b>not equal</b> requested uri in event
			 * then <code>nothing</code> happens.
			 */
		}
		else if (event.mAction.equalsIgnoreCase("pause"))
		{
			if (same)
			{
				this.pause();
			}

			/**
			 * Stop playing currently playing item. If current
			 * media uri is <b>not equal</b> requested uri in event
			 * then <code>nothing</code> happens.
			 */
		}
		else if (event.mAction.equalsIgnoreCase("stop"))
		{
			if (same)
			{
				this.stop();
			}
		}
	}

	public final int getPlaylistId()
	{
		return this.playlistId;
	}

	public final void setPlaylistId(int playlistId)
	{
		this.playlistId = playlistId;
	}

	/**
	 * Passes the player's start, pause and stop on to the listener; null removes it.
	 */
	public final void setListener(final PlaylistListener listener)
	{
		setStateListener(listener == null ? null : new StateListener()
		{
			@Override
			public void onStarted()
			{
				listener.onStart();
			}

			@Override
			public void onPaused()
			{
				listener.onPause();
			}

			@Override
			public void onStopped()
			{
				listener.onStop();
			}
		});
	}

	public final PlaylistItem getItem(int index)
	{
		PlaylistItem item = null;
		// Out-of-range indexes and missing entries give null rather than throwing.
		if (index >= 0 && index <= this.uris.size() - 1)
		{
			PlaylistEntry entry = this.uriToItem.get(this.uris.get(index));
			if (entry != null)
				item = entry.metadata;
		}
		return item;
	}
}
