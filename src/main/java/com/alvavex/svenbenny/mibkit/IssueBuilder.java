package com.alvavex.svenbenny.mibkit;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.alvavex.svenbenny.mibkit.adapters.IssueViewerAdapter;
import com.alvavex.svenbenny.mibkit.adapters.ScrubberAdapter;
import com.alvavex.svenbenny.mibkit.events.JumpEvent;
import com.alvavex.svenbenny.mibkit.layout.TowerViewFactory;
import com.alvavex.svenbenny.mibkit.model.Issue;
import com.alvavex.svenbenny.mibkit.model.PageInfo;
import com.alvavex.svenbenny.mibkit.parser.VerticalParser;
import com.alvavex.svenbenny.mibkit.storage.ContentStore;
import com.alvavex.svenbenny.mibkit.utils.IssueSize;
import com.alvavex.svenbenny.mibkit.utils.LayoutUtils;
import com.alvavex.svenbenny.mibkit.views.DeckView;
import com.alvavex.svenbenny.mibkit.views.IssueViewPager;
import com.alvavex.svenbenny.mibkit.views.OverlayView;
import com.alvavex.svenbenny.mibkit.views.ScrubberView;
import com.alvavex.svenbenny.mibkit.views.TowerScrollView;

import de.greenrobot.event.EventBus;

import org.xml.sax.SAXException;

/**
 * Builds the reader view of a parsed issue: the pager of verticals, the thumbnail scrubber and,
 * when the issue names an overlay vertical, the overlay over the pager.
 */
public final class IssueBuilder {

    /**
     * @param owner         the fragment whose child fragment manager holds the verticals
     * @param store         the bookmark store of the verticals, may be null
     * @param startVertical the vertical shown first
     * @param issue         the parsed issue
     * @return the reader view (layout main)
     */
    public View buildView(Fragment owner, ContentStore store, int startVertical, Issue issue) {
        // Inflated without a parent; the caller attaches the returned view.
        View root = owner.getActivity().getLayoutInflater().inflate(LayoutRes.main, null);

        IssueViewPager pager = (IssueViewPager) root.findViewById(IdRes.pager);
        // The pager reads the issue when it changes the page, so it is set first.
        pager.setMIBIssue(issue);
        // The child fragment manager makes the verticals belong to the owner fragment.
        pager.setAdapter(new IssueViewerAdapter(owner.getChildFragmentManager(), issue, store));
        // Set after the adapter so the position refers to the adapter's items.
        pager.setCurrentItem(startVertical);

        ScrubberView scrubber = (ScrubberView) root.findViewById(IdRes.scrubber);
        scrubber.setAdapter(new ScrubberAdapter(owner.getResources(), issue));
        // The scrubber starts on the same vertical as the pager.
        scrubber.setSelection(startVertical);
        // A thumbnail jumps to its vertical.
        scrubber.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JumpEvent event = new JumpEvent();
                // The thumbnail's position is taken as the vertical index.
                event.mVerticalPosition = position;
                EventBus.getDefault().post(event);
            }
        });

        // The overlay is built only when the issue has a table of contents vertical.
        if (issue.tocVertical != null) {
            buildOverlay(owner, (OverlayView) root.findViewById(IdRes.overlay), issue);
        }
        return root;
    }

    /**
     * Lays the overlay vertical out in the overlay view, deck and tower as a vertical of the pager.
     */
    private static void buildOverlay(Fragment owner, OverlayView overlay, Issue issue) {
        Resources resources = owner.getResources();
        // The issue's height is the size's width, as for the verticals of the pager.
        IssueSize size = new IssueSize();
        // For example, an issue 768 wide and 1024 high gives a size 1024 wide and 768 high.
        size.width = issue.issueHeight;
        size.height = issue.issueWidth;
        float scale = LayoutUtils.computeScaleFactor(resources.getDisplayMetrics(), size);
        IssueSize scaledSize = new IssueSize();
        // The cast truncates; for example, 1024 × 0.75 gives 768, and 1000 × 0.333 gives 333.
        scaledSize.width = (int) (size.width * scale);
        scaledSize.height = (int) (size.height * scale);

        PageInfo page = null;
        try {
            // For example, issue "abc" with overlay key "toc" reads
            // "abc/verticals/toc/vertical.xml".
            page = VerticalParser.parseVertical(issue.issueId + "/verticals/" + issue.tocVertical.key + "/vertical.xml",
                    resources.getConfiguration().orientation, true, scale, issue.issueId);
        } catch (SAXException e) {
            e.printStackTrace();
        }
        // An overlay vertical that cannot be read leaves the overlay hidden.
        if (page == null) {
            return;
        }

        // The overlay is passed for the layout parameters only; the view is attached by the
        // addView below.
        View vertical = owner.getActivity().getLayoutInflater().inflate(LayoutRes.vertical, overlay, false);
        DeckView deck = (DeckView) vertical.findViewById(IdRes.deckView);
        deck.populateSlides(page.getSlideGroup(), owner, scaledSize, scale, issue.scale);
        TowerScrollView tower = (TowerScrollView) vertical.findViewById(IdRes.TowerView);
        // Without a tower layout only the deck is shown.
        if (page.getLayout() != null) {
            tower.configure(scaledSize, issue.doublePage, issue.issueGuid, issue.scale);
            tower.addView(TowerViewFactory.createTowerView(owner, page.getLayout(), scaledSize, scale, issue.version));
        } else {
            tower.setVisibility(View.GONE);
        }
        overlay.addView(vertical);
        overlay.setIssue(page, issue.issueGuid);
        // Made visible only after its content is in place.
        overlay.setVisibility(View.VISIBLE);
    }
}
