package com.alvavex.svenbenny.whitelabelapplication.events;

import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

/**
 * Request to open the preview of a product (posted sticky), or, with mClosed set, the notice that
 * the preview was closed.
 */
public class IssuePreviewEvent
{
	public ProductInfo mProduct = null;
	/**
	 * Grid taps leave this false and preview the tab's products.
	 */
	public boolean mOnlyThisProduct = false;
	public boolean mClosed = false;
}
