/*
 * Callback that receives an index and a float offset when scrolling changes.
 */
package com.alvavex.svenbenny.mibkit.views;

public interface ScrollOffsetListener {
    void onScrollOffsetChanged(int index, float offset);
}
