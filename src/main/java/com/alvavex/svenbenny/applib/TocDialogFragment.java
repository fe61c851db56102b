/*
 * Shows the issue's table of contents as an untitled dialog with a transparent window and its own
 * animation. onCreateView takes the issue from the fragment tagged "content". It sizes the TOC
 * from the issue's stored TOC dimensions or, when one of them is negative, from a first parse of
 * the cover vertical. It then parses the vertical again for display and fills a deck of slides and
 * a fixed tower pane. While started, the dialog dismisses itself on any JumpEvent.
 */
package com.alvavex.svenbenny.applib;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import de.greenrobot.event.EventBus;

import com.alvavex.svenbenny.mibkit.events.JumpEvent;
import com.alvavex.svenbenny.mibkit.layout.TowerViewFactory;
import com.alvavex.svenbenny.mibkit.model.BlockList;
import com.alvavex.svenbenny.mibkit.model.Issue;
import com.alvavex.svenbenny.mibkit.model.PageInfo;
import com.alvavex.svenbenny.mibkit.parser.VerticalParser;
import com.alvavex.svenbenny.mibkit.model.Block;
import com.alvavex.svenbenny.mibkit.model.Slide;
import com.alvavex.svenbenny.mibkit.utils.IssueSize;
import com.alvavex.svenbenny.mibkit.utils.LayoutUtils;
import com.alvavex.svenbenny.mibkit.utils.Logger;
import com.alvavex.svenbenny.mibkit.utils.ViewportOffsets;
import com.alvavex.svenbenny.mibkit.views.DeckView;
import com.alvavex.svenbenny.mibkit.views.TowerScrollView;
import com.alvavex.svenbenny.mibkit.views.VerticalView;

import org.xml.sax.SAXException;

public class TocDialogFragment extends DialogFragment {

	private static final String TAG = TocDialogFragment.class.getSimpleName();

	public static TocDialogFragment newInstance() {
		TocDialogFragment f = new TocDialogFragment();
		// A theme of 0 lets DialogFragment choose its default theme for the no-title style.
		f.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		return f;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().getAttributes().windowAnimations = StyleIds.TOCAnimationStyle;
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		return dialog;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Needs a ContentFragment added under tag "content" in the same FragmentManager; without
		// one, content is null and the next line throws.
		ContentFragment content = (ContentFragment)getFragmentManager().findFragmentByTag("content");
		Issue issue = content.getIssue();
		View view = null;
		// Without a cover vertical no view is built and null is returned, so the dialog has no
		// content.
		if (issue.coverVertical != null) {
			int orientation = getResources().getConfiguration().orientation;
			DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			String issueId = issue.issueId;
			String fileName = issueId + "/verticals/" + issue.coverVertical.key + "/vertical.xml";
	
			// calculate scaleFactor
			IssueSize verticalSize = new IssueSize();
			// Width and height are stored crosswise here and in tocSize: the .width fields end up
			// as the view height in the layout params at the end.
			verticalSize.width = issue.issueHeight;
			verticalSize.height = issue.issueWidth;
			float scaleFactor = LayoutUtils.computeScaleFactor(displayMetrics, verticalSize);
	
			// use mibtocsize if both sizes are defined in the issue
			IssueSize tocSize = new IssueSize();
			tocSize.width = issue.tocHeight;
			tocSize.height = issue.tocWidth;
			
			if ((tocSize.width < 0) || (tocSize.height < 0)) {
				// either height or width is missing, therefore compute both
				// with a heuristic approach
				PageInfo pageInfo = null;
				try {
					// This first parse passes false and serves only to measure content; a
					// SAXException leaves pageInfo null and no view is returned.
					pageInfo = VerticalParser.parseVertical(fileName, orientation, false, scaleFactor, issueId);
				} catch (SAXException e) {
					e.printStackTrace();
				}
				
				if (pageInfo == null) {
					return null;
				}
				
				int maxWidth = 0;
				int maxHeightSlideGroup = 0;
				int maxHeightBlockList = 0;
				if(pageInfo.getLayout() != null) {
					for (Block block : pageInfo.getLayout().blocks) {
						// Only blocks on layer -1 add to the list height, while blocks on every
						// layer count toward the widest width.
						if (block.getLayer() == -1) {
							maxHeightBlockList += block.getSlideHeight();
						}
						if (maxWidth < block.getSlideWidth()) {
							maxWidth = block.getSlideWidth();
						}
					}
				}
				
				if(pageInfo.getSlideGroup() != null) {
					for (Slide slide : pageInfo.getSlideGroup().slides) {
						// Slide widths are summed as the group height, in line with the crosswise
						// sizes.
						maxHeightSlideGroup += slide.getWidth();
						for (Block block : slide.getBlocks()) {
							if (maxWidth < block.getSlideWidth()) {
								maxWidth = block.getSlideWidth();
							}
						}
					}
				}
				
				float width = displayMetrics.widthPixels;
				float height = displayMetrics.heightPixels;
				
				if (maxHeightSlideGroup <= 0) {
					maxHeightSlideGroup = maxHeightBlockList;
				}
				
				// at most 90% of the screen, less if the content is smaller
				tocSize.width = Math.min((int) (0.9f * height / scaleFactor), Math.min(maxHeightBlockList <= 0 ? maxHeightSlideGroup : maxHeightBlockList, maxHeightSlideGroup));
				// Example: screen width 1080, scaleFactor 2, widest block 600 gives min(486, 600)
				// = 486.
				tocSize.height = Math.min((int) (width * 0.9f / scaleFactor), maxWidth);
			}
			
			IssueSize tocTargetSize = new IssueSize();
			// Scales issue units to pixels; the int casts drop fractions.
			tocTargetSize.width = (int)(tocSize.width * scaleFactor);
			tocTargetSize.height = (int)(tocSize.height * scaleFactor);
			Logger.log(TAG, "tocSize[" + tocTargetSize.height + "," + tocTargetSize.width + "] scaled from [" + tocSize.height + "," + tocSize.width + "] using scaleFactor: " + scaleFactor);
			
			PageInfo pageInfo = null;
			try {
				// The second parse passes true; the TOC view is built only if it succeeds,
				// otherwise view stays null.
				pageInfo = VerticalParser.parseVertical(fileName, orientation, true, scaleFactor, issueId);
			} catch (SAXException e) {
				e.printStackTrace();
			}
			
			if (pageInfo != null) {
				view = inflater.inflate(LayoutIds.toc_dialog, container, false);
	
				VerticalView verticalView = (VerticalView) view.findViewById(ViewIds.verticalFrame);
				ViewportOffsets offsets = new ViewportOffsets(displayMetrics, orientation, tocTargetSize.width, tocTargetSize.height);
	
				// load the blocks into the slider
				DeckView deckView = (DeckView) verticalView.findViewById(ViewIds.deckView);
				deckView.setTOC(true);
				deckView.populateSlides(pageInfo.getSlideGroup(), this, tocTargetSize, scaleFactor, 0.0f);
	
				// load the blocks into the fixed pane
				TowerScrollView towerView = (TowerScrollView) verticalView.findViewById(ViewIds.TowerView);
				BlockList pageLayout = pageInfo.getLayout();
				towerView.setTOC(true);
				towerView.configure(tocTargetSize, issue.doublePage, issue.issueGuid, 0.0f);
	
				if (null != pageLayout) {
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) towerView.getLayoutParams();
					params.topMargin += offsets.offsetY;
					// Caps the tower at the screen height or the target height (held in width),
					// whichever is smaller.
					params.height = Math.min(displayMetrics.heightPixels, tocTargetSize.width);
					towerView.setLayoutParams(params);
					
					towerView.addView(TowerViewFactory.createTowerView(this, pageLayout, tocTargetSize, scaleFactor, issue.version));
				} else {
					if(towerView != null) {
						towerView.setVisibility(View.GONE);
					}
				}
	
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) verticalView.getLayoutParams();
				params.height = tocTargetSize.width;
				params.width = tocTargetSize.height;
				verticalView.setLayoutParams(params);
			}
		}
		
		return view;
	}
	
	@Override
	public final void onStart() {
		 super.onStart(); 
		 // Registers only for JumpEvent while started; unregistering in onStop() keeps a stopped dialog
		 // from being dismissed by later jumps.
		 EventBus.getDefault().register(this, JumpEvent.class);
	}
	
	 @Override 
	 public final void onStop() {
	     EventBus.getDefault().unregister(this);
	     super.onStop();
	 }
	 
	 /**
	  * EventBus calls this on the main thread for each JumpEvent while registered, closing the TOC
	  * once a jump is requested.
	  */
	 public void onEventMainThread(JumpEvent event) {
		 dismiss();
	 }
}
