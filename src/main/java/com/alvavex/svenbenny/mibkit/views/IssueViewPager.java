/*
 * Pages through the verticals of one Issue and turns event-bus events into page changes and
 * actions on the current page's VerticalFragment. Attaching registers for a fixed set of event
 * types, and on the first attach it posts the current page as a sticky VerticalSelectedEvent.
 * Handlers reach page fragments through IssueViewerAdapter, and popup, media and trigger events
 * are also passed to a visible overlay in the parent view. Every programmatic page change and
 * every settled scroll goes through dispatchVerticalSelection, which keeps selectedPosition
 * current and announces it. Detaching unregisters from the bus and saves each dual-layout
 * fragment's current slide id to shared preferences.
 */
package com.alvavex.svenbenny.mibkit.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alvavex.svenbenny.mibkit.IdRes;
import com.alvavex.svenbenny.mibkit.adapters.IssueViewerAdapter;
import com.alvavex.svenbenny.mibkit.events.FavoriteEvent;
import com.alvavex.svenbenny.mibkit.events.HotZoneEvent;
import com.alvavex.svenbenny.mibkit.events.IssueSelectedEvent;
import com.alvavex.svenbenny.mibkit.events.JumpEvent;
import com.alvavex.svenbenny.mibkit.events.MediaEvent;
import com.alvavex.svenbenny.mibkit.events.PopupEvent;
import com.alvavex.svenbenny.mibkit.events.ScrollToBlockEvent;
import com.alvavex.svenbenny.mibkit.events.SingleTapEvent;
import com.alvavex.svenbenny.mibkit.events.TriggerEvent;
import com.alvavex.svenbenny.mibkit.events.VerticalSelectedEvent;
import com.alvavex.svenbenny.mibkit.fragments.VerticalFragment;
import com.alvavex.svenbenny.mibkit.model.Edge;
import com.alvavex.svenbenny.mibkit.model.Issue;
import com.alvavex.svenbenny.mibkit.model.KeyValue;
import com.alvavex.svenbenny.mibkit.utils.Logger;

import java.util.ArrayList;

public class IssueViewPager extends ViewPager
{
    /**
     * Has to be set through setMIBIssue before the pager handles events or changes page, because
     * those paths read it without a null check.
     */
    private Issue issue;
    /**
     * Stays -1 until the first attach seeds it; while it is -1, dispatchVerticalSelection posts
     * nothing.
     */
    private int selectedPosition = -1;
    /**
     * When false, touches are neither intercepted nor handled, so dragging does not change pages,
     * but setCurrentItem still does.
     */
    private boolean userCanSwipe = true;

    public IssueViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if(userCanSwipe)
        {
            try
            {
                return super.onInterceptTouchEvent(ev);
            }
            catch (IllegalArgumentException e)
            {
                // ignored, the touch is simply not intercepted
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if(userCanSwipe)
            return super.onTouchEvent(ev);
        else
            return false;
    }

    @Override
    protected void onAttachedToWindow()
    {
        // Only the listed event types are delivered, each to the matching onEventMainThread
        // handler on the main thread; onDetachedFromWindow undoes the registration.
        de.greenrobot.event.EventBus.getDefault().register(this, JumpEvent.class, PopupEvent.class, MediaEvent.class,
                       FavoriteEvent.class, TriggerEvent.class, HotZoneEvent.class, IssueSelectedEvent.class);
        super.onAttachedToWindow();

        // Runs on the first attach that has an issue: it seeds selectedPosition from the current
        // page and posts it as a sticky event, so subscribers that register later still receive
        // it. Later attaches skip this because selectedPosition is no longer negative.
        if(selectedPosition < 0 && issue != null)
        {
            selectedPosition = getCurrentItem();

            VerticalSelectedEvent e = new VerticalSelectedEvent();
            e.mPosition = selectedPosition;
            e.mIssueGUID = issue.issueGuid;
            de.greenrobot.event.EventBus.getDefault().postSticky(e);
        }
    }

    public void onEventMainThread(final FavoriteEvent event)
    {
        // The fragment is looked up by the event's vertical position rather than the current page,
        // and a position the adapter returns no fragment for is ignored.
        IssueViewerAdapter adapter = (IssueViewerAdapter) getAdapter();
        VerticalFragment fragment = adapter.getFragment(event.mVerticalPosition);
        if (fragment == null)
        {
            return;
        }
        View bookmarkIcon = fragment.getView().findViewById(IdRes.bookmarkIcon);
        // Only alpha is changed: 1 for ADD and 0 for any other type, so the icon keeps its place
        // in the layout.
        bookmarkIcon.setAlpha(event.mType == FavoriteEvent.Type.ADD ? 1f : 0f);
    }


    /**
     * The current page's fragment starts the popup's media block. The same popup and action go to
     * the overlay only when the issue has a tocVertical and the overlay is found and visible.
     */
    public void onEventMainThread(PopupEvent event)
    {
        ((IssueViewerAdapter) getAdapter()).getFragment(getCurrentItem()).startMediaBlock(event.mPopup, event.mAction);

        //forward event to a vertical overlay if available and visible
        if(issue.tocVertical != null)
        {
            OverlayView overlayView = (OverlayView) ((View) getParent()).findViewById(IdRes.overlay);
            if(overlayView != null && overlayView.getVisibility() == View.VISIBLE)
                overlayView.performAction(event.mPopup, event.mAction);
        }
    }

    /**
     * Routed like popups, with handleMediaEvent on the current page and triggerBlockActions on a
     * visible overlay.
     */
    public void onEventMainThread(MediaEvent event)
    {
        ((IssueViewerAdapter) getAdapter()).getFragment(getCurrentItem()).handleMediaEvent(event.mMediaId, event.mAction);

        //forward event to a vertical overlay if available and visible
        if(issue.tocVertical != null)
        {
            OverlayView overlayView = (OverlayView) ((View) getParent()).findViewById(IdRes.overlay);
            if(overlayView != null && overlayView.getVisibility() == View.VISIBLE)
                overlayView.triggerBlockActions(event.mMediaId, event.mAction);
        }
    }

    /**
     * The cases are tried in order, and the first one that matches sets done so that later ones
     * are skipped. With a null path, only an in-range vertical position moves the pager; for
     * example, position 5 with 5 pages does nothing.
     */
    public void onEventMainThread(JumpEvent event)
    {
        Logger.log("JumpEvent", "path: " + event.mPath);

        boolean done = false;
        if(event.mPath == null)
        {
            if(event.mVerticalPosition != -1 && event.mVerticalPosition >= 0 && event.mVerticalPosition < getAdapter().getCount())
            {
                setCurrentItem(event.mVerticalPosition);
                done = true;
            }
        }

        if(!done && event.mPath != null && event.mPath.equals("/"))
        {
            ((IssueViewerAdapter) getAdapter()).getFragment(getCurrentItem()).scrollToBlock("$top");

            done = true;
        }

        // split("//") on "//xyz" yields ["", "xyz"], so data[1] is the block id; "//" names none.
        if(!done && event.mPath != null && event.mPath.startsWith("//"))
        {
            String[] data = event.mPath.split("//");

            if (data.length > 1)
            {
                ((IssueViewerAdapter) getAdapter()).getFragment(getCurrentItem()).scrollToBlock(data[1]);
            }

            done = true;
        }

        /*
            "/" current page $top
            "//xyz" current page go to xyz
            "" nothing
            "/pageData" go to page with page data
            "/" + pageData + "/" + blockid scroll to position in screen
         */

        if(!done && !TextUtils.isEmpty(event.mPath))
        {
            // Only paths beginning with a slash are resolved, and anything else is ignored;
            // findPageIndex turns the first segment into a page index, or -1 if it matches
            // nothing.
            if(event.mPath.substring(0, 1).equals("/"))
            {
                int pageIndex = findPageIndex(event);
                if(pageIndex < 0)
                {
                    if(issue.tocVertical != null)
                    {
                        String[] elements = event.mPath.split("/");

                        //key
                        String key = elements[1];

                        if (issue.tocVertical != null && key != null)
                        {
                            if (issue.tocVertical.key.equals(key))
                            {
                            }
                        }
                    }
                }
                else
                {
                    // For "/news/b7" the split gives ["", "news", "b7"]: the pager moves to the
                    // page, then posts a sticky ScrollToBlockEvent with that page index and block
                    // id, so a subscriber that registers later still receives it.
                    String[] elements = event.mPath.split("/");
                    setCurrentItem(pageIndex);

                    if (elements.length > 2)
                    {
                        String blockid = elements[2];
                        if (blockid != null)
                        {
                            ScrollToBlockEvent e = new ScrollToBlockEvent();
                            e.mPosition = pageIndex;
                            e.mBlockID = blockid;
                            de.greenrobot.event.EventBus.getDefault().postSticky(e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops the trigger's media block on the current page and, under the same tocVertical and
     * visibility conditions as the popup handler, opens the action on the overlay.
     */
    public void onEventMainThread(TriggerEvent event)
    {
        Logger.log("TriggerEvent", "triggerId: " + event.mTriggerId);

        ((IssueViewerAdapter) getAdapter()).getFragment(getCurrentItem()).stopMediaBlock(event.mTriggerId);

        //forward event to a vertical overlay if available and visible
        if(issue.tocVertical != null)
        {
            OverlayView overlayView = (OverlayView) ((View) getParent()).findViewById(IdRes.overlay);
            if(overlayView != null && overlayView.getVisibility() == View.VISIBLE)
                overlayView.openAction(event.mTriggerId);
        }
    }

    public void onEventMainThread(IssueSelectedEvent event)
    {
        // Every issue selection gets a non-sticky VerticalSelectedEvent in reply: it carries this
        // pager's selectedPosition when the GUID is its own issue and -1 for any other issue.
        if(issue.issueGuid.equals(event.mIssueGUID))
        {
            VerticalSelectedEvent e = new VerticalSelectedEvent();
            e.mPosition = selectedPosition;
            e.mIssueGUID = event.mIssueGUID;
            de.greenrobot.event.EventBus.getDefault().post(e);
        }
        else
        {
            VerticalSelectedEvent e = new VerticalSelectedEvent();
            e.mPosition = -1;
            e.mIssueGUID = event.mIssueGUID;
            de.greenrobot.event.EventBus.getDefault().post(e);
        }
    }

    public void onEventMainThread(HotZoneEvent event)
    {
        // Only zones listed in issue.edges act, and any other zone posts a SingleTapEvent instead.
        // Left and right step from selectedPosition rather than getCurrentItem, Top scrolls the
        // current page to $top, and any other listed edge does nothing.
        if(issue.edges.contains(event.mZone))
        {
            Logger.log("HotZoneEvent", "got hot-zone event: " + event.mZone);
            if(event.mZone == Edge.Right)
                setCurrentItem(selectedPosition + 1);
            else if(event.mZone == Edge.Left)
                setCurrentItem(selectedPosition - 1);
            else if(event.mZone == Edge.Top)
                ((IssueViewerAdapter) getAdapter()).getFragment(getCurrentItem()).scrollToBlock("$top");
        }
        else
            de.greenrobot.event.EventBus.getDefault().post(new SingleTapEvent());
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // After this, the bus stops delivering events to the detached pager.
        de.greenrobot.event.EventBus.getDefault().unregister(this);

        SharedPreferences prefs = getContext().getSharedPreferences("com.alvavex.svenbenny.mibkit.VerticalFragment", Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = prefs.edit();
        // Clearing first means the stored values are only those of the fragments that exist at
        // this detach, and entries from earlier sessions are dropped.
        edit.clear();

        IssueViewerAdapter adapter = (IssueViewerAdapter) getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++)
        {
            // Only dual-layout fragments with a non-empty current slide id are saved, under a key
            // such as vertical_2_currentSlideId for a fragment whose getPosition returns 2.
            VerticalFragment fragment = adapter.getFragment(i);
            if (fragment == null || !fragment.isDualLayout())
            {
                continue;
            }

            String slideId = fragment.getCurrentSlideId();
            if (slideId == null || slideId.equals(""))
            {
                continue;
            }

            edit.putString("vertical_" + fragment.getPosition() + "_currentSlideId", slideId);
        }
        // apply writes to storage in the background, so detaching does not wait for the write.
        edit.apply();
    }

    private int findPageIndex(JumpEvent event)
    {
        int index = -1;

        // The key is the first segment after the leading slash, for example "$next" from
        // "/$next/b7".
        String[] elements = event.mPath.split("/");

        String key = elements[1];

        // The loop runs once and only gives the keyword checks a block to break out of.
        while (true)
        {
            if(key.equals("$current"))
            {
                index = getCurrentItem();
                break;
            }

            if(key.equals("$next"))
            {
                index = getCurrentItem() + 1;
                // On the last page $next stays there.
                if (getAdapter().getCount() <= index)
                {
                    index = getCurrentItem();
                }
                break;
            }

            if(key.equals("$previous"))
            {
                // $previous is clamped at the first page.
                index = getCurrentItem() - 1;
                if (index < 0)
                {
                    index = 0;
                }
                break;
            }

            if(key.equals("$first"))
            {
                index = 0;
                break;
            }

            if(key.equals("$last"))
            {
                // For an empty adapter this is -1, and the lookup then falls through to the key
                // search below.
                index = getAdapter().getCount() - 1;
                break;
            }

            break;
        }

        // Any other key is matched against issue.verticals in order: the list index of the first
        // equal key is returned, and -1 means no match.
        if(index == -1)
        {
            ArrayList<KeyValue> verticals = issue.verticals;
            for(int i = 0; i < verticals.size(); i++)
            {
                KeyValue vertical = verticals.get(i);

                if(vertical.key.equals(key))
                {
                    return i;
                }
            }
        }

        return index;
    }

    private void dispatchVerticalSelection(final int newPosition, final float positionOffset)
    {
        // A selection is posted only after seeding, for an in-range page that differs from the
        // current selection, and only once settled with offset 0. For example, when scrolling from
        // page 2 to page 3, frames with a non-zero offset post nothing, and the frame at page 3
        // with offset 0 posts.
        if (selectedPosition != -1 && newPosition >= 0 && newPosition < getAdapter().getCount() && selectedPosition != newPosition && positionOffset == 0)
        {
            selectedPosition = newPosition;

            VerticalSelectedEvent e = new VerticalSelectedEvent();
            e.mPosition = newPosition;
            e.mIssueGUID = issue.issueGuid;
            de.greenrobot.event.EventBus.getDefault().postSticky(e);
        }
    }

    @Override
    public final void setCurrentItem(int item, boolean smoothScroll)
    {
        // Page flipping forces an instant jump. The selection is dispatched right away with offset
        // 0, even while a smooth scroll is still running.
        super.setCurrentItem(item, issue.pageFlipping ? false : smoothScroll);
        dispatchVerticalSelection(item, 0f);
    }

    @Override
    public void setCurrentItem(int item)
    {
        // Behaves like the two-argument overload: with pageFlipping the superclass is called with
        // smoothScroll false.
        if(issue.pageFlipping)
            super.setCurrentItem(item, false);
        else
            super.setCurrentItem(item);
        dispatchVerticalSelection(item, 0f);
    }

    @Override
    protected final void onPageScrolled(int position, float offset, int positionOffsetPixels)
    {
        super.onPageScrolled(position, offset, positionOffsetPixels);
        // Swipes update the selection here once a page settles at offset 0.
        dispatchVerticalSelection(position, offset);
    }

    public void setUserCanSwipe(boolean userCanSwipe)
    {
        this.userCanSwipe = userCanSwipe;
    }

    /**
     * No selection is posted here; the sticky seeding in onAttachedToWindow happens only if the
     * issue is set before the first attach.
     */
    public void setMIBIssue(Issue issue)
    {
        this.issue = issue;
    }
}
