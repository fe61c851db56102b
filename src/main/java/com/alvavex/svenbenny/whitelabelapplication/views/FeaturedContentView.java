/*
 * Shows one featured product through a title, a description, a preview pager and a subscribe
 * button, all looked up after inflation. Tapping the view or any preview image posts an
 * IssuePreviewEvent restricted to the current product. bindProduct depends on onFinishInflate
 * having found the title view and pager. On each bind it refreshes the text and the subscribe
 * button from the library's subscription state. The preview list is rebuilt only when a different
 * product object is bound.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.driven.R;
import com.alvavex.svenbenny.serviceplus.ServicePlusManager;
import com.alvavex.svenbenny.serviceplus.pojos.Library;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.adapters.ImagePagerAdapter;
import com.alvavex.svenbenny.whitelabelapplication.events.IssuePreviewEvent;
import com.alvavex.svenbenny.whitelabelapplication.events.SubscriptionPopupEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class FeaturedContentView extends ProductInfoView
{
	private TextView titleView;
	private TextView descriptionView;
	private FeaturedContentViewPager previewPager;
	private Button subscribeButton;
	/**
	 * Shared by the view itself and the preview adapter, so both kinds of tap post the same event;
	 * it does nothing while no product is bound.
	 */
	private OnClickListener clickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (product != null)
			{
				IssuePreviewEvent event = new IssuePreviewEvent();
				event.mProduct = product;
				event.mOnlyThisProduct = true;
				EventBus.getDefault().post(event);
			}
		}
	};
	private ImagePagerAdapter previewAdapter = new ImagePagerAdapter();

	public FeaturedContentView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		setOnClickListener(clickListener);
		previewAdapter.clickListener = clickListener;
	}

	public FeaturedContentView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public FeaturedContentView(Context context)
	{
		this(context, null);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		previewPager = (FeaturedContentViewPager) findViewById(R.id.featured_content_previews);
		// Keeps two pages on each side of the current one alive.
		previewPager.setOffscreenPageLimit(2);
		titleView = (TextView) findViewById(R.id.product_title);
		descriptionView = (TextView) findViewById(R.id.product_description);
		subscribeButton = (Button) findViewById(R.id.subscribe_button);
	}

	@Override
	public final void bindProduct(ProductInfo productInfo)
	{
		// Captured before super.bindProduct, which may replace this.product; this is a reference
		// comparison, so rebinding the same object skips the preview rebuild.
		final boolean productChanged = this.product != productInfo;

		super.bindProduct(productInfo);

		if (this.product != null)
		{
			Library library = ServicePlusManager.INSTANCE.getLibrary();
			// The buy button is shown only when subscriptions are offered and none is active;
			// otherwise it is hidden, as the layout has it.
			boolean showBuyButton =
					!library.getAvailableSubscriptionProducts().isEmpty()
					&& library.getActiveSubscriptionProducts().isEmpty();
			if (showBuyButton && subscribeButton != null)
			{
				subscribeButton.setVisibility(VISIBLE);
				subscribeButton.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						EventBus.getDefault().post(new SubscriptionPopupEvent());
						
					}
				});
			}
			else if (subscribeButton != null)
			{
				subscribeButton.setVisibility(GONE);
			}
			
			titleView.setText(product.getTitle());
			titleView.setSelected(true); // start auto-scrolling
			if (descriptionView != null) descriptionView.setText(product.getDescription());
			
			if (productChanged)
			{
				// rebuild the preview images from the new product
				if (previewAdapter.imageUrls == null)
				{
					previewAdapter.imageUrls = new ArrayList<>();
				}
				else
				{
					previewAdapter.imageUrls.clear();
				}
				// The local path goes first, so position 0 is that image and the previews follow;
				// for example, two preview images give three pages.
				previewAdapter.imageUrls.add(product.getLocalPath());
				previewAdapter.imageUrls.addAll(product.getPreviewImages());
				previewAdapter.notifyDataSetChanged();
			}
			// Set on every bind, even when the list did not change.
			previewPager.setAdapter(previewAdapter);
		}
	}
}
