/*
 * Callback that receives the new integer index when scrolling changes it.
 */
package com.alvavex.svenbenny.mibkit.views;

public interface ScrollIndexListener {
    void onScrollIndexChanged(int index);
}
