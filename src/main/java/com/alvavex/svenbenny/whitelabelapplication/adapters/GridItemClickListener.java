/*
 * Click handler for one grid card: it keeps the item's flat list index and, on click, hands that
 * item to the adapter's listener, doing nothing while no listener is set.
 */
package com.alvavex.svenbenny.whitelabelapplication.adapters;

import android.view.View;

final class GridItemClickListener implements View.OnClickListener {
    final IssueGridAdapter adapter;
    private int position;

    public GridItemClickListener(IssueGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        if (this.adapter.listener != null) {
            GridItemListener listener = this.adapter.listener;
            listener.onGridItemClick(this.adapter.getItem(this.position));
        }
    }
}
