package com.alvavex.svenbenny.mibkit.utils;

/**
 * Metadata of one playlist entry, as read by {@link PlaylistPlayer#addItem(PlaylistEntry)} from
 * the media file. Values the file does not hold stay null.
 */
public final class PlaylistItem
{
	public String cdTrackNumber;
	public String album;
	public String artist;
	public String author;
	public String composer;
	public String date;
	public String genre;
	public String title;
	public String year;
	/**
	 * Every value is a string, including numbers such as duration and video size, so callers must
	 * parse them.
	 */
	public String duration;
	public String numTracks;
	public String writer;
	public String mimeType;
	public String albumArtist;
	public String discNumber;
	public String compilation;
	public String hasAudio;
	public String hasVideo;
	public String videoWidth;
	public String videoHeight;
	public String bitrate;
	public String location;
	public String videoRotation;
}
