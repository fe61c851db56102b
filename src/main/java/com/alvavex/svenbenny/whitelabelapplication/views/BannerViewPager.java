package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alvavex.svenbenny.mibkit.views.TouchLockViewPager;
import com.alvavex.svenbenny.mibkit.utils.Logger;

public class BannerViewPager extends TouchLockViewPager
{
	private static final String TAG = BannerViewPager.class.getSimpleName();

	private BannerRotationListener listener;

	public BannerViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Keeps two pages on each side built, so neighbouring banners are ready when swiped.
		setOffscreenPageLimit(2);
	}

	public void setListener(BannerRotationListener listener)
	{
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{

		// Lifting the finger, or a parent taking the drag (cancel), restarts the listener callback;
		// every other action, including move, stops it.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
		{
			Logger.verbose(TAG, "adding callback");
			if (listener != null) listener.startBannerRotation();
		}
		else
		{
			Logger.verbose(TAG, "removing callback");
			if (listener != null) listener.stopBannerRotation();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Set measurements for this view
	 * 
	 * @param widthMeasureSpec value to constrain the width
	 * @param heightMeasureSpec value to constrain the height 
	 */
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		// Do the three-pass measurement thing
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Child views need to be measured before we can ask them how big they are
		for (int i = 0; i < getChildCount(); ++i)
		{
			View child = getChildAt(i);
			if (child != null)
			{
				// TODO: What happens when View.GONE?
				child.measure(widthMeasureSpec, heightMeasureSpec);
			}
		}

		// Width is whatever the superclass measured.
		int maxWidth = getMeasuredWidth();
		int maxHeight = 0;

		final View child = getChildAt(0);
		// Mode and size are taken from the height spec and limit the height.
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightAllowed = MeasureSpec.getSize(heightMeasureSpec);
		// Unless the height is EXACTLY, the first child's height is used, capped by the AT_MOST
		// size; with no child it is 0.
		if (heightMode != MeasureSpec.EXACTLY)
		{
			maxHeight = (child != null) ? child.getMeasuredHeight() : 0;
			if (heightMode == MeasureSpec.AT_MOST)
			{
				maxHeight = Math.min(maxHeight, heightAllowed);
			}
		}
		else
		{
			maxHeight = heightAllowed;
		}

		// Set the view dimensions
		setMeasuredDimension(maxWidth, maxHeight);
	}
}
