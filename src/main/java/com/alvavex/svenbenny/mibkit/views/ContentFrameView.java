/*
 * Paints solid black bands over every part of this layout outside a centred region the size of the
 * child with id issueViewFrame, masking the area around that frame. onFinishInflate finds the
 * child, onSizeChanged turns its measured size into four edge rectangles, and onDraw fills them.
 * If that child is missing, the rectangles stay empty and nothing is painted.
 */
package com.alvavex.svenbenny.mibkit.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.alvavex.svenbenny.mibkit.IdRes;

public class ContentFrameView extends RelativeLayout {

    private final Paint paint = new Paint();
    private final Rect leftRect = new Rect();
    private final Rect topRect = new Rect();
    private final Rect rightRect = new Rect();
    private final Rect bottomRect = new Rect();

    public ContentFrameView(Context context) {
        this(context, null);
    }

    public ContentFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentFrameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        // Layout groups skip onDraw by default, so this flag must be cleared for the bands to be
        // painted at all.
        setWillNotDraw(false);
    }

    private View issueFrame;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        issueFrame = findViewById(IdRes.issueViewFrame);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (issueFrame != null) {
            leftRect.left = 0;
            leftRect.top = 0;
            // Each band reaches one pixel into the centred region. Example: with w 1080 and a
            // frame 1000 wide, the left band ends at 41 and the right band starts at 1039. The top
            // and bottom bands span the full width, so they cover the corners too.
            leftRect.right = (w - issueFrame.getMeasuredWidth()) / 2 + 1;
            leftRect.bottom = h;

            topRect.left = 0;
            topRect.top = 0;
            topRect.right = w;
            topRect.bottom = (h - issueFrame.getMeasuredHeight()) / 2 + 1;

            rightRect.left = w - (w - issueFrame.getMeasuredWidth()) / 2 - 1;
            rightRect.top = 0;
            rightRect.right = w;
            rightRect.bottom = h;

            bottomRect.left = 0;
            bottomRect.top = h - (h - issueFrame.getMeasuredHeight()) / 2 - 1;
            bottomRect.right = w;
            bottomRect.bottom = h;

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // onDraw runs before the children are drawn, so child views show on top of any band that
        // overlaps them.
        canvas.drawRect(leftRect, paint);
        canvas.drawRect(topRect, paint);
        canvas.drawRect(rightRect, paint);
        canvas.drawRect(bottomRect, paint);
    }
}
