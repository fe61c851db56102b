package com.alvavex.svenbenny.whitelabelapplication.adapters;

/**
 * Listener for taps on the cells of an IssueGridAdapter.
 */
interface GridItemListener {
}
