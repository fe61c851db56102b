/*
 * PhotoView subclass whose attacher is an ImageZoomController. It adds scale-level setting with
 * order checks, forwarding of a zoom target to the controller, and isZoomedInOrPinching, which
 * TowerScrollView uses to decide whether the image keeps a gesture.
 */
package com.alvavex.svenbenny.mibkit.views;

import android.content.Context;
import android.util.AttributeSet;

import com.alvavex.svenbenny.mibkit.utils.ImageZoomController;

import uk.co.senab.photoview.PhotoView;

public class ZoomImageView extends PhotoView
{
    public ZoomImageView(final Context context)
    {
        this(context, null);
    }

    public ZoomImageView(final Context context, final AttributeSet attributeSet)
    {
        this(context, attributeSet, 0);
    }

    private ZoomImageView(final Context context, final AttributeSet attributeSet, final int defStyle)
    {
        super(context, attributeSet, 0);
        if (this.pendingScaleType != null)
        {
            this.setScaleType(this.pendingScaleType);
            this.pendingScaleType = null;
        }
    }

    public final void notifyScaleChanged(float scale, float focusX, float focusY)
    {
        // Does nothing when the attacher is not an ImageZoomController.
        if (ImageZoomController.class.isInstance(this.attacher))
        {
            ((ImageZoomController)this.attacher).setZoomTarget(scale, focusX, focusY);
        }
    }


    /**
     * Returns false with no change unless min ≤ mid ≤ max.
     */
    public final boolean setScaleLevels(final float minScale, final float midScale, final float maxScale)
    {

        if (minScale > midScale || midScale > maxScale)
        {
            return false;
        }
        // The current mid and max are raised above the new minimum first, so each setter call sees
        // the three levels in ascending order. For example, current levels (1, 2, 3) with new
        // levels (4, 5, 6) first set max 6 and mid 5, then min 4, mid 5 and max 6.
        if (minScale >= this.getMidScale() || minScale >= this.getMaxScale())
        {
            this.setMaxScale(minScale + 2.0f);
            this.setMidScale(minScale + 1.0f);
        }
        this.setMinScale(minScale);
        if (midScale >= this.getMaxScale())
        {
            this.setMaxScale(midScale + 1.0f);
        }
        this.setMidScale(midScale);
        this.setMaxScale(maxScale);
        return true;
    }

    @Override
    protected final void createAttacher()
    {
        this.attacher = new ImageZoomController(this);
    }

    /**
     * True when scaled above 1 or while a pinch is in progress, otherwise false.
     */
    public final boolean isZoomedInOrPinching() {
        if (getScale() > 1.0f || attacher.isScaling())
        {
            return true;
        }
        // Dragging while at scale 1 without a pinch returns false, so a scroll can still hand the
        // gesture back to the tower.
        if (attacher.isDragging())
        {
            return false;
        }
        return false;
    }
}
