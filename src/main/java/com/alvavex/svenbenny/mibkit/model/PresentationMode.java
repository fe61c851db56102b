/*
 * Modes returned by VideoBlock.parseMode; only INLINE produces a view there.
 */
package com.alvavex.svenbenny.mibkit.model;

public enum PresentationMode {
    INLINE, POPUP, FULLSCREEN, AUDIO, SOUNDEFFECT
}
