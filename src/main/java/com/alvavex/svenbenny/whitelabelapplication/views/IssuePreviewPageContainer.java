package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Container that forwards touch events to a ViewPager
 * and lets its children draw beyond its bounds
 */
public class IssuePreviewPageContainer extends FrameLayout implements ViewPager.OnPageChangeListener
{
	private boolean isScrolling = false;
	private ViewPager viewPager;

	public IssuePreviewPageContainer(Context context)
	{
		super(context);
		init();
	}

	public IssuePreviewPageContainer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	public IssuePreviewPageContainer(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	
	private void init()
	{
		// allow children to draw beyond bounds
		setClipChildren(false);
		// use software rendering for API < 16
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
		{
			// Software layers on older versions keep the unclipped drawing visible.
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
	}

	/**
	 * Set pager to forward touch events to
	 * @param pager the view pager
	 */
	public void setViewPager(ViewPager pager)
	{
		viewPager = pager;
		// This container becomes the pager's page-change listener, replacing any previously set.
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if(viewPager == null){
			return super.onTouchEvent(ev);
		}
		// Touches go to the pager so swipes in the margins still scroll it.
		return viewPager.dispatchTouchEvent(ev);
	}

	
	@Override
	public final void onPageScrollStateChanged(int state)
	{
		// below API 18, remember whether the pager is scrolling so it can be redrawn
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			// Any state but SCROLL_STATE_IDLE means dragging or settling; from API 18 on this stays false and no
			// forced redraw happens.
			isScrolling = (state != ViewPager.SCROLL_STATE_IDLE);
		}
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// redraw while scrolling
		if (isScrolling)
		{
			// Forces the container to redraw the children that extend past the pager while it
			// scrolls.
			invalidate();
		}
	}

	@Override
	public final void onPageSelected(int position)
	{
	}
}
