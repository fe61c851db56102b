/*
 * Gesture callbacks that a DeckView feeds from its GestureDetector. A long press cancels any child
 * that is mid-gesture, by sending it a CANCEL and clearing the deck's tracking fields, then posts
 * a LongPressEvent on the default EventBus. A double tap goes to a touched ZoomImageView if there
 * is one; otherwise it posts a DoubleTapEvent carrying the deck's vertical position. A single tap
 * goes to deck.handleTap unless it lands on a zoom image. In TOC mode, long press and double tap
 * do nothing.
 */
package com.alvavex.svenbenny.mibkit.views;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.alvavex.svenbenny.mibkit.events.DoubleTapEvent;
import com.alvavex.svenbenny.mibkit.events.LongPressEvent;
import com.alvavex.svenbenny.mibkit.utils.Logger;
import com.alvavex.svenbenny.mibkit.utils.ViewUtils;

final class DeckGestureListener extends GestureDetector.SimpleOnGestureListener
{
    private DeckGestureListener(DeckView deck)
	{
		this.deck = deck;
	}

	DeckGestureListener(DeckView deck, byte marker)
	{
		this(deck);
	}
	
	@Override
	public void onLongPress(MotionEvent e)
	{
		if ((deck.tocMode))
		{
			return;
		}

		Logger.debug("DeckView", "longPress!");
		if (deck.activeSwipeTarget != null)
		{
			// The action is saved and then restored because the same MotionEvent is still in use
			// by the detector and its caller after this callback returns.
			int oldAction = e.getAction();
			e.setAction(MotionEvent.ACTION_CANCEL);
			deck.activeSwipeTarget.dispatchTouchEvent(e); // send cancel
			e.setAction(oldAction);
			// Clearing the target ensures that later events of this gesture are no longer routed
			// to the cancelled child.
			deck.activeSwipeTarget = null;
			deck.swipeConsumed = false;
		}
		if (deck.activeTouchChild != null)
		{
			int oldAction = e.getAction();
			e.setAction(MotionEvent.ACTION_CANCEL);
			deck.activeTouchChild.dispatchTouchEvent(e); // send cancel
			e.setAction(oldAction);
			deck.activeTouchChild = null;
			deck.nestedDragging = false;
		}
		de.greenrobot.event.EventBus.getDefault().post(new LongPressEvent());
		super.onLongPress(e);
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent e)
	{
		if ((deck.tocMode))
		{
			return false;
		}
		else
		{
			// Double taps on a zoom image are handed to the image.
			ZoomImageView zoomImageView = (ZoomImageView)ViewUtils.findTouchedView((ViewGroup)deck.getCurrentView(), e, ZoomImageView.class);
			if (zoomImageView != null)
			{
				// The image's own result becomes the detector's result, so no DoubleTapEvent is
				// posted for taps on a zoom image.
				return zoomImageView.handleDoubleTap(e);
			}
			else
			{
				Logger.debug("DeckView", "DoubleTap!");
				DoubleTapEvent event = new DoubleTapEvent();
				event.mPosition = deck.verticalPosition;
				de.greenrobot.event.EventBus.getDefault().post(event);
				return true;
			}
		}
	}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
			Logger.debug("DeckView", "singletap!");
            ZoomImageView zoomImageView = (ZoomImageView)ViewUtils.findTouchedView((ViewGroup)deck.getCurrentView(), e, ZoomImageView.class);
			if (zoomImageView != null)
			{
				// Returns false for taps on a zoom image, so the deck's tap handling is not run
				// for them.
				return false;
			}
			else
			{
				return deck.handleTap(e);
			}
	}

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Reports true only when vertical movement dominates. For example, distanceX 3 and
        // distanceY 10 gives true; equal distances give false.
        return Math.abs(distanceX) < Math.abs(distanceY);
    }

	final DeckView deck;
}
