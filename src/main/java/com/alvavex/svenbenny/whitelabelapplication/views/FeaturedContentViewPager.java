/*
 * ViewPager whose page margin comes from resources, with a transformer that turns pages about the
 * Y axis and fades them as they move off centre.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.driven.R;
import com.alvavex.svenbenny.mibkit.views.TouchLockViewPager;

public class FeaturedContentViewPager extends TouchLockViewPager
{

	public FeaturedContentViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		Resources r = getResources();

		// set page margin
		int pageMargin = (int) r.getDimension(R.dimen.featured_issue_page_margin);
		setPageMargin(pageMargin);

		// set custom transformer for rotation effect
		setPageTransformer(false, new ViewPager.PageTransformer()
		{

			@Override
			public void transformPage(View view, float position)
			{
				// Position 0 is the centred page; at position 1 a page is turned -45 degrees and
				// its alpha bottoms out at 0.75, while position 0.1 gives alpha 0.9.
				view.setRotationY(-45.0f * position);
				view.setAlpha(Math.max(0.75f, 1.0f - Math.abs(position)));
			}
		});
	}

	public FeaturedContentViewPager(Context context)
	{
		this(context, null);
	}

}
