/*
 * Shows a slide group as a vertical stack of pages and moves between them by dragging, flinging
 * and animated jumps. populateSlides inflates one view per slide and onLayout stacks them top to
 * bottom. Touch input moves the scroll offset, while scroller or transitionScroller animates it to
 * a page boundary. computeScroll advances those animations and, once both are idle, commits
 * pendingPage to currentPage and notifies the index listener. Gestures over an auto-play pager or
 * a zoom image are intercepted and passed to that child by onTouchEvent, which takes control back
 * when the gesture detector or the child lets go.
 */
package com.alvavex.svenbenny.mibkit.views;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;

import com.alvavex.svenbenny.mibkit.LayoutRes;
import com.alvavex.svenbenny.mibkit.events.HotZoneEvent;
import com.alvavex.svenbenny.mibkit.layout.BlockLayoutBuilder;
import com.alvavex.svenbenny.mibkit.model.Block;
import com.alvavex.svenbenny.mibkit.model.ClickableAreaView;
import com.alvavex.svenbenny.mibkit.model.Edge;
import com.alvavex.svenbenny.mibkit.model.SlideTransition;
import com.alvavex.svenbenny.mibkit.model.Slide;
import com.alvavex.svenbenny.mibkit.model.SlideGroup;
import com.alvavex.svenbenny.mibkit.model.Transition;
import com.alvavex.svenbenny.mibkit.utils.IssueSize;
import com.alvavex.svenbenny.mibkit.utils.LayoutUtils;
import com.alvavex.svenbenny.mibkit.utils.ViewUtils;
import com.alvavex.svenbenny.mibkit.utils.ViewportOffsets;

import java.util.ArrayList;

public class DeckView extends ViewGroup {

    /**
     * Animates snaps and flings that come from touch. While it is running, scrollToPage ignores
     * new requests, and the current page is worked out from the scroll position instead of from
     * currentPage.
     */
    private Scroller scroller;
    /**
     * Upper limit passed to computeCurrentVelocity, so a very fast fling still reads no higher
     * than the platform maximum.
     */
    private int maxFlingVelocity;
    private float lastTouchY;
    /**
     * Obtained on the first tracked event of a gesture and recycled on ACTION_UP.
     */
    private VelocityTracker velocityTracker;
    /**
     * Replaced on each animated jump. computeScroll uses it only while scroller is idle, so a
     * touch snap started during a transition takes over the scroll.
     */
    private Scroller transitionScroller;

    public DeckView(Context context) {
        this(context, null);
    }

    /**
     * Committed page index. It changes only when computeScroll settles a pending scroll or when an
     * immediate jump runs in scrollToPageAnimated.
     */
    private int currentPage = 0;
    /**
     * Target page of the running animation, or -1 when there is none.
     */
    private int pendingPage = -1;
    /**
     * Built in populateSlides from the cached display metrics; handleTap needs it to find which
     * edge a tap falls on.
     */
    private ViewportOffsets layoutMetrics;
    private DisplayMetrics displayMetrics;
    private int orientation;
    private ScrollIndexListener viewChangedListener = null;
    private ScrollOffsetListener deckScrolledListener = null;
    /**
     * Maps a page index to the view at that index. It is kept in step by addView, removeView and
     * removeViewAt.
     */
    private SparseArray<View> viewsByPage = new SparseArray<View>();
    private SlideGroup issue = null;
    private IssueSize issueSize;
    private float slideScale;
    private ArrayList<Slide> slides = null;
    int verticalPosition = -1;
    private GestureDetector gestureDetector;
    /**
     * Makes the first layout place the scroll at currentPage without animation. Later layouts
     * leave the scroll where it is.
     */
    private boolean needsInitialScroll = true;
    /**
     * When set, taps that hit no target return false instead of posting a hot-zone event.
     */
    boolean tocMode = false;

    public DeckView(Context context, AttributeSet attrs) {

        super(context, attrs);
        // Display metrics and orientation are read once here, and populateSlides builds
        // layoutMetrics from these cached values.
        displayMetrics = context.getResources().getDisplayMetrics();
        orientation = context.getResources().getConfiguration().orientation;
        scroller = new Scroller(getContext());
        maxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
        gestureDetector = new GestureDetector(getContext(), new DeckGestureListener(this, (byte) 0));

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The deck takes its own size from the specs; each child is then measured against the same
        // specs.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        int top = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final int childHeight = child.getMeasuredHeight();
                child.layout(0, top, child.getMeasuredWidth(), top + childHeight);
                top += childHeight;
            }
        }

        if (needsInitialScroll) {
            scrollTo(0, currentPage * getHeight());
            needsInitialScroll = false;
        }
    }

    /**
     * Resolves a tap on the current page in priority order: clickable area (click),
     * SimpleFrameLayout (gets the event), video view (click), then screen edge. It returns true
     * when one of these handled the tap, and false only in TOC mode with no target hit.
     */
    public final boolean handleTap(MotionEvent event) {
        final ViewGroup child = (ViewGroup) getCurrentView();
        ClickableAreaView target = (ClickableAreaView) ViewUtils.findTouchedView(child, event, ClickableAreaView.class);

        if (target != null) {
            target.callOnClick();
            return true;
        } else {
            SimpleFrameLayout frameTarget = (SimpleFrameLayout) ViewUtils.findTouchedView(child, event, SimpleFrameLayout.class);
            if (frameTarget != null) {
                frameTarget.dispatchTouchEvent(event);
                return true;
            }
            AlvaVexVideoView videoTarget = (AlvaVexVideoView) ViewUtils.findTouchedView(child, event, AlvaVexVideoView.class);
            if (videoTarget != null) {
                videoTarget.callOnClick();
                return true;
            } else {
                if (tocMode) return false;
                // The edge is computed from the touch position, the display metrics, the slide
                // scale and the viewport offsets, then posted on the default EventBus.
                final Edge touchSide = ViewUtils.getTouchSide(
                        event, displayMetrics, slideScale, layoutMetrics);
                final HotZoneEvent e = new HotZoneEvent();
                e.mZone = touchSide;
                de.greenrobot.event.EventBus.getDefault().post(e);
                return true;
            }
        }
    }

    /**
     * True only while dispatchTouchEventRaw runs. onTouchEvent then finishes after routing to
     * nested targets and does not scroll the deck.
     */
    private boolean dispatchingRaw;

    /**
     * Runs the normal ViewGroup dispatch with the flag set, so the result shows only whether a
     * nested pager or zoom image is still taking the gesture.
     */
    final boolean dispatchTouchEventRaw(MotionEvent ev) {
        dispatchingRaw = true;
        boolean r = super.dispatchTouchEvent(ev);
        dispatchingRaw = false;
        return r;
    }

    /**
     * Pager under the current gesture; events go to it by hand until it rejects one or the
     * detector claims the gesture.
     */
    AutoPlayViewPager activeSwipeTarget = null;
    ZoomImageView activeTouchChild;
    /**
     * Set once the pager reports a locked swipe. From then on the pager gets every event, even
     * ones the detector consumes.
     */
    boolean swipeConsumed = false;
    /**
     * True while the zoom image holds the drag and has asked its parent not to intercept.
     */
    boolean nestedDragging = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ViewGroup child = (ViewGroup) getCurrentView();

        AutoPlayViewPager swipeTarget = (AutoPlayViewPager) ViewUtils.findTouchedView(child, ev, AutoPlayViewPager.class);

        ZoomImageView touchChild = null;
        if (swipeTarget == null) {
            touchChild = (ZoomImageView) ViewUtils.findTouchedView(child, ev, ZoomImageView.class);
        }

        swipeConsumed = false;
        nestedDragging = false;

        if (swipeTarget != null || touchChild != null) {
            activeSwipeTarget = swipeTarget;
            activeTouchChild = touchChild;
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final int actionMasked = action & MotionEvent.ACTION_MASK;

        // The detector sees every event first; whether it consumed the event decides if nested
        // targets keep the gesture.
        boolean consumed = gestureDetector.onTouchEvent(ev);

        if (activeSwipeTarget != null) {
            // The pager gets the event unless the detector claimed it first, though a pager that
            // has already locked its swipe keeps receiving events. A locked pager makes the deck
            // snap back to a page boundary and stop here.
            if (!consumed || swipeConsumed) {
                if (activeSwipeTarget.dispatchTouchEvent(ev)) {
                    if (activeSwipeTarget.isSwipeLocked()) {
                        swipeConsumed = true;
                        snapToNearestPage();
                        return true;
                    }
                } else {
                    activeSwipeTarget = null;
                    swipeConsumed = false;
                }
            } else {
                // The same MotionEvent is used for deck scrolling further down, so its action is
                // set back after the pager receives CANCEL.
                ev.setAction(MotionEvent.ACTION_CANCEL);
                activeSwipeTarget.dispatchTouchEvent(ev);
                ev.setAction(action);
                activeSwipeTarget = null;
                swipeConsumed = false;
            }
        } else {
            activeSwipeTarget = null;
            swipeConsumed = false;
        }

        if (activeTouchChild != null) {
            // A detector-consumed gesture on a zoom image that is neither zoomed in nor pinched
            // returns to the deck: the image gets CANCEL and releases the intercept lock.
            if (consumed && !nestedDragging && !activeTouchChild.isZoomedInOrPinching()) {
                ev.setAction(MotionEvent.ACTION_CANCEL);
                activeTouchChild.dispatchTouchEvent(ev);
                ev.setAction(action);

                ViewParent parent;

                if ((parent = activeTouchChild.getParent()) != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }

                activeTouchChild = null;
                nestedDragging = false;
            } else if (activeTouchChild.dispatchTouchEvent(ev)) {
                // Here the image keeps the drag; the parent is told not to intercept until UP or
                // CANCEL.
                if (activeTouchChild.isZoomedInOrPinching()) {
                    if (!nestedDragging) {
                        nestedDragging = true;
                        ViewParent parent;

                        if ((parent = activeTouchChild.getParent()) != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }

                        // Any partial deck scroll is settled to the nearest page as soon as the
                        // image starts holding the drag.
                        snapToNearestPage();
                    }

                    if (actionMasked != MotionEvent.ACTION_UP && actionMasked != MotionEvent.ACTION_CANCEL) {
                        return true;
                    }
                } else if (nestedDragging) {
                    nestedDragging = false;
                    ViewParent parent;

                    if ((parent = activeTouchChild.getParent()) != null) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                }
            } else {
                activeTouchChild = null;
                nestedDragging = false;
            }

            // At the end of a gesture the image's intercept lock is released and it is forgotten,
            // so the next gesture starts clean.
            if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
                if (activeTouchChild != null) {
                    ViewParent parent;

                    if ((parent = activeTouchChild.getParent()) != null) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                }

                activeTouchChild = null;
                nestedDragging = false;
            }
        } else {
            activeTouchChild = null;
            nestedDragging = false;
        }

        // During raw dispatch the result only reports whether a nested target still holds the
        // gesture, and the deck is left unscrolled.
        if (dispatchingRaw) {
            if (activeSwipeTarget != null || activeTouchChild != null) {
                return true;
            } else {
                return false;
            }
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(ev);

        final float y = ev.getY();

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN: {
                // A new touch stops any snap in progress, so the finger catches the deck where it
                // is.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }

                lastTouchY = y;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // A positive delta means the finger moved up and the content should scroll down.
                // Example: at scrollY 30 with a delta of -50, the scroll is clamped to -30 and
                // stops at 0.
                int deltaY = (int) (lastTouchY - y);
                lastTouchY = y;
                final int currScrollY = getScrollY();

                if (deltaY < 0) {
                    if (currScrollY > 0) {
                        scrollBy(0, Math.max(-currScrollY, deltaY));
                    }
                } else if (deltaY > 0) {
                    final View bottomChild = getChildAt(getChildCount() - 1);
                    if (bottomChild != null) {
                        final int bottomEdge;
                        // Distance still scrollable below the view. Example: last child bottom
                        // 3600, scrollY 2380, height 1200 gives 20, so a delta of 50 scrolls only
                        // 20.
                        bottomEdge = bottomChild.getBottom() - currScrollY - getHeight();
                        if (bottomEdge > 0) {
                            scrollBy(0, Math.min(bottomEdge, deltaY));
                        }
                    }
                }

                break;
            }

            case MotionEvent.ACTION_UP: {
                final VelocityTracker velocityTracker = this.velocityTracker;
                // Velocity is measured in pixels per second. A value above 1000 (finger moving
                // down) goes to the previous page, and one below -1000 goes to the next page.
                // Anything slower, or a fling past either end, snaps to the nearest page.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                final int initialVelocity = (int) velocityTracker.getYVelocity();

                if ((initialVelocity > 1000) && currentPage > 0) {
                    scrollToPage(currentPage - 1);
                } else if ((initialVelocity < -1000) && currentPage < getChildCount() - 1) {
                    scrollToPage(currentPage + 1);
                } else {
                    snapToNearestPage();
                }

                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
                snapToNearestPage();
                break;
        }

        // Always true, so the deck keeps receiving the rest of the gesture.
        return true;
    }

    private void snapToNearestPage() {
        final int h = getHeight();
        final int currentY = getScrollY();
        // Rounds to the nearest page by adding half a page. Example: with h 1200, y 1700 gives
        // page 1 and y 1800 gives page 2.
        final int currentViewIndex = (currentY + (h / 2)) / h;
        scrollToPage(currentViewIndex);
    }

    /**
     * Starts a clamped scroll to index only when scroller is idle; otherwise the request is
     * dropped. The duration equals the distance in milliseconds, so 500 px takes 500 ms.
     * currentPage is left alone until computeScroll commits pendingPage.
     */
    private void scrollToPage(int index) {
        Scroller scroller;

        if ((scroller = this.scroller).isFinished()) {
            pendingPage = Math.max(0, Math.min(index, getChildCount() - 1));
            final int h = getHeight();
            final int currentY = getScrollY();
            final int finalY = pendingPage * h;
            final int deltaY = finalY - currentY;
            scroller.startScroll(0, getScrollY(), 0, deltaY, Math.abs(deltaY));
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        Scroller scroller;

        if ((scroller = this.scroller).computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (transitionScroller != null && transitionScroller.computeScrollOffset()) {
            scrollTo(transitionScroller.getCurrX(), transitionScroller.getCurrY());
            postInvalidate();
        } else {
            if (pendingPage != -1) {
                final int newPage = Math.max(0, Math.min(pendingPage, getChildCount() - 1));
                if (newPage != currentPage) {
                    currentPage = newPage;

                    if (viewChangedListener != null) {
                        viewChangedListener.onScrollIndexChanged(currentPage);
                    }
                }

                pendingPage = -1;
            }
        }
    }

    /**
     * While a touch scroll runs, the index is the page nearest the scroll position; otherwise it
     * is currentPage. A running transition alone does not count here.
     */
    public int getCurrentViewIndex() {
        if (!scroller.isFinished()) {
            final int h = getHeight();
            final int currentY = getScrollY();
            final int currentViewIndex = (currentY + (h / 2)) / h;
            return currentViewIndex;
        } else {
            return currentPage;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (deckScrolledListener != null) {
            final int h = getHeight();
            // Splits the scroll into a whole page and a fraction. Example: t 1800 with h 1200
            // gives index 1 and offset 0.5.
            final int index = t / h;
            final float offset = t / (float) h;
            deckScrolledListener.onScrollOffsetChanged(index, offset - index);
        }
    }

    /**
     * Without a transition, this is an immediate jump.
     */
    public void setCurrentView(int page) {
        scrollToPageAnimated(page, null);
    }

    public final void scrollToPageAnimated(int page, SlideTransition transition) {
        if (transition != null) {
            // PUSH transitions pick the interpolator from easing. EASE_IN maps to decelerate and
            // EASE_OUT to accelerate. An unmatched easing leaves any earlier transitionScroller in
            // place.
            if (transition.effect != null && transition.effect == Transition.PUSH) {
                switch (transition.easing) {
                    case LINEAR:
                        transitionScroller = new Scroller(getContext(), new LinearInterpolator());
                        break;
                    case EASE_IN:
                        transitionScroller = new Scroller(getContext(), new DecelerateInterpolator());
                        break;
                    case EASE_OUT:
                        transitionScroller = new Scroller(getContext(), new AccelerateInterpolator());
                        break;
                    case EASE_INOUT:
                        transitionScroller = new Scroller(getContext(), new AccelerateDecelerateInterpolator());
                        break;
                }

            } else {
                transitionScroller = new Scroller(getContext(), new AccelerateDecelerateInterpolator());
            }
            pendingPage = Math.max(0, Math.min(page, getChildCount() - 1));
            final int h = getHeight();
            final int currentY = getScrollY();
            final int finalY = pendingPage * h;
            final int deltaY = finalY - currentY;
            // Transitions always last 350 ms whatever the distance; currentPage updates when
            // computeScroll settles.
            transitionScroller.startScroll(0, getScrollY(), 0, deltaY, 350);
            invalidate();

        } else {
            // Without a transition the jump is immediate and the listeners fire at once, even when
            // the page is unchanged.
            currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
            scrollTo(0, currentPage * getHeight());
            if (viewChangedListener != null) {
                viewChangedListener.onScrollIndexChanged(currentPage);
            }
            if (deckScrolledListener != null) {
                deckScrolledListener.onScrollOffsetChanged(currentPage, 0f);
            }
            invalidate();
        }
    }

    public void setOnViewChangedListener(ScrollIndexListener viewChangedListener) {
        this.viewChangedListener = viewChangedListener;
    }

    public void setOnDeckScrolledListener(ScrollOffsetListener deckScrolledListener) {
        this.deckScrolledListener = deckScrolledListener;
    }

    /**
     * Uses the same index rule as getCurrentViewIndex and returns null when no view is stored
     * under that page.
     */
    public View getCurrentView() {
        if (!scroller.isFinished()) {
            final int h = getHeight();
            final int currentY = getScrollY();
            final int currentViewIndex = (currentY + (h / 2)) / h;
            return viewsByPage.get(currentViewIndex);
        } else {
            return viewsByPage.get(currentPage);
        }
    }

    @Override
    public void addView(View child) {
        // The one-argument overload appends, so the new child's key is the last index. Other
        // addView overloads do not update viewsByPage.
        super.addView(child);
        viewsByPage.put(getChildCount() - 1, child);
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
        // The removed view's entry is nulled in place; the keys of later views are not shifted.
        final int viewIndex = viewsByPage.indexOfValue(view);
        if (viewIndex > 0) {
            viewsByPage.setValueAt(viewIndex, null);
        }
    }

    @Override
    public void removeViewAt(int index) {
        // Later views move down a page, so their keys shift with them; the last key is cleared.
        if (index < getChildCount() && index >= 0) {
            super.removeViewAt(index);
            for (int i = index; i < getChildCount(); i++) {
                viewsByPage.put(i, getChildAt(i));
            }
            viewsByPage.put(getChildCount(), null);
        }
    }

    public final void populateSlides(SlideGroup issue, Fragment fragment, IssueSize issueSize, float hotzoneMargin, float slideScale) {
        this.issue = issue;
        // Old views and page keys are cleared before the null check, so a null group leaves the
        // deck empty. issueSize must be non-null, because it is read first.
        removeAllViews();
        viewsByPage.clear();
        this.issueSize = issueSize;
        layoutMetrics = new ViewportOffsets(displayMetrics, orientation, this.issueSize.width, this.issueSize.height);
        this.slideScale = slideScale;

        if (this.issue == null || this.issue.slides == null) return;

        slides = this.issue.slides;

        for (final Slide s : slides) {
            // Inflating with a null root drops the layout's root params, so they are set
            // explicitly just below.
            final SlideView slide = (SlideView) fragment.getActivity().getLayoutInflater().inflate(LayoutRes.slide, null);
            // The parser keeps the slide's height in its width value and its background color in
            // its height value.
            slide.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, s.getWidth()));
            slide.setBackgroundColor(s.getHeight());
            final Resources resources = fragment.getResources();
            // Built from the fragment's current resources, unlike layoutMetrics, which uses the
            // values cached at construction.
            ViewportOffsets layoutOffsets = new ViewportOffsets(
                    resources.getDisplayMetrics(),
                    resources.getConfiguration().orientation,
                    issueSize.width,
                    issueSize.height);

            for (final Block b : s.getBlocks()) {
                BlockLayoutBuilder.buildBlock(fragment, slide, b,
                        LayoutUtils.createBlockLayoutParams(b, layoutOffsets), hotzoneMargin, null);
            }

            // Slides are appended in list order, so page index i always matches slides.get(i).
            addView(slide);
        }
    }

    /**
     * Indexes the slide list with the same rule as getCurrentViewIndex.
     */
    public Slide getCurrentSlide() {
        if (slides == null) {
            return null;
        }

        if (!scroller.isFinished()) {
            final int h = getHeight();
            final int currentY = getScrollY();
            final int currentViewIndex = (currentY + (h / 2)) / h;
            return slides.get(currentViewIndex);
        } else {
            return slides.get(currentPage);
        }
    }

    public void setVerticalPosition(int verticalPosition) {
        this.verticalPosition = verticalPosition;
    }

    /**
     * Returns true only when the touch hits no clickable area and no web view, and, if it hits an
     * image view, lands on a transparent pixel of it.
     */
    public final boolean shouldInterceptForScroll(MotionEvent event){
        final ViewGroup child = (ViewGroup) getCurrentView();

        ClickableAreaView target = (ClickableAreaView) ViewUtils.findTouchedView(child, event, ClickableAreaView.class);
        boolean supportedClickTarget = target == null;

        final ImageView imageView = (ImageView) ViewUtils.findTouchedView(child, event, ImageView.class);
        boolean supportedImageTarget = true;

        if (imageView != null) {
            supportedImageTarget = !ViewUtils.isTouchOnOpaquePixel(imageView, event);
        }

        final WebView webView = (WebView) ViewUtils.findTouchedView(child, event, WebView.class);
        boolean supportedWebTarget = webView == null;

        return supportedClickTarget && supportedImageTarget && supportedWebTarget;
    }

    /**
     * True over an auto-play pager or a zoom image, the same two targets onInterceptTouchEvent
     * routes to.
     */
    public final boolean isOverTouchTarget(MotionEvent event) {
        final ViewGroup child = (ViewGroup) getCurrentView();
        boolean autoplay = ViewUtils.findTouchedView((ViewGroup) getCurrentView(), event, AutoPlayViewPager.class) != null;
        if (autoplay) return true;
        final ZoomImageView zoomImage = (ZoomImageView) ViewUtils.findTouchedView(child, event, ZoomImageView.class);

        return zoomImage != null;
    }

    public void setTOC(boolean tocMode) {
        this.tocMode = tocMode;
    }

    /**
     * Counts the keys in viewsByPage, including keys whose value removeView or removeViewAt has
     * set to null.
     */
    public int getSlideCount() {
        return viewsByPage.size();
    }

}
