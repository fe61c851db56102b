package com.alvavex.svenbenny.mibkit.model;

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
	public boolean hasAudio = false;
	public int priority = 0;
	public int columns = 0; // number of columns
	public int rows = 0; // number of rows
	public boolean doublePage; // is this a double page or single?
	public float zoom = 0f; // zoom factor
	public boolean isBookmarked = false;

	private String sizeSpec = null; // underscore-separated spec, second part is the size as WIDTHxHEIGHT
	
	public int layoutMode; // 2 = alternate


	public BlockList defaultLayout = null;
	public SlideGroup defaultSlides = null;

	public BlockList altLayout = null;
	public SlideGroup altSlides = null;
	public HashMap<String,Block> sharedBlocks = null;
	public HashMap<String,Block> blocks;
	
	public final BlockList getLayout() {
		return (doublePage ? (layoutMode == 2 ? altLayout : defaultLayout) : defaultLayout ); 
	}
	
	public final SlideGroup getSlideGroup() {
		return (doublePage ? (layoutMode == 2 ? altSlides : defaultSlides) : defaultSlides );
	}

	/**
	 * Set the size for this page
	 * @param spec underscore-separated spec whose second part is the size as WIDTHxHEIGHT; an empty spec means 1024x768
	 */
	public final void setSizeSpec(String spec) {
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
		    width = 1024;
		    height = 768;
		}
	}

}
