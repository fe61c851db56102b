/*
 * Stand-in for the modified PhotoView library's zoomable image view (upstream
 * uk.co.senab.photoview.PhotoView 1.2.x with protected fields, an attacher factory hook and
 * handleDoubleTap); the upstream library keeps these members private. Written for this project:
 * the view hands its matrix, touches and zoom levels to its PhotoViewAttacher.
 */
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    /** The attacher, made by {@link #createAttacher()}. */
    protected PhotoViewAttacher attacher;

    /** A scale type set before the attacher exists. */
    protected ImageView.ScaleType pendingScaleType;

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ScaleType.MATRIX);
        // The library passes a scale type that was set before the attacher existed on to the
        // attacher once it is made. This stub leaves it in pendingScaleType.
        createAttacher();
    }

    /**
     * Makes the attacher; subclasses may install their own.
     */
    protected void createAttacher() {
        attacher = new PhotoViewAttacher(this);
    }

    public float getScale() {
        return attacher.getScale();
    }

    public float getMidScale() {
        return attacher.midScale;
    }

    public float getMaxScale() {
        return attacher.maxScale;
    }

    public void setMinScale(float minScale) {
        attacher.setMinScale(minScale);
    }

    public void setMidScale(float midScale) {
        attacher.midScale = midScale;
    }

    public void setMaxScale(float maxScale) {
        attacher.maxScale = maxScale;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (attacher != null) {
            attacher.setScaleType(scaleType);
        } else {
            pendingScaleType = scaleType;
        }
    }

    public void setAllowParentInterceptOnEdge(boolean allow) {
        attacher.setAllowParentInterceptOnEdge(allow);
    }

    public void setZoomable(boolean zoomable) {
        attacher.setZoomable(zoomable);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        attacher.setOnLongClickListener(listener);
    }

    /**
     * Zooms to the next level (min, mid, max, back to min) around the tap.
     *
     * @return true if the image is zoomable and was zoomed
     */
    public boolean handleDoubleTap(MotionEvent event) {
        return attacher.handleDoubleTap(event);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.update();
        }
    }
}
