/*
 * Posts a LongPressEvent on the default EventBus for each long press on a block view, then returns
 * true to mark the press as consumed.
 */
package com.alvavex.svenbenny.mibkit.layout;

import android.view.View;

import de.greenrobot.event.EventBus;

import com.alvavex.svenbenny.mibkit.events.LongPressEvent;

final class BlockLongPressListener implements View.OnLongClickListener {

    @Override
    public final boolean onLongClick(View v) {
        EventBus.getDefault()
                .post(new LongPressEvent());

        return true;
    }
}
