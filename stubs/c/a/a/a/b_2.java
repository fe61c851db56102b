/*
 * Stand-in for the modified PhotoView library's zoomable image view (upstream
 * uk.co.senab.photoview.PhotoView 1.2.x with protected fields, an attacher factory hook and
 * handleDoubleTap), under the package and name the code calls it by (c.a.a.a.b_2). Written for
 * this project: the view hands its matrix, touches and zoom levels to its attacher c_2.
 */
package c.a.a.a;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class b_2 extends ImageView {

    /** The attacher, made by {@link #a()}. */
    protected c_2 a;

    /** A scale type set before the attacher exists. */
    protected ImageView.ScaleType b;

    public b_2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ScaleType.MATRIX);
        a();
    }

    /**
     * Makes the attacher; subclasses may install their own.
     */
    protected void a() {
        a = new c_2(this);
    }

    public float getScale() {
        return a.getScale();
    }

    public float getMidScale() {
        return a.c;
    }

    public float getMaxScale() {
        return a.d;
    }

    public void setMinScale(float minScale) {
        a.a(minScale);
    }

    public void setMidScale(float midScale) {
        a.c = midScale;
    }

    public void setMaxScale(float maxScale) {
        a.d = maxScale;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (a != null) {
            a.setScaleType(scaleType);
        } else {
            b = scaleType;
        }
    }

    public void setAllowParentInterceptOnEdge(boolean allow) {
        a.setAllowParentInterceptOnEdge(allow);
    }

    public void setZoomable(boolean zoomable) {
        a.setZoomable(zoomable);
    }

    public void setOnPhotoTapListener(g listener) {
        a.setOnPhotoTapListener(listener);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        a.setOnLongClickListener(listener);
    }

    /**
     * Zooms to the next level (min, mid, max, back to min) around the tap.
     *
     * @return true if the image is zoomable and was zoomed
     */
    public boolean handleDoubleTap(MotionEvent event) {
        return a.handleDoubleTap(event);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (a != null) {
            a.a();
        }
    }
}
