package com.alvavex.svenbenny.whitelabelapplication.adapters;

import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

/**
 * Listener for taps on the cells of an IssueGridAdapter.
 */
public interface GridItemListener {
    /**
     * Receives the product of the tapped cell, not its position.
     */
    void onGridItemClick(ProductInfo product);
}
