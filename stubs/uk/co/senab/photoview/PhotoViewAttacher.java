/*
 * Stand-in for the modified PhotoView library's attacher (upstream
 * uk.co.senab.photoview.PhotoViewAttacher 1.2.x with protected zoom fields and matrix hooks, and
 * an OnPhotoTapListener without parameters); the upstream library keeps these members private.
 * Written for this project: it keeps a base matrix fitting the drawable into the view by scale
 * type and a user matrix for zoom and pan, handles drag, pinch, single tap and long press, and
 * keeps the image inside the view. Double taps come in through handleDoubleTap only.
 */
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    /** Minimum scale. */
    protected float minScale = 1.0f;
    /** Middle scale. */
    protected float midScale = 1.75f;
    /** Maximum scale. */
    protected float maxScale = 3.0f;
    /** User (zoom and pan) matrix, applied after the base matrix. */
    protected Matrix suppMatrix = new Matrix();

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] matrixValues = new float[9];
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private boolean zoomable = true;
    private boolean allowParentIntercept = true;
    private boolean atLeftEdge = true;
    private boolean atRightEdge = true;
    private boolean dragging = false;
    private float lastX;
    private float lastY;
    private OnPhotoTapListener photoTapListener;
    private View.OnLongClickListener longClickListener;

    public PhotoViewAttacher(ImageView view) {
        imageView = view;
        view.setOnTouchListener(this);
        view.addOnLayoutChangeListener(this);
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener != null) {
                    photoTapListener.onPhotoTap();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(imageView);
                }
            }
        });
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                if (getScale() < maxScale || factor < 1.0f) {
                    suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    checkAndDisplayMatrix();
                }
                return true;
            }
        });
    }

    /** Sets the minimum scale. */
    public void setMinScale(float minScale) {
        // The library throws IllegalArgumentException unless min is below mid and mid is below
        // max. This stub takes any value.
        this.minScale = minScale;
    }

    /** Fits the drawable into the view again and resets the user matrix. */
    protected void update() {
        Drawable drawable = imageView.getDrawable();
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float drawableWidth = drawable.getIntrinsicWidth();
            float drawableHeight = drawable.getIntrinsicHeight();
            float widthScale = viewWidth / drawableWidth;
            float heightScale = viewHeight / drawableHeight;
            if (scaleType == ImageView.ScaleType.CENTER) {
                baseMatrix.postTranslate((viewWidth - drawableWidth) / 2, (viewHeight - drawableHeight) / 2);
            } else if (scaleType == ImageView.ScaleType.CENTER_CROP || scaleType == ImageView.ScaleType.CENTER_INSIDE) {
                float scale = scaleType == ImageView.ScaleType.CENTER_CROP
                        ? Math.max(widthScale, heightScale) : Math.min(1.0f, Math.min(widthScale, heightScale));
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2, (viewHeight - drawableHeight * scale) / 2);
            } else {
                Matrix.ScaleToFit fit = scaleType == ImageView.ScaleType.FIT_START ? Matrix.ScaleToFit.START
                        : scaleType == ImageView.ScaleType.FIT_END ? Matrix.ScaleToFit.END
                        : scaleType == ImageView.ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL : Matrix.ScaleToFit.CENTER;
                baseMatrix.setRectToRect(new RectF(0, 0, drawableWidth, drawableHeight),
                        new RectF(0, 0, viewWidth, viewHeight), fit);
            }
        }
        suppMatrix.reset();
        checkAndDisplayMatrix();
    }

    /** Keeps the image inside the view and shows the result. */
    protected void checkAndDisplayMatrix() {
        checkMatrixBounds();
        setImageViewMatrix(getDisplayMatrix());
    }

    /** Reads one value of a matrix, e.g. Matrix.MSCALE_X. */
    public float getValue(Matrix matrix, int index) {
        matrix.getValues(matrixValues);
        return matrixValues[index];
    }

    /** Moves the user matrix so the image covers the view, or is centred where it is smaller. */
    public void checkMatrixBounds() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return;
        }
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDisplayMatrix().mapRect(displayRect);
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        float deltaX = 0;
        float deltaY = 0;
        if (displayRect.height() <= viewHeight) {
            deltaY = (viewHeight - displayRect.height()) / 2 - displayRect.top;
        } else if (displayRect.top > 0) {
            deltaY = -displayRect.top;
        } else if (displayRect.bottom < viewHeight) {
            deltaY = viewHeight - displayRect.bottom;
        }
        if (displayRect.width() <= viewWidth) {
            deltaX = (viewWidth - displayRect.width()) / 2 - displayRect.left;
            atLeftEdge = true;
            atRightEdge = true;
        } else if (displayRect.left > 0) {
            deltaX = -displayRect.left;
            atLeftEdge = true;
            atRightEdge = false;
        } else if (displayRect.right < viewWidth) {
            deltaX = viewWidth - displayRect.right;
            atLeftEdge = false;
            atRightEdge = true;
        } else {
            atLeftEdge = displayRect.left >= 0;
            atRightEdge = displayRect.right <= viewWidth;
        }
        suppMatrix.postTranslate(deltaX, deltaY);
    }

    /** The matrix the image is drawn with: base, then user matrix. */
    public Matrix getDisplayMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /** Shows the image with the given matrix. */
    public void setImageViewMatrix(Matrix matrix) {
        imageView.setImageMatrix(matrix);
    }

    /** True while a pinch is in progress. */
    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    /** True while a one-finger drag is in progress. */
    public boolean isDragging() {
        return dragging;
    }

    public float getScale() {
        return getValue(suppMatrix, Matrix.MSCALE_X);
    }

    public void setScaleType(ImageView.ScaleType type) {
        // MATRIX is silently ignored here, whereas the library throws IllegalArgumentException for
        // it.
        if (type != ImageView.ScaleType.MATRIX && type != scaleType) {
            scaleType = type;
            update();
        }
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        update();
    }

    public void setAllowParentInterceptOnEdge(boolean allow) {
        allowParentIntercept = allow;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    public boolean handleDoubleTap(MotionEvent event) {
        if (!zoomable) {
            return false;
        }
        float scale = getScale();
        float target = scale < midScale ? midScale : scale < maxScale ? maxScale : minScale;
        // The zoom jumps straight to the target level here, whereas the library animates it.
        suppMatrix.postScale(target / scale, target / scale, event.getX(), event.getY());
        checkAndDisplayMatrix();
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        if (!zoomable || imageView.getDrawable() == null) {
            return true;
        }
        scaleDetector.onTouchEvent(event);
        ViewParent parent = v.getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                lastX = event.getX();
                lastY = event.getY();
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    dragging = true;
                    suppMatrix.postTranslate(dx, dy);
                    checkAndDisplayMatrix();
                    // At an edge the parent may take over the drag, e.g. to turn a page.
                    if (allowParentIntercept && parent != null
                            && ((atLeftEdge && dx > 0) || (atRightEdge && dx < 0))) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                } else {
                    dragging = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // A pinch below the minimum scale springs back to it.
                if (getScale() < minScale) {
                    // The library animates this back to the minimum around the image's centre.
                    // Here it jumps, around the view's centre.
                    suppMatrix.postScale(minScale / getScale(), minScale / getScale(), imageView.getWidth() / 2f, imageView.getHeight() / 2f);
                    checkAndDisplayMatrix();
                }
                break;
        }
        return true;
    }

    /**
     * Listens for single taps on the image.
     */
    public interface OnPhotoTapListener {
        /**
         * Called on a single tap on the image.
         */
        void onPhotoTap();
    }
}
