/*
 * Vertical ScrollView over a tower of blocks, whose BlockList model is read from the
 * TowerContentView with id towerFrame. Gestures that start on an AutoPlayViewPager or
 * ZoomImageView are intercepted, and onTouchEvent forwards them by hand. The child keeps the
 * gesture until the scroll detector reports true, at which point the child is cancelled and the
 * tower scrolls. Scroll changes drive postTransition, which posts a TransitionEvent on the
 * EventBus, and updateBlockStates, which pauses content leaving the viewport and starts content
 * entering it; visibleBlocks records which blocks were already handled. configure must run before
 * snapToVisibleBlock, because it sets issueSize and layoutInfo.
 */
package com.alvavex.svenbenny.mibkit.views;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.alvavex.svenbenny.mibkit.IdRes;
import com.alvavex.svenbenny.mibkit.events.TransitionEvent;
import com.alvavex.svenbenny.mibkit.fragments.VerticalFragment;
import com.alvavex.svenbenny.mibkit.model.Block;
import com.alvavex.svenbenny.mibkit.model.BlockList;
import com.alvavex.svenbenny.mibkit.model.ClickableArea;
import com.alvavex.svenbenny.mibkit.model.ClickableAreaView;
import com.alvavex.svenbenny.mibkit.model.Position;
import com.alvavex.svenbenny.mibkit.model.PresentationMode;
import com.alvavex.svenbenny.mibkit.model.SlideContent;
import com.alvavex.svenbenny.mibkit.model.SlideShowBlock;
import com.alvavex.svenbenny.mibkit.model.TriggerMode;
import com.alvavex.svenbenny.mibkit.model.VideoBlock;
import com.alvavex.svenbenny.mibkit.model.WebContent;
import com.alvavex.svenbenny.mibkit.utils.ActionHandler;
import com.alvavex.svenbenny.mibkit.utils.IssueSize;
import com.alvavex.svenbenny.mibkit.utils.ViewUtils;
import com.alvavex.svenbenny.mibkit.utils.ViewportOffsets;

import java.util.ArrayList;
import java.util.List;

public class TowerScrollView extends ScrollView
{

    /**
     * Set to true once a MOVE shifts the scroll by more than scrollThreshold; isScrollInProgress
     * returns this flag, and VerticalView then skips its background routing.
     */
    boolean scrolling = false;

    /**
     * Starts at -1 in the constructor until setVerticalPosition is called; it is copied into each
     * TransitionEvent.
     */
    int verticalPosition;

    /**
     * The scroll offset recorded at the last threshold crossing or finger-up; it is both the
     * reference for the threshold test and the value onScrollChanged compares against.
     */
    int lastScrollY;

    /**
     * Built by configure from the display metrics, orientation and issue size; its offsetX becomes
     * the right padding.
     */
    ViewportOffsets layoutInfo;

    /**
     * When set before configure, it suppresses the right padding that configure would otherwise
     * add.
     */
    boolean tableOfContents = false;

    float pageRatio;

    /**
     * -1 means no pending scroll; any other value is scrolled to once, from onMeasure, when the
     * content reaches it.
     */
    private int pendingScroll = -1;

    private ArrayList<Block> visibleBlocks = new ArrayList<Block>();

    /**
     * Captured once in the constructor and passed only to ViewportOffsets in configure.
     */
    private DisplayMetrics displayMetrics;

    /**
     * Orientation at construction time; snapToVisibleBlock reads the current orientation instead.
     */
    private int orientation;

    private GestureDetector gestureDetector;

    /**
     * A distance in scroll pixels. It is the minimum scroll change during a MOVE before a
     * transition is posted, and also the margin above the viewport used by the block range tests.
     */
    private final int scrollThreshold = 100;

    /**
     * Posted with a 100 ms delay on finger-up when the scroll moved.
     */
    private final ScrollSettleRunnable scrollSettler = new ScrollSettleRunnable(this, (byte) 0);

    private VerticalFragment parentFragment;

    private IssueSize issueSize;

    /**
     * Pager captured by onInterceptTouchEvent; non-null while touch events are being forwarded to
     * it.
     */
    private AutoPlayViewPager overlayView = null;

    /**
     * Becomes true once the pager has locked the swipe; after that, a scroll detected by the tower
     * no longer cancels the pager.
     */
    private boolean overlayTouched = false;

    private GestureDetector scrollDetector;

    /**
     * True while the captured zoom image is zoomed in or pinching and its parent has been told not
     * to intercept.
     */
    private boolean zoomScrolling;

    private ZoomImageView zoomView;

    private ScrollPositionListener scrollListener = null;

    /**
     * Passed through unchanged to every ActionHandler.playMedia call.
     */
    private String sourceTag;

    public TowerScrollView(Context context)
    {
        this(context, null, 0);
    }

    public TowerScrollView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TowerScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // When this detector reports an event as handled, onTouchEvent skips both the scroll
        // bookkeeping and the ScrollView's own handling.
        this.gestureDetector = new GestureDetector(context, new TowerTapListener(this, (byte) 0));
        this.scrollDetector = new GestureDetector(context, new ScrollDirectionListener(this, (byte) 0));
        setSmoothScrollingEnabled(true);
        // -1 marks the position as unset until setVerticalPosition is called.
        this.verticalPosition = -1;
        this.displayMetrics = context.getResources().getDisplayMetrics();
        this.orientation = context.getResources().getConfiguration().orientation;
    }

    public void setVerticalPosition(int position)
    {
        this.verticalPosition = position;
    }

    public void setParentFragment(VerticalFragment parentFragment)
    {
        this.parentFragment = parentFragment;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        boolean intercept;
        // The pager is searched for first, and the zoom image only when no pager is touched, so at
        // most one of the two is captured per event.
        ViewGroup tower = (ViewGroup)findViewById(IdRes.towerFrame);
        AutoPlayViewPager touchedOverlayView = (AutoPlayViewPager)ViewUtils.findTouchedView(tower, ev, AutoPlayViewPager.class);
        ZoomImageView touchedZoomView = null;
        if (touchedOverlayView == null)
        {
            touchedZoomView = (ZoomImageView)ViewUtils.findTouchedView(tower, ev, ZoomImageView.class);
        }
        // Both flags are reset on every intercepted event, so a newly captured child starts
        // without the previous gesture's state.
        this.overlayTouched = false;
        this.zoomScrolling = false;
        if (touchedOverlayView == null && touchedZoomView == null)
        {
            intercept = super.onInterceptTouchEvent(ev);
        }
        else
        {
            // Returning true routes the rest of the gesture to onTouchEvent, which forwards it to
            // whichever of the two views is non-null.
            overlayView = touchedOverlayView;
            zoomView = touchedZoomView;
            intercept = true;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        boolean handled = true;
        // The scroll detector is fed every event before any forwarding, so it sees the whole
        // gesture even while a child holds it.
        boolean scrollHandled = this.scrollDetector.onTouchEvent(ev);
        // Masking drops the pointer index, so UP and CANCEL checks also work in multi-touch
        // gestures.
        final int actionMasked = ev.getAction() & MotionEvent.ACTION_MASK;
        if (overlayView != null)
        {
            // A scroll reported before the pager locked its swipe hands the gesture to the tower:
            // the pager gets a CANCEL and is released.
            if (scrollHandled && !overlayTouched)
            {
                // The original action is restored because the same event then continues to
                // gestureDetector and super.onTouchEvent.
                int action = ev.getAction();
                ev.setAction(MotionEvent.ACTION_CANCEL);
                overlayView.dispatchTouchEvent(ev);
                ev.setAction(action);
                overlayView = null;
                overlayTouched = false;
            }
            else
            {
                // Once the pager has locked its swipe, the event is consumed here and the tower
                // does not scroll. If the pager handled the event without locking, handling
                // continues below.
                if (overlayView.dispatchTouchEvent(ev))
                {
                    // only stop handling if the Pager is disallowing scrolling
                    if (overlayView.isSwipeLocked())
                    {
                        overlayTouched = true;
                        return handled;
                    }
                }
                else
                {
                    // The pager refused the event, so it stops receiving the rest of the gesture.
                    overlayView = null;
                    overlayTouched = false;
                }
            }
        }
        if (zoomView != null)
        {
            // A scroll detected while the image is neither zoomed in nor pinched passes the gesture
            // back to the tower, after cancelling the image and letting ancestors intercept again.
            if (scrollHandled && !zoomScrolling && !zoomView.isZoomedInOrPinching())
            {
                int action = ev.getAction();
                ev.setAction(MotionEvent.ACTION_CANCEL);
                zoomView.dispatchTouchEvent(ev);
                ev.setAction(action);

                // The request goes to the image's direct parent, which need not be this view.
                ViewParent parent = zoomView.getParent();
                if(parent != null)
                {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                zoomView = null;
                zoomScrolling = false;

            }
            else
            {
                if (zoomView.dispatchTouchEvent(ev))
                {
                    // While zoomed in or pinched the image keeps the gesture and ancestors are told
                    // not to intercept; on UP or CANCEL the method falls through to the reset below.
                    if(zoomView.isZoomedInOrPinching())
                    {
                        if(!zoomScrolling)
                        {
                            // The request is made only on the first zoomed event, which keeps it
                            // from being repeated on every move.
                            zoomScrolling = true;
                            ViewParent parent = zoomView.getParent();
                            if(parent != null)
                            {
                                parent.requestDisallowInterceptTouchEvent(true);
                            }
                        }
                        if(actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL)
                        {
                            // do reset
                        }
                        else
                        {
                            return handled;
                        }
                    }
                    else
                    {
                        // When the image drops back to scale 1 without a pinch, ancestors may
                        // intercept again.
                        if(zoomScrolling)
                        {
                            zoomScrolling = false;
                            ViewParent parent = zoomView.getParent();
                            if(parent != null)
                            {
                                parent.requestDisallowInterceptTouchEvent(false);
                            }
                        }
                    }
                }
                else
                {
                    // The image refused the event, so it is released.
                    zoomView = null;
                    zoomScrolling = false;
                }
            }
            if(actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL)
            {
                // Ancestors are released only while an image is still captured; if the scroll
                // branch already cleared it, that release has happened.
                if(zoomView != null)
                {
                    ViewParent parent = zoomView.getParent();
                    if(parent != null)
                    {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                }
                zoomView = null;
                zoomScrolling = false;
            }
        }
        else
        {
            // Without a captured image, both zoom fields are cleared so a stale zoomScrolling
            // cannot carry over.
            zoomView = null;
            zoomScrolling = false;
        }
        if (this.gestureDetector.onTouchEvent(ev) == false)
        {
            // For example, with lastScrollY 200 and a current scroll of 350, the change is 150. A
            // MOVE then exceeds the threshold of 100, records 350 and posts a transition; a
            // current scroll of 260 (change 60) does nothing.
            int currentScrollY = getScrollY();
            boolean isModified = lastScrollY != currentScrollY;
            int scrollY = Math.abs(lastScrollY - currentScrollY);
            if (actionMasked == MotionEvent.ACTION_MOVE)
            {

                if (isModified && scrollY > scrollThreshold)
                {
                    // Recording the offset makes the next threshold crossing relative to this
                    // point, not to where the gesture started.
                    this.lastScrollY = this.getScrollY();
                    this.scrolling = true;
                    postTransition();
                }

            }
            else if (actionMasked == MotionEvent.ACTION_UP)
            {
                if (isModified)
                {
                    this.lastScrollY = this.getScrollY();
                    // The settle runnable is posted only if the scroll changed since it was last
                    // recorded.
                    this.getHandler().postDelayed(scrollSettler, 100);
                }
            }
            // Events the tap detector did not handle get normal ScrollView scrolling.
            handled = super.onTouchEvent(ev);
        }
        return handled;
    }

    public void setTowerScrollListener(ScrollPositionListener listener)
    {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        if (this.scrollListener != null)
        {
            // The listener receives the new top offset t on every scroll change.
            this.scrollListener.onScrollPositionChanged(t);
        }
        // A transition is also posted whenever the new offset equals the recorded lastScrollY.
        if (lastScrollY == getScrollY())
        {
            postTransition();
        }
    }

    /**
     * Scrolls to the first positioned block whose top lies between scrollThreshold above the
     * viewport and mid-screen. The block top comes from getLayoutTop and the tower height from
     * issueSize.width.
     */
    public final void snapToVisibleBlock()
    {
        int orientation = getContext().getResources().getConfiguration().orientation;
        // Requires configure to have run, since issueSize is only set there.
        int towerHeight = issueSize.width;
        int viewportHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        TowerContentView content = (TowerContentView)findViewById(IdRes.towerFrame);
        BlockList model = content.getTowerModel();
        // The search window runs from scrollThreshold above the top of the viewport to mid-screen.
        // For example, scrollY 1000 and height 1600 give blockTop strictly between 900 and 1800.
        int maxTestHeight = getScrollY() - scrollThreshold;
        int minTestHeight = getScrollY() + viewportHeight / 2;
        Block targetBlock = null;
        int blockTop = 0;
        // Blocks are tested in model order, and the first positioned block inside the window wins.
        for (Block block : model.blocks)
        {
            blockTop = block.getLayoutTop();
            if (blockTop > maxTestHeight)
            {
                if (blockTop < minTestHeight)
                {
                    if (block.hasPosition())
                    {
                        targetBlock = block;
                        break;
                    }
                }
            }
        }
        // Positions other than TOP and INNER_TOP keep an offset of 0, so the block top lands at
        // the viewport top.
        int heightOffset = 0;
        if (targetBlock != null)
        {
            Position currentPosition = targetBlock.getPosition();
            switch (currentPosition)
            {
                case TOP:
                    if (orientation == Configuration.ORIENTATION_PORTRAIT)
                    {
                        heightOffset = 0;
                    }
                    else
                    {
                        // In landscape, the block is shifted by half the spare height. For
                        // example, towerHeight 1200 and viewportHeight 800 give an offset of 200,
                        // so the scroll target is blockTop - 200.
                        heightOffset = (towerHeight - viewportHeight) / 2;
                    }

                    break;
                case INNER_TOP:
                    // Uses the smaller screen dimension, so the offset does not depend on
                    // orientation.
                    int smallerWidth = Math.min(viewportHeight, screenWidth);
                    heightOffset = (towerHeight - smallerWidth) / 2;
                    break;
            }
            smoothScrollTo(0, blockTop - heightOffset);
        }
    }

    /**
     * Posts an event with the transition of the last block in model order that has one and whose
     * top is above bottom minus half the viewport; nothing is sent when no block has a transition.
     */
    final void postTransition()
    {
        Context context = getContext();
        int viewPortHeight = context.getResources().getDisplayMetrics().heightPixels;
        int bottom = getScrollY() + viewPortHeight;
        TowerContentView content = (TowerContentView)findViewById(IdRes.towerFrame);
        BlockList model = content.getTowerModel();
        TransitionEvent event = new TransitionEvent();
        // The event always carries the tower's vertical position, even when it is -1 because
        // setVerticalPosition was never called.
        event.mPosition = verticalPosition;
        boolean hasTransition = false;
        for (Block block : model.blocks)
        {
            if (block.hasTransition())
            {
                hasTransition = true;
                int blockTop = block.getLayoutTop();
                // The test is blockTop + viewPortHeight/2 < scrollY + viewPortHeight. For example,
                // scrollY 1000 and height 1600 give a bottom of 2600, so a block at top 1500
                // qualifies (2300 < 2600). Later qualifying blocks overwrite earlier ones.
                if (blockTop + viewPortHeight / 2 < bottom)
                {
                    event.mTransition = block.getTransition();
                }
            }
        }
        if (hasTransition)
        {
            de.greenrobot.event.EventBus.getDefault().post(event);
        }
    }

    public final void updateBlocks()
    {
        updateBlockStates(false);
    }

    /**
     * Pauses content in blocks that have left the view window and starts content in blocks that
     * have newly entered it. It returns true only if a non-sound-effect autoplay video was
     * started; skipPlay prevents those videos from starting.
     */
    public final boolean updateBlockStates(boolean skipPlay)
    {
        boolean isPlaying = false;
        TowerContentView tower = (TowerContentView)findViewById(IdRes.towerFrame);
        // Before the tower content exists, nothing changes and false is returned.
        if (tower == null)
        {
            return isPlaying;
        }
        BlockList model = tower.getTowerModel();
        // The window spans from scrollThreshold above the viewport top to the viewport bottom.
        int visibleHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        int bottom = getScrollY() + visibleHeight;
        int top = getScrollY() - scrollThreshold;
        // Without a parent fragment, the tower is treated as selected.
        boolean isSelected = true;
        if (parentFragment != null)
        {
            isSelected = parentFragment.isSelected();
        }
        ArrayList<Block> pausedBlocks = new ArrayList<Block>();
        for (Block block : visibleBlocks)
        {
            int blockTop = block.getLayoutTop();
            int blockHeight = block.getSlideHeight();
            // A block leaves only once its top is more than its slide height beyond either edge.
            // For example, with top 900 and a height of 400, it leaves when blockTop is below 500.
            // When the tower is not selected, every visible block is paused.
            if (!isSelected || blockTop < top - blockHeight || blockTop > bottom + blockHeight)
            {
                pausedBlocks.add(block);
            }
        }
        // Removing the left blocks first means they can be started again when they re-enter.
        visibleBlocks.removeAll(pausedBlocks);
        for (Block block : pausedBlocks)
        {
            List<SlideContent> contents = block.getContents();
            for (SlideContent content : contents)
            {
                if (VideoBlock.class.isInstance(content))
                {
                    VideoBlock videoBlock = (VideoBlock)content;
                    if (parentFragment != null)
                    {
                        PresentationMode mode = videoBlock.getMode();
                        // Only inline or audio videos that are not muted get a pause request.
                        if ((mode == PresentationMode.INLINE || mode == PresentationMode.AUDIO) && !videoBlock.isMuted())
                        {
                            ActionHandler.playMedia(getContext(), this,
                                    parentFragment.getViewState(), block, videoBlock, "pause", parentFragment.getArticleId(), sourceTag);
                        }
                    }
                }
                else if (WebContent.class.isInstance(content))
                {
                    WebContent webContent = (WebContent)content;
                    webContent.dispatchViewEntered(false);
                }
                else if (SlideShowBlock.class.isInstance(content))
                {
                    SlideShowBlock slideShow = (SlideShowBlock)content;
                    if (slideShow.isAutoPlay())
                    {
                        slideShow.pause();
                    }
                }

            }
        }
        // An unselected tower stops after pausing and starts nothing, leaving visibleBlocks empty.
        if (!isSelected)
        {
            return isPlaying;
        }
        // The same list is reused to collect blocks whose top lies strictly inside the window.
        pausedBlocks.clear();
        for (Block block : model.blocks)
        {
            int posTop = block.getLayoutTop();
            // Entering has no height margin while leaving does, so a block near an edge does not
            // toggle between the two on small scrolls.
            if (posTop > top && posTop < bottom)
            {
                pausedBlocks.add(block);
            }
        }
        // Blocks already in visibleBlocks are dropped, so only newly entering blocks start their
        // content.
        pausedBlocks.removeAll(visibleBlocks);
        for (Block block : pausedBlocks)
        {
            // Content in a popup that is not initially visible is not started, but the block is
            // still marked visible below, so it will not be retried while it stays in view.
            if (block.getAnimation() == null || block.getAnimation().initiallyVisible)
            {
                List<SlideContent> contents = block.getContents();
                for (SlideContent content : contents)
                {
                    if (VideoBlock.class.isInstance(content))
                    {
                        VideoBlock videoBlock = (VideoBlock)content;
                        if (parentFragment != null && videoBlock.isAutoplay())
                        {
                            // Sound effects use a fresh view state from createViewState, are
                            // played even when skipPlay is true, and do not set isPlaying.
                            if (videoBlock.getMode() == PresentationMode.SOUNDEFFECT)
                            {
                                ActionHandler.playMedia(getContext(), this,
                                        parentFragment.createViewState(), block, videoBlock, "play", parentFragment.getArticleId(), sourceTag);
                            }
                            else if (!skipPlay)
                            {
                                ActionHandler.playMedia(getContext(), this,
                                        parentFragment.getViewState(), block, videoBlock, "play", parentFragment.getArticleId(), sourceTag);
                                isPlaying = true;
                            }
                        }
                    }
                    else if (WebContent.class.isInstance(content))
                    {
                        WebContent webContent = (WebContent)content;
                        webContent.dispatchViewEntered(true);
                    }
                    else if (ClickableArea.class.isInstance(content))
                    {
                        ClickableArea area = (ClickableArea)content;
                        // Clickable areas whose trigger is Visible fire their action when they
                        // enter the window.
                        if (parentFragment != null && area.getTrigger() == TriggerMode.Visible)
                        {
                            area.performAction(parentFragment.getActivity());
                        }
                    }
                    else if (SlideShowBlock.class.isInstance(content))
                    {
                        SlideShowBlock slideShow = (SlideShowBlock)content;
                        if (slideShow.isAutoPlay())
                        {
                            slideShow.resume();
                        }
                    }
                }
            }
        }
        // Every newly entering block is recorded, whether or not its content started.
        visibleBlocks.addAll(pausedBlocks);
        return isPlaying;
    }


    /**
     * A touch counts as background unless it hits a ClickableAreaView, an opaque pixel of an
     * ImageView, or a WebView.
     */
    public final boolean isTouchOnBackground(MotionEvent ev)
    {
        ViewGroup tower = (ViewGroup)findViewById(IdRes.towerFrame);
        boolean isTouchOnBackground = true;
        ClickableAreaView clickableView = (ClickableAreaView)ViewUtils.findTouchedView(tower, ev, ClickableAreaView.class);
        isTouchOnBackground = clickableView == null;
        ImageView materialImage = (ImageView)ViewUtils.findTouchedView(tower, ev, ImageView.class);
        // A transparent pixel of an image still counts as background, unless a clickable area was
        // hit.
        if (materialImage != null && ViewUtils.isTouchOnOpaquePixel(materialImage, ev))
        {
            isTouchOnBackground = false;
        }
        WebView webView = (WebView)ViewUtils.findTouchedView(tower, ev, WebView.class);
        if (webView != null)
        {
            isTouchOnBackground = false;
        }
        return isTouchOnBackground;
    }

    public final boolean isScrollInProgress()
    {
        return this.scrolling;
    }

    public void setTOC(boolean isTOC)
    {
        this.tableOfContents = isTOC;
    }

    public final void configure(IssueSize issueSize, boolean isDouble, String sourceTag, float pageRatio)
    {
        this.issueSize = issueSize;
        this.sourceTag = sourceTag;
        this.layoutInfo = new ViewportOffsets(displayMetrics, orientation, issueSize.width, issueSize.height);
        this.pageRatio = pageRatio;
        if (!this.tableOfContents && !isDouble)
        {
            // Only single, non-TOC pages get right padding equal to layoutInfo.offsetX; setTOC
            // must be called before configure for it to affect this.
            setPadding(0, 0, layoutInfo.offsetX, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The deferred scroll is made once, when the content laid out so far reaches the block.
        if (this.pendingScroll != -1 && getChildAt(0).getHeight() >= this.pendingScroll)
        {
            // For example, with a pending scroll of 3000, a child height of 2500 waits; once a
            // later measure reports 3200, the view scrolls to 3000 and clears the pending value.
            // This relies on the view having a child.
            scrollTo(0, this.pendingScroll);
            this.pendingScroll = -1;
        }
    }

    /**
     * Passing -1 cancels any pending scroll.
     */
    public void setPendingScroll(int scrollVal)
    {
        this.pendingScroll = scrollVal;
    }
}
