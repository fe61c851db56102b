package com.alvavex.svenbenny.mibkit.layout;

import de.greenrobot.event.EventBus;

import c.a.a.a.g;

import com.alvavex.svenbenny.mibkit.events.SingleTapEvent;

final class BlockPhotoTapListener implements g {

    @Override
    public final void a() {
        // Posts a fresh SingleTapEvent on each tap. It carries no data about the tapped view.
        EventBus.getDefault()
                .post(new SingleTapEvent());
    }
}
