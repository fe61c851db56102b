package com.alvavex.svenbenny.mibkit.model;

import android.content.Context;
import android.widget.ImageView;

/**
 * An ImageView that cancels its pending image load and releases its drawable when detached
 */
public final class RecyclingImageView extends ImageView {
    final ImageBlock owner;

	public RecyclingImageView(ImageBlock i, Context ctx){
		super(ctx);
        owner = i;
	}

	@Override
	public final void onDetachedFromWindow() {
        // Cancel first so a load finishing after detach cannot put an image on this view. Then
        // drop the drawable so the bitmap is no longer held.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().cancelDisplayTask(this);
        setImageDrawable(null);
		super.onDetachedFromWindow();
	}
}
