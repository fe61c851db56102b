/*
 * Drops a slide's managed player from the fragment's slideStates once its playback completes, so
 * finished media no longer counts as slide state.
 */
package com.alvavex.svenbenny.mibkit.fragments;

import android.media.MediaPlayer;

import com.alvavex.svenbenny.mibkit.utils.ManagedMediaPlayer;

final class StateCallback implements MediaPlayer.OnCompletionListener {
  final VerticalFragment fragment;
  /**
   * The managed wrapper, not the raw MediaPlayer handed to onCompletion, is the key removed from
   * slideStates.
   */
  final ManagedMediaPlayer managedPlayer;

  StateCallback(VerticalFragment verticalFragment, ManagedMediaPlayer player) {
    fragment = verticalFragment;
    managedPlayer = player;
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    fragment.slideStates.remove(managedPlayer);
  }
}
