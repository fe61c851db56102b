/*
 * Plain view returned by ClickableArea.createView, holding its owning area; ClickableArea adds tap
 * and long-press listeners only for Tap triggers.
 */
package com.alvavex.svenbenny.mibkit.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ClickableAreaView extends View {
	final ClickableArea owner;

	public ClickableAreaView(ClickableArea c, Context ctx) {
		this(c, ctx, null, 0);
	}
	private ClickableAreaView(ClickableArea c, Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, null, 0);
		owner = c;
	}
}
