package com.alvavex.svenbenny.whitelabelapplication.events;

import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

/**
 * Outcome of a purchase of mProduct; a result of 1 means success.
 */
public class ProductPurchasedEvent
{
	/**
	 * 1 means success; any other value is a failure.
	 */
	public int mResult;
	public ProductInfo mProduct;

	public ProductPurchasedEvent(int result, ProductInfo product)
	{
		mResult = result;
		mProduct = product;
	}
}
