/*
 * Posts a SingleTapEvent on the default EventBus each time the zoom image view reports a photo
 * tap; nothing else is done here.
 */
package com.alvavex.svenbenny.mibkit.layout;

import de.greenrobot.event.EventBus;

import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;

import com.alvavex.svenbenny.mibkit.events.SingleTapEvent;

final class BlockPhotoTapListener implements OnPhotoTapListener {

    @Override
    public final void onPhotoTap() {
        EventBus.getDefault()
                .post(new SingleTapEvent());
    }
}
