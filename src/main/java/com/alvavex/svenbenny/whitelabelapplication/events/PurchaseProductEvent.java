/*
 * Carries the product that a purchase is requested for; the constructor only stores it.
 */
package com.alvavex.svenbenny.whitelabelapplication.events;

import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

/**
 * Request to buy mProduct.
 */
public class PurchaseProductEvent
{
	public ProductInfo mProduct;

	public PurchaseProductEvent(ProductInfo product)
	{
		mProduct = product;
	}
}
