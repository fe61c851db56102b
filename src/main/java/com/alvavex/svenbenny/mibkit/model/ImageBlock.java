package com.alvavex.svenbenny.mibkit.model;

import android.content.Context;
import android.widget.ImageView;

/**
 * Image content of a block; its uri points at the image file.
 */
public class ImageBlock extends SlideContent {

	@Override
	public final ImageView createView(Context ctx) {
		// Every call builds a new view bound to this block.
		return new RecyclingImageView(this, ctx);
	}
}
