/*
 * Frame that stacks a DeckView and a TowerScrollView and decides which one receives touches on the
 * tower's background. Interception resets its flags on DOWN and feeds every event to a
 * VerticalTapListener detector. A DOWN on the tower background, off the bookmark icon, while the
 * tower is not scrolling and over a deck touch target, is intercepted for the deck. onTouchEvent
 * forwards that gesture raw to the deck; if the deck refuses a mid-gesture event, the deck is
 * cancelled and the gesture restarts on the tower as a DOWN.
 */
package com.alvavex.svenbenny.mibkit.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alvavex.svenbenny.mibkit.IdRes;

public class VerticalView extends FrameLayout
{

    /**
     * Set when a background touch is not captured by the deck; cleared on each DOWN.
     */
    boolean towerTouched;

    private boolean deckTouched = false;

    /**
     * True while the tower keeps accepting a gesture handed over from the deck.
     */
    private boolean towerDragging = false;

    private GestureDetector gestureDetector;

    public VerticalView(Context context) {
        this(context, null, 0);
    }

    public VerticalView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public VerticalView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.gestureDetector = new GestureDetector(context, new VerticalTapListener(this, (byte) 0));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        int actionMasked = ev.getAction() & MotionEvent.ACTION_MASK;
        if (deckTouched)
        {
            DeckView deck = (DeckView)findViewById(IdRes.deckView);
            boolean handled = deck.dispatchTouchEventRaw(ev);
            // The deck gets a CANCEL, and the same event is then resent to the tower as a DOWN, so
            // the tower starts a fresh gesture from this point.
            if (!handled && actionMasked != MotionEvent.ACTION_CANCEL && actionMasked != MotionEvent.ACTION_UP)
            {
                ev.setAction(MotionEvent.ACTION_CANCEL);
                deck.dispatchTouchEvent(ev); // send cancel
                TowerScrollView tower = (TowerScrollView)findViewById(IdRes.TowerView);
                ev.setAction(MotionEvent.ACTION_DOWN);
                towerDragging = tower.dispatchTouchEvent(ev);
                deckTouched = false;
            }
            // Always returns true, so this view keeps the gesture whether or not the deck or tower
            // used it.
            return true;
        }
        if (towerDragging)
        {
            // Forwarding continues only while the tower keeps returning true; after its first
            // refusal, later events are dropped.
            towerDragging = ((TowerScrollView)findViewById(IdRes.TowerView)).dispatchTouchEvent(ev);
            return true;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Compares the unmasked action, so only a primary DOWN resets the routing flags.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            towerTouched = false;
            deckTouched = false;
            towerDragging = false;
        }
        this.gestureDetector.onTouchEvent(ev);
        TowerScrollView tower = (TowerScrollView)findViewById(IdRes.TowerView);
        if (tower != null && tower.getVisibility() == View.VISIBLE && tower.getChildCount() != 0
                && tower.isTouchOnBackground(ev))
        {
            boolean isTouchOnBookmark = false;
            ImageView bookmark = (ImageView)findViewById(IdRes.bookmarkIcon);
            if (bookmark != null)
            {
                Rect bookmarkViewLocation = new Rect();
                int[] pos = new int[2];
                bookmark.getLocationOnScreen(pos);
                bookmarkViewLocation.set(pos[0], pos[1], pos[0] + bookmark.getWidth(), pos[1] + bookmark.getHeight());
                // Raw screen coordinates are compared against the bookmark's on-screen rectangle,
                // so nesting offsets do not matter.
                isTouchOnBookmark = bookmarkViewLocation.contains((int)ev.getRawX(), (int)ev.getRawY());
            }
            if (!isTouchOnBookmark && !tower.isScrollInProgress())
            {
                DeckView deck = (DeckView)findViewById(IdRes.deckView);
                // The deck can capture a gesture only on its DOWN; later events over the
                // background only mark towerTouched.
                if (ev.getAction() == MotionEvent.ACTION_DOWN && deck.isOverTouchTarget(ev))
                {
                    deckTouched = true;
                    return true;
                }
                else
                {
                    towerTouched = true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

}
