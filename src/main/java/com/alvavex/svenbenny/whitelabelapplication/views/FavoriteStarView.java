package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.driven.R;
import com.alvavex.svenbenny.whitelabelapplication.Styleable;

public class FavoriteStarView extends CheckBox
{
	private static final String TAG = FavoriteStarView.class.getSimpleName();

	// default star shape: normalized x and y ranges for coordinates of ten points
	private final PointF[] starPoints = {
			new PointF(0.5f, 0),
			new PointF(0.63f, 0.36f),
			new PointF(1f, 0.4f),
			new PointF(0.71f, 0.65f),
			new PointF(0.79f, 1f),
			new PointF(0.5f, 0.76f),
			new PointF(0.22f, 1f),
			new PointF(0.32f, 0.65f),
			new PointF(0, 0.4f),
			new PointF(0.36f, 0.36f)
			};
	// points of shape scaled to current view size
	private final PointF[] scaledPoints = new PointF[starPoints.length];
	
	private final Paint outlinePaint;
	private final Paint fillPaint;
	
	private final Path starPath;

	public FavoriteStarView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		// Edit mode skips resource and attribute lookup so the layout editor can render.
		if (this.isInEditMode())
		{
			// provide hardcoded defaults in edit mode
			outlinePaint.setColor(Color.LTGRAY);
			fillPaint.setColor(Color.BLUE);
		}
		else
		{
			// Load attributes
			final int defaultFillColor = getResources().getColor(R.color.default_favoritestarcolor_fillColor);
			final int defaultOutlineColor = getResources().getColor(R.color.default_favoritestarcolor_outlineColor);
			final TypedArray cStyle = context.obtainStyledAttributes(attrs, Styleable.FavoriteStarColor,
					defStyle, 0);

			// Index 0 is fill and 1 is outline, in Styleable.FavoriteStarColor order.
			fillPaint.setColor(cStyle.getColor(0, defaultFillColor));
			outlinePaint.setColor(cStyle.getColor(1, defaultOutlineColor));
			
			cStyle.recycle();
		}
		
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(1);
		fillPaint.setStyle(Paint.Style.FILL);
		
		starPath = new Path();

		// initialize with zero to avoid null-checks later
		for (int i=0; i<starPoints.length; i++)
		{
			scaledPoints[i] = new PointF();
		}
		
		// CheckBox normally skips onDraw; this flag makes the star get drawn.
		setWillNotDraw(false);
	}

	public FavoriteStarView(Context context)
	{
		this(context, null, 0);
	}

	public FavoriteStarView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	/**
	 * Create the outline shape using the view dimensions
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		// account for padding set in layout
		for (int i=0; i<starPoints.length; i++)
		{
			// points are percentage of border values, so recalculate amounts using view dimensions
			scaledPoints[i].set((w-this.getPaddingLeft()-this.getPaddingRight())*starPoints[i].x+getPaddingLeft(), (h-this.getPaddingTop()-this.getPaddingBottom())*starPoints[i].y+this.getPaddingTop());
		}
		
		// start at the first point
		starPath.reset();
		starPath.moveTo(scaledPoints[0].x, scaledPoints[0].y);
    	// move to each point in turn
    	for (int i=1; i<scaledPoints.length; i++)
    	{
    		starPath.lineTo(scaledPoints[i].x, scaledPoints[i].y);
    	}
    	// Closing the path joins the last inner corner back to the top tip.
    	starPath.close();
	}

	/**
	 * Draw shape
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// draw star...
		canvas.drawPath(starPath, outlinePaint);
				
		// ...and filling, if set
		if (this.isChecked())
		{
			canvas.drawPath(starPath, fillPaint);
		}
	}
	
	/**
	 * Force redraw on toggle
	 */
	@Override
	public void toggle()
	{
		super.toggle();
		// postInvalidate lets the redraw be requested from any thread.
		postInvalidate();
	}
	
	/**
	 * Force redraw on change
	 */
	@Override
	public void setChecked(boolean checked)
	{
		super.setChecked(checked);
		postInvalidate();
	}
}
