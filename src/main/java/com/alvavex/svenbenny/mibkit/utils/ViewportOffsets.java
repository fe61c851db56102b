/*
 * Computes how far a page of the given size overhangs the screen, halved and clamped at zero, for
 * centering; ViewUtils.getTouchSide reads these values.
 */
package com.alvavex.svenbenny.mibkit.utils;

import android.content.res.Configuration;
import android.util.DisplayMetrics;

public final class ViewportOffsets {
	public int offsetY = 0, offsetX = 0, pageWidth = 0, pageHeight = 0;

	public ViewportOffsets(DisplayMetrics metrics, int orientation,
			int pageWidth, int pageHeight) {
		if (metrics == null) {
			throw new IllegalArgumentException("DisplayMetrics cannot be null!");
		}

		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;

		// Compares pageWidth with the screen height: with pageWidth 2000 and heightPixels 1800
		// this gives 100.
		offsetY = (this.pageWidth - metrics.heightPixels) / 2; 
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			// In portrait the page's width on screen is pageHeight, so a 1080-wide screen with
			// pageHeight 1200 gives 60.
			offsetX = (this.pageHeight - Math.min(metrics.widthPixels,
					this.pageHeight)) / 2;
		} else {
			// Math.min caps the screen width at pageWidth, so a narrower page gives 0.
			offsetX = (this.pageWidth - Math.min(metrics.widthPixels,
					this.pageWidth)) / 2;
		}

		if (offsetY < 0) {
			offsetY = 0;
		}
		if (offsetX < 0) {
			offsetX = 0;
		}
	}
}
