/*
 * Hands the vertical fragment's audio player to AudioPlayerProvider callers, passing each request
 * straight to the fragment's createViewState.
 */
package com.alvavex.svenbenny.mibkit.fragments;

import com.alvavex.svenbenny.mibkit.utils.AudioPlayerProvider;
import com.alvavex.svenbenny.mibkit.utils.ManagedMediaPlayer;

final class ActionCallback implements AudioPlayerProvider {
  final VerticalFragment fragment;

  ActionCallback(VerticalFragment verticalFragment) {
    fragment = verticalFragment;
  }

  @Override
  public ManagedMediaPlayer getAudioPlayer() {
    // Nothing is cached here, so every call reaches the fragment.
    return fragment.createViewState();
  }
}
