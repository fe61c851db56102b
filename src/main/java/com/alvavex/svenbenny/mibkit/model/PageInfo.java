package com.alvavex.svenbenny.mibkit.model;

import android.content.res.Configuration;
import android.text.TextUtils;

import java.net.URL;
import java.util.HashMap;

/**
 * Page object reflecting the information about a page, the metadata.
 * 
 */
public final class PageInfo {
	public String title = null;
	public String background = null;
	public String thumbnail = null;
	public boolean isLocked = false;
	public boolean isHidden = false;
	public boolean isFixed = false;
	public URL url = null;
	private int width;
	private int height;
	public boolean isInteractive = false;
	public boolean towerAndDeck = false; // tower shown over the deck, toggled by a double tap
	public int orientation = 0; // orientation the vertical is locked to, 0 = unlocked
	public int columns = 0; // number of columns
	public int knockbackColor = 0; // frame colour behind a knockback vertical
	public boolean doublePage; // is this a double page or single?
	public float knockbackAlpha = 0f; // dim factor of the deck under the scrolled tower
	public boolean hasKnockback = false;
	public String articleId = null;
	public String articlePart = null;
	public boolean includeInIssuePreview = false;
	public boolean sharing = false;
	public boolean toc = false;
	public boolean towerFollowsDeck = false;
	public int backgroundColor = 0;

	private String sizeSpec = null; // underscore-separated spec, second part is the size as WIDTHxHEIGHT
	
	public int layoutMode; // Configuration orientation; landscape picks the alternate layout


	public BlockList defaultLayout = null;
	public SlideGroup defaultSlides = null;

	public BlockList altLayout = null;
	public SlideGroup altSlides = null;
	public HashMap<String,Block> sharedBlocks = null;
	public HashMap<String,Block> blocks;
	
	/**
	 * On a double page in landscape this returns altLayout with no fallback, so it is null if no
	 * landscape block was filed. Single pages always use defaultLayout.
	 */
	public final BlockList getLayout() {
		return (doublePage ? (layoutMode == Configuration.ORIENTATION_LANDSCAPE ? altLayout : defaultLayout) : defaultLayout ); 
	}
	
	/**
	 * Same rule as getLayout; altSlides may be null with no fallback to defaultSlides.
	 */
	public final SlideGroup getSlideGroup() {
		return (doublePage ? (layoutMode == Configuration.ORIENTATION_LANDSCAPE ? altSlides : defaultSlides) : defaultSlides );
	}

	/**
	 * Files a finished tower block into the default layout, or into the alternate layout when the
	 * page is double and the mode is landscape.
	 */
	public final void addTowerBlock(Block block, int mode) {
		// Uses the same test as getLayout, so blocks filed for landscape are read back in
		// landscape. Each list is created on first use.
		if (doublePage && mode == Configuration.ORIENTATION_LANDSCAPE) {
			if (altLayout == null) {
				altLayout = new BlockList();
			}
			altLayout.blocks.add(block);
		} else {
			if (defaultLayout == null) {
				defaultLayout = new BlockList();
			}
			defaultLayout.blocks.add(block);
		}
	}

	/**
	 * Files a finished slide into the default slides, or into the alternate slides when the page
	 * is double and the mode is landscape.
	 */
	public final void addSlide(Slide slide, int mode) {
		// Mirrors addTowerBlock's condition so getSlideGroup finds the slide again.
		if (doublePage && mode == Configuration.ORIENTATION_LANDSCAPE) {
			if (altSlides == null) {
				altSlides = new SlideGroup();
			}
			altSlides.slides.add(slide);
		} else {
			if (defaultSlides == null) {
				defaultSlides = new SlideGroup();
			}
			defaultSlides.slides.add(slide);
		}
	}

	/**
	 * Set the size for this page
	 * @param spec underscore-separated spec whose second part is the size as WIDTHxHEIGHT; an empty spec means 1024x768
	 */
	public final void setSizeSpec(String spec) {
		// Only the second underscore-separated part is read. Example: "x_800x600_y" sets width 800
		// and height 600. A spec with one part leaves the size unchanged. A size without "x", or
		// with non-numeric parts, throws.
		sizeSpec = spec;
		if (sizeSpec != null && sizeSpec.length() > 0) {
			// very rudimentary parser
			TextUtils.StringSplitter splitter = new TextUtils.SimpleStringSplitter('_');
			splitter.setString(sizeSpec);
			int c = 0;
			for (String s : splitter) {
				switch (c) {
					case 1: // size
						String[] size = s.split("x");
						width = Integer.valueOf(size[0]);
						height = Integer.valueOf(size[1]);
						break;
	            }
				c++;
			}
		} else {
		    // A null or empty spec falls back to 1024x768.
		    width = 1024;
		    height = 768;
		}
	}

}
