/*
 * Computes view geometry for page blocks. It builds frame layout params from anchors, margins and
 * slide size, makes a non-negative view id from a block name, and finds a uniform scale that fits
 * a slide to the screen.
 */
package com.alvavex.svenbenny.mibkit.utils;

import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.alvavex.svenbenny.mibkit.model.Block;

/**
 * Layout and size related utilities.
 *
 */
public final class LayoutUtils {

    /**
     * Creates LayoutParams for the given block from its anchors, margins and slide size.
     * 
     * @param block the block to lay out, may be null
     * @param offset the viewport offsets used for anchored blocks
     */
    public static FrameLayout.LayoutParams createBlockLayoutParams(Block block, ViewportOffsets offset) {
        if (block == null) {
            return null;
        }
        // All four values start at zero, so an unmatched anchor value leaves that axis with zero
        // size and margin.
        int width = 0;
        int height = 0;
        int topMargin = 0;
        int leftMargin = 0;
        
        if (block.getAnchor() != null) {
            switch (block.getAnchor()) {
                case LEFT:
                    // LEFT adds the viewport offset to the block margin; OUTER_LEFT uses the
                    // margin alone.
                    leftMargin = offset.offsetX + block.getMarginLeft();
                    width = block.getSlideWidth() - block.getMarginLeft();
                    break;
                case OUTER_LEFT:
                    leftMargin = block.getMarginLeft();
                    width = block.getSlideWidth() - block.getMarginLeft();
                    break;
                case RIGHT:
                    // RIGHT aligns the slide's right edge offsetX in from the page width, so
                    // pageWidth 1000, offsetX 50 and slide width 300 give leftMargin 650. The
                    // right margin only shrinks the width.
                    leftMargin = offset.pageWidth - offset.offsetX - block.getSlideWidth();
                    width = block.getSlideWidth() - block.getMarginRight();
                    
                    break;
                case OUTER_RIGHT:
                    leftMargin = 0;
                    width = 0;
                    break;
                default:
                    break;
            }
        } else {
            width = block.getSlideWidth();
        }

        if (block.getVerticalAnchor() != null) {
            switch (block.getVerticalAnchor()) {
                case TOP:
                    topMargin = offset.offsetY + block.getMarginTop();
                    height = block.getSlideHeight() - block.getMarginTop();
                    break;
                case OUTER_TOP:
                    topMargin = block.getMarginTop();
                    height = block.getSlideHeight() - block.getMarginTop() ;
                    break;
                case BOTTOM:
                    topMargin = offset.pageWidth - offset.offsetY  - block.getSlideHeight();
                    height  = block.getSlideHeight() - block.getMarginBottom();
                    break;
                case OUTER_BOTTOM:
                    topMargin = 0;
                    height = 0;
                    break;
                default:
                    break;
            }
        } else {
            height = block.getSlideHeight();
        }
        
        FrameLayout.LayoutParams blockLayoutParams = new FrameLayout.LayoutParams(width, height);

        // Only left and top margins are set; the position is expressed entirely from the top-left
        // corner.
        blockLayoutParams.setMargins(leftMargin, topMargin, 0, 0);
        return blockLayoutParams;
    }

    /**
     * Turns a negative hashCode non-negative by negation. ActionHandler uses the result as a block
     * view's id.
     */
    public static int positiveHash(String string) {
        int hashCode = string.hashCode();
        return hashCode >= 0 ? hashCode : -hashCode;
    }

    public static float computeScaleFactor(DisplayMetrics metrics, IssueSize slideSize) {
        float displayWidth;
        float displayHeight;
        // The shorter screen side is matched to slide height and the longer to slide width, so the
        // result does not depend on orientation; the smaller ratio wins so the whole slide fits.
        // For example, 1200x1920 pixels with a 1024x768 slide gives 1200/768 = 1.5625 and
        // 1920/1024 = 1.875, so 1.5625.
        displayWidth = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;
        displayHeight = metrics.widthPixels > metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;
        float scaleHeight = displayWidth / slideSize.height;
        float scaleWidth = displayHeight / slideSize.width;

        float targetScale = scaleHeight < scaleWidth ? scaleHeight : scaleWidth;
        // Both bounds are exclusive: 0.995 becomes 1.0, while 0.99 itself is kept.
        if (targetScale > 0.99f && targetScale < 1.01f) {
            // Apply fine-tuning for scale factor to produce pixel perfect mode:
            targetScale = 1.0f;
        }
        return targetScale;
    }
}
