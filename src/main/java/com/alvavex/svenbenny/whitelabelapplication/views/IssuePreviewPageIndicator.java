/*
 * Subclasses CirclePageIndicator only to offer the three standard view constructors under this
 * name, so layouts can inflate it with or without attributes and a default style.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.Context;
import android.util.AttributeSet;

import com.viewpagerindicator.CirclePageIndicator;

/**
 * Page dots under the preview images of a product.
 */
public class IssuePreviewPageIndicator extends CirclePageIndicator
{
	public IssuePreviewPageIndicator(Context context)
	{
		super(context);
	}

	public IssuePreviewPageIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public IssuePreviewPageIndicator(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
}
