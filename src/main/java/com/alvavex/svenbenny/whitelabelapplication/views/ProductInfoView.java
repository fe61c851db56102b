/*
 * Base view that holds the product it shows. setProductInfo only forwards to bindProduct, so a
 * subclass that overrides bindProduct is reached through both entry points.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

/**
 * A view showing one product; subclasses fill their child views in bindProduct.
 */
public class ProductInfoView extends RelativeLayout
{
	protected ProductInfo product;

	public ProductInfoView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public ProductInfoView(Context context, AttributeSet attrs)
	{
		// Both shorter constructors end in the three-argument one, with null attributes and
		// defStyle 0.
		this(context, attrs, 0);
	}

	public ProductInfoView(Context context)
	{
		this(context, null);
	}

	public void bindProduct(ProductInfo productInfo)
	{
		product = productInfo;
	}

	public void setProductInfo(ProductInfo productInfo)
	{
		bindProduct(productInfo);
	}
}
