/*
 * Draws a row of equal-width bars, one per page, across the width inside the padding, in the
 * selected paint up to the current page. Colours, bar height and gap come from resources at
 * construction. setPageCount and setCurrentPage redraw the view.
 */
package com.alvavex.svenbenny.magpluswizard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.driven.R;

/**
 * A strip of one bar per wizard page; the bars up to the current page are drawn in the selected
 * colour, the rest in the unselected colour.
 */
public class WizardPageIndicator extends View {

    private final Paint selectedPaint = new Paint();
    private final Paint unselectedPaint = new Paint();
    private final int barHeight;
    private final int barGap;
    private int pageCount;
    private int currentPage;

    public WizardPageIndicator(Context context) {
        this(context, null);
    }

    public WizardPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources r = getResources();
        selectedPaint.setColor(r.getColor(R.color.wizard_indicator_selected));
        unselectedPaint.setColor(r.getColor(R.color.wizard_indicator_unselected));
        barHeight = r.getDimensionPixelSize(R.dimen.wizard_indicator_height);
        barGap = r.getDimensionPixelSize(R.dimen.wizard_indicator_gap);
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        invalidate();
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width takes what the parent offers. The height asks for one bar plus the vertical
        // padding, within the limits of the spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(barHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no pages nothing is drawn, which also avoids dividing by zero below.
        if (pageCount == 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        // The width left after the pageCount - 1 gaps is split evenly. For example, an inner width
        // of 300px with 3 pages and a 6px gap gives (300 - 12) / 3 = 96px bars.
        float barWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - barGap * (pageCount - 1)) / (float) pageCount;
        for (int i = 0; i < pageCount; i++) {
            // The bars up to and including the current page are selected, so a negative page marks
            // none and any page at or past the last marks all.
            canvas.drawRect(left, top, left + barWidth, bottom, i <= currentPage ? selectedPaint : unselectedPaint);
            left += barWidth + barGap;
        }
    }
}
