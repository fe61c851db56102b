/*
 * Draws one circle per slide of a bound DeckView, plus a filled marker circle over the current
 * slide that can slide between circles as the deck scrolls. setDeckView registers the indicator as
 * the deck's scroll-offset and scroll-index listener. Those callbacks store currentPosition,
 * offset and settledPosition and invalidate the view, and onDraw reads them back to place the
 * marker. Colours, stroke, radius, orientation and snap come from resource defaults, which the XML
 * attributes override, and the setters can change them later. Measuring derives the size from
 * radius, padding and slide count. In the layout editor three slides are previewed without a deck.
 */
package com.alvavex.svenbenny.mibkit.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.alvavex.svenbenny.mibkit.DimenRes;
import com.alvavex.svenbenny.mibkit.IntegerRes;
import com.alvavex.svenbenny.mibkit.R;
import com.alvavex.svenbenny.mibkit.StyleableRes;

/**
 * An indicator which shows the current slide of a bound deck view.
 */
public class DeckViewSlideIndicator extends View implements ScrollOffsetListener, ScrollIndexListener {
    private static final String TAG = DeckViewSlideIndicator.class.getSimpleName();
    /**
     * pagePaint fills every slide circle, strokePaint outlines them and fillPaint draws the single
     * marker; all three are anti-aliased and styled in the constructor.
     */
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * currentPosition and offset follow live scrolling, while settledPosition changes only in
     * onScrollIndexChanged and is what the marker uses when snap is on.
     */
    private int currentPosition = 0;
    /**
     * Receives the scroll index passed on from onScrollIndexChanged after this indicator has
     * updated its own positions.
     */
    private ScrollIndexListener viewChangedListener;
    private DeckView deckView;
    private float offset;
    private int settledPosition;
    /**
     * In onDraw, 0 lays the circles out along the y axis and any other value lays them along the x
     * axis.
     */
    private int orientation;
    /**
     * Circle centres are three radii apart, so neighbouring circles are separated by a gap of one
     * radius.
     */
    private float radius;
    private boolean snap;

    public DeckViewSlideIndicator(Context context) {
        this(context, null);
    }

    public DeckViewSlideIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeckViewSlideIndicator(final Context context,
                                  final AttributeSet attrs,
                                  final int defStyle) {
        super(context, attrs, defStyle);

        // These defaults apply only where the styled attributes read below leave a value unset.
        final Resources res = getResources();
        final int defaultPageColor = res.getColor(R.color.default_deckViewIndicator_pageColor);
        final int defaultFillColor = res.getColor(R.color.default_deckViewIndicator_fillColor);
        final int defaultOrientation = res.getInteger(IntegerRes.default_deckViewIndicator_orientation);
        final int defaultStrokeColor = res.getColor(R.color.default_deckViewIndicator_strokeColor);
        final float defaultStrokeWidth = res.getDimension(DimenRes.default_deckViewIndicator_strokeWidth);
        final float defaultRadius = res.getDimension(DimenRes.default_deckViewIndicator_radius);
        final boolean defaultSnap = res.getBoolean(R.bool.default_deckViewIndicator_snap);

        //Retrieve styles attributes
        final TypedArray a =
                context.obtainStyledAttributes(attrs, StyleableRes.DeckViewSlideIndicator, defStyle, 0);

        orientation = a.getInt(R.styleable.DeckViewSlideIndicator_android_orientation, defaultOrientation);

        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(a.getColor(R.styleable.DeckViewSlideIndicator_pageColor, defaultPageColor));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(a.getColor(R.styleable.DeckViewSlideIndicator_strokeColor, defaultStrokeColor));
        strokePaint.setStrokeWidth(a.getDimension(R.styleable.DeckViewSlideIndicator_strokeWidth, defaultStrokeWidth));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(a.getColor(R.styleable.DeckViewSlideIndicator_fillColor, defaultFillColor));
        radius = a.getDimension(R.styleable.DeckViewSlideIndicator_radius, defaultRadius);
        snap = a.getBoolean(R.styleable.DeckViewSlideIndicator_snap, defaultSnap);

        // A background from the attributes replaces the current one; when none is given the
        // background is left as it is.
        Drawable background = a.getDrawable(R.styleable.DeckViewSlideIndicator_android_background);
        if (background != null) {
            setBackgroundDrawable(background);
        }

        // Recycled only after every attribute has been read, because a TypedArray must not be used
        // after recycle.
        a.recycle();

    }

    public void setPageColor(int pageColor) {
        pagePaint.setColor(pageColor);
        invalidate();
    }

    public int getPageColor() {
        return pagePaint.getColor();
    }

    public void setFillColor(int fillColor) {
        fillPaint.setColor(fillColor);
        invalidate();
    }

    public int getFillColor() {
        return fillPaint.getColor();
    }

    /**
     * Only 0 and 1 are accepted, and anything else throws before any state changes; a new layout
     * is requested rather than only a redraw.
     */
    public void setOrientation(int orientation) {
        switch (orientation) {
            case 0:
            case 1:
                this.orientation = orientation;
                requestLayout();
                break;

            default:
                throw new IllegalArgumentException("Orientation must be either HORIZONTAL or VERTICAL.");
        }
    }

    public int getOrientation() {
        return orientation;
    }

    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    public int getStrokeColor() {
        return strokePaint.getColor();
    }

    public void setStrokeWidth(float strokeWidth) {
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public float getStrokeWidth() {
        return strokePaint.getStrokeWidth();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public float getRadius() {
        return radius;
    }

    /**
     * With snap on, the marker ignores the scroll offset and moves only when settledPosition
     * changes.
     */
    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Without a bound deck nothing is drawn, except in the layout editor, which previews three
        // slides.
        if (this.deckView == null && !isInEditMode()) {
            return;
        }

        int count = 3;
        if (!isInEditMode()) {
            count = deckView.getSlideCount();
        }

        // Zero or one slide draws no indicator at all.
        if (count <= 1) {
            return;
        }

        // A position past the last slide is clamped through setCurrentView, which also moves the
        // deck and invalidates; this pass draws nothing and the next pass draws the clamped state.
        if (currentPosition >= count) {
            setCurrentView(count - 1);
            return;
        }

        // "long" is the axis the circles run along and "short" the axis across it; the chosen
        // paddings plus one radius give the first centre.
        int longPaddingBefore;
        int shortPaddingBefore;
        if (orientation == 0) {
            longPaddingBefore = getPaddingLeft();
            shortPaddingBefore = getPaddingTop();
        } else {
            longPaddingBefore = getPaddingTop();
            shortPaddingBefore = getPaddingLeft();
        }

        // Example with radius 10, left padding 4, top padding 6 and orientation 0: shortOffset is
        // 16, longOffset is 14 and the spacing is 30, so the circles are centred at x 16 and y 14,
        // 44, 74.
        final float threeRadius = radius * 3;
        final float shortOffset = shortPaddingBefore + radius;
        float longOffset = longPaddingBefore + radius;

        float dX;
        float dY;

        // With a stroke, the fill shrinks by half the stroke width so that it ends where the inner
        // edge of the stroke, centred on radius, begins; radius 10 with stroke 2 gives a fill
        // radius of 9.
        float pageFillRadius = radius;
        if (strokePaint.getStrokeWidth() > 0) {
            pageFillRadius -= strokePaint.getStrokeWidth() / 2.0f;
        }

        //Draw stroked circles
        for (int iLoop = 0; iLoop < count; iLoop++) {
            float drawLong = longOffset + (iLoop * threeRadius);
            if (orientation == 0) {
                dX = shortOffset;
                dY = drawLong;
            } else {
                dX = drawLong;
                dY = shortOffset;
            }
            // Only paint fill if not completely transparent
            if (pagePaint.getAlpha() > 0) {
                canvas.drawCircle(dX, dY, pageFillRadius, pagePaint);
            }

            // Only paint stroke if a stroke width was non-zero
            if (pageFillRadius != radius) {
                canvas.drawCircle(dX, dY, radius, strokePaint);

            }
        }

        //Draw the filled circle according to the current scroll
        float cx = (snap ? settledPosition : currentPosition) * threeRadius;
        // cx is the marker's distance from the first centre. With snap off, radius 10,
        // currentPosition 1 and offset 0.5 give (1 + 0.5) × 30 = 45, halfway between circles 1 and
        // 2; with snap on it is settledPosition × 30.
        if (!snap) {
            cx += (offset * threeRadius);
        }
        if (orientation == 0) {
            dX = shortOffset;
            dY = longOffset + cx;
        } else {
            dX = longOffset + cx;
            dY = shortOffset;
        }
        // The marker uses the full radius and is drawn after every circle, so it covers that
        // circle's fill and stroke.
        canvas.drawCircle(dX, dY, radius, fillPaint);
    }

    /**
     * Bind the indicator to a deck layout.
     */
    public void setDeckView(DeckView view) {
        // A view different from the bound one must not be null, since it is dereferenced; the old
        // deck's view-changed and scroll listeners are cleared first.
        if (deckView != view) {
            if (deckView != null) {
                deckView.setOnViewChangedListener(null);
                deckView.setOnDeckScrolledListener(null);
            }
            deckView = view;
            deckView.setOnViewChangedListener(this);
            deckView.setOnDeckScrolledListener(this);
            // Only currentPosition is seeded here; settledPosition stays as it was until the next
            // onScrollIndexChanged.
            currentPosition = deckView.getCurrentViewIndex();
            invalidate();
        }
    }

    /**
     * Moves the bound deck and updates currentPosition at once instead of waiting for the deck's
     * callback; settledPosition is left unchanged. Throws if no deck is bound.
     */
    public void setCurrentView(int item) {
        if (deckView == null)
            throw new IllegalStateException("DeckView has not been bound.");
        deckView.setCurrentView(item);
        currentPosition = item;
        invalidate();
    }

    @Override
    public final void onScrollOffsetChanged(int position, float positionOffset) {
        // With snap off, onDraw places the marker (position + positionOffset) circle spacings from
        // the first circle; with snap on, the values are stored but not drawn.
        currentPosition = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    public final void onScrollIndexChanged(int position) {
        // Both the live and the settled position take the new index, and then the listener set
        // through setOnViewChangedListener is told.
        currentPosition = position;
        settledPosition = currentPosition;

        if (viewChangedListener != null) {
            viewChangedListener.onScrollIndexChanged(position);
        }
        invalidate();
    }

    /**
     * Only one listener is kept: a later call replaces it and null removes it.
     */
    public void setOnViewChangedListener(ScrollIndexListener listener) {
        viewChangedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * Determines the width of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec
     */
    private int measureWidth(int measureSpec) {
        float result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if ((specMode == MeasureSpec.EXACTLY)) {
            //We were told how big to be
            result = specSize;
        } else {
            //Calculate the width from the dot spacing and the padding
            result = radius * 3
                    + getPaddingTop() + getPaddingBottom();
            // The size across the line of circles is one spacing (three radii) plus top and bottom
            // padding; radius 10 with padding 2 on each side gives 34, and an AT_MOST limit of 30
            // cuts it to 30.
            if (specMode == MeasureSpec.AT_MOST) {
                //Respect AT_MOST value if that was what is called for by
                // measureSpec
                result = Math.min(result, specSize);
            }
        }

        // Rounding up keeps the integer size from falling below the computed float size.
        return (int) Math.ceil(result);
    }

    /**
     * Determines the height of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int measureHeight(int measureSpec) {
        // Stays 0 when the spec is not EXACTLY, the editor is off and no deck is bound, so an
        // unbound indicator measures zero along this axis.
        float result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            result = specSize;
        } else if (isInEditMode()) {
            // preview the indicator with 3 slides
            result = getPaddingLeft()
                    + getPaddingRight()
                    + (radius * 3 * 3);
            // The editor preview is three spacings plus left and right padding: radius 10 with no
            // padding gives 90.
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        } else if (deckView != null) {
            // 1 more than actual slides
            result = ((deckView.getSlideCount() + 1) * (radius * 3))
                    + getPaddingLeft()
                    + getPaddingRight();
            // The size is one spacing more than the slide count: 4 slides with radius 10 and no
            // padding give 5 × 30 = 150, capped by an AT_MOST limit.
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return (int) Math.ceil(result);
    }
}
