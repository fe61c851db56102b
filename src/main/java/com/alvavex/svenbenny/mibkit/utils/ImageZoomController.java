package com.alvavex.svenbenny.mibkit.utils;

import android.graphics.Matrix;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Zooms the image of an image view to a requested scale around a requested pivot,
 * keeping the scale within the minimum and maximum scale of {@link PhotoViewAttacher}.
 */
public class ImageZoomController extends PhotoViewAttacher {

    private float targetScale;
    private float pivotX;
    private float pivotY;
    private boolean scaleFixed;
    private boolean zoomRequested = false;

    /**
     * Initialize this controller and use given image view to apply zoom on.
     *
     * @param image the imageview to apply zooming on
     */
    public ImageZoomController(ImageView image) {
        super(image);
    }

    /**
     * Set zoom to given target. Note, to reset just zoom to 1.0f. A target below the current
     * minimum scale becomes the new minimum scale.
     *
     * @param zoomTarget zoom target
     * @param pivotX     pivot x
     * @param pivotY     pivot y
     */
    public final void setZoomTarget(float zoomTarget, float pivotX, float pivotY) {
        // A target below the minimum scale lowers the minimum first, so checkAndDisplayMatrix()
        // does not clamp the zoom back up.
        if (zoomTarget < minScale) {
            setMinScale(zoomTarget);
        }
        this.targetScale = zoomTarget;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        zoomRequested = true;
        // Clearing scaleFixed lets checkAndDisplayMatrix() clamp the requested scale once more.
        scaleFixed = false;
    }

    /**
     * Call super so we can perform the zoom
     */
    @Override
    protected final void update() {
        super.update();
        if (zoomRequested) {
            // Both axes use the same factor, so the aspect ratio of the image is kept.
            this.suppMatrix.setScale(targetScale, targetScale, this.pivotX, this.pivotY);
            checkAndDisplayMatrix();
        }
    }

    /**
     * Clamps the current scale to the minimum and maximum scale and applies the resulting matrix to the view.
     */
    @Override
    protected final void checkAndDisplayMatrix() {
        if (this.scaleFixed == false) {
            float scale = getValue(this.suppMatrix, Matrix.MSCALE_X);
            float extraScale = 0f;
            if (scale < minScale) {
                // Example: scale 0.5 with minimum 1 gives extraScale 2, so the result is exactly
                // the minimum.
                extraScale = minScale / scale;
            } else if (scale > maxScale) {
                extraScale = maxScale / scale;
            }
            // zooming performed if scale factor>0
            if (extraScale != 0f) {
                // The correction pivots on the origin, not on the requested pivot, so the image
                // can shift.
                this.suppMatrix.postScale(extraScale, extraScale, 0, 0);
            }
        }

        checkMatrixBounds();
        // update the view directly with new matrix
        setImageViewMatrix(getDisplayMatrix());
    }
}
