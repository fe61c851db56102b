package com.alvavex.svenbenny.mibkit.model;

import java.util.ArrayList;

/**
 * This is what a slide group contains - at its lowest level, it contains an ArrayList of slides
 * 
 */
public final class SlideGroup {
	public ArrayList<Slide> slides;

	/**
	 * Starts with an empty list, so PageInfo.addSlide can append without a null check.
	 */
	public SlideGroup () {
		slides = new ArrayList<Slide>();
	}
}
