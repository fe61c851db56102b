package com.alvavex.svenbenny.mibkit.model;

import android.content.Context;
import android.net.Uri;
import android.view.View;

/**
 * one SlideContent is one item inside a block in a slide
 * e.g. an image or a web view
 * 
 */
public abstract class SlideContent {
	/**
	 * Subclasses read this field directly. It is null until setUri is called.
	 */
	protected Uri uri = null;

	protected SlideContent() {
		uri = null;
	}

	/**
	 * @return the uri of the slide content
	 */
	public final Uri getUri() {
		return uri;
	}

	/**
	 * @param uri the uri to set
	 */
	public final void setUri(Uri uri) {
		this.uri = uri;
	}

	/**
	 * create the view, e.g. ImageView, WebView or ClickableAreaView
	 * @param ctx Context
	 * @return view we created
	 */
	public abstract View createView(Context ctx);
}
