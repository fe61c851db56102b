/*
 * Supplies the player ActionHandler uses for sound-effect blocks.
 */
package com.alvavex.svenbenny.mibkit.utils;

public interface AudioPlayerProvider {
    public ManagedMediaPlayer getAudioPlayer();
}
