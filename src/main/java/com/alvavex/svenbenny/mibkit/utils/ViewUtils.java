/*
 * Static helpers used by the reader views and the zip tasks. They parse "r,g,b" color strings and
 * alpha fractions into ARGB ints, and they hit-test touches against views, bitmap pixels and page
 * edges using the values from ViewportOffsets. deleteRecursively removes files and directory trees
 * and is used by MibCompressor and ExtractTask.
 */
package com.alvavex.svenbenny.mibkit.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvavex.svenbenny.mibkit.model.Edge;

import java.io.File;

public final class ViewUtils {

	
	/**
	 * A null or empty string gives 0; otherwise the first three comma-separated parts become an
	 * opaque color, so "255,0,0" gives 0xFFFF0000.
	 */
	public static int parseColor(String color) {
		int result = 0;
		if (color != null && !color.isEmpty()) {
			String[] rgb = color.split(",");
			result = Color.rgb(Integer.valueOf(rgb[0]), Integer.valueOf(rgb[1]),
					Integer.valueOf(rgb[2]));
		}
		return result;
	}
	
	private static int parseAlpha(String alpha) {
		int result = 0xFF;
		if (alpha != null && !alpha.isEmpty()) {
			try {
				// Scales a 0..1 fraction to 0..255: "0.5" gives 127. Unparseable text keeps the
				// opaque default 0xFF.
				result = ((int) (Float.valueOf(alpha) * 255)) & 0xFF;
			} catch (NumberFormatException e) {}
		}
		
		return result;
	}
	
	/**
	 * parseColor yields alpha 0xFF, so the mask keeps the RGB and sets the alpha: alpha "0.5" with
	 * "255,0,0" gives 0x7FFFFFFF & 0xFFFF0000 = 0x7FFF0000.
	 */
	public static int parseColorWithAlpha(String alpha, String color) {
		int alphaInt = parseAlpha(alpha);
		int colorInt = parseColor(color);
		
		// alpha is ARGB, so move by 24 bits
		return (alphaInt << 24 | 0xFFFFFF) & colorInt;
	}
	
	public static View findTouchedView(ViewGroup rootView, MotionEvent event, Class<?> classFilter) {
	    if(rootView == null) {
	        return null;
        }
 
		if (rootView.getVisibility() != View.VISIBLE) {
	        return null;
	    }
	    // Children are scanned from last to first, so the one drawn on top wins. A child of the
	    // filter class is tested against its screen rectangle and not searched further, while
	    // other ViewGroups are searched recursively.
	    for (int i = rootView.getChildCount() - 1; i >= 0; i--) {
	        View child = rootView.getChildAt(i);
	        if (child != null && child.getVisibility() == View.VISIBLE)
	        {
	            if (classFilter.isInstance(child)) {
		            int[] viewLocation = new int[2];
		            child.getLocationOnScreen(viewLocation);
	                Rect rect = new Rect(viewLocation[0], viewLocation[1], viewLocation[0] + child.getWidth(), viewLocation[1] + child.getHeight());
	                if (rect.contains((int)event.getRawX(), (int)event.getRawY())) {
	                     return child;
	                }
	            } else if (ViewGroup.class.isInstance(child)) {
	            	View deeperChild = findTouchedView((ViewGroup)child, event, classFilter);
	            	if(deeperChild != null) {
	            		return deeperChild;
	            	}
	            }
	        }
	    }
	
	    return null;
	}
	
	public static boolean isTouchOnOpaquePixel(ImageView imageView, MotionEvent event) {
		Drawable drawable = imageView.getDrawable();
		if(!BitmapDrawable.class.isInstance(drawable)) {
			// Non-bitmap drawables and bitmaps without alpha always count as opaque.
			return true;
		}
		
		Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
		if(!bitmap.hasAlpha()) {
			return true;
		}
		
		int[] viewLocation = new int[2];
        imageView.getLocationOnScreen(viewLocation);
		float x = event.getRawX() - viewLocation[0];
		float y = event.getRawY() - viewLocation[1];
		
		// depending on scaling type scale factor might differ
		float scaleFactor = (float) imageView.getWidth() / (float) bitmap.getWidth();
		
		x /= scaleFactor;
		y /= scaleFactor;
		
		x = Math.round(x);
		y = Math.round(y);
		
		x = Math.max(0, x);
		y = Math.max(0, y);
		x = Math.min(bitmap.getWidth() - 1, x);
		y = Math.min(bitmap.getHeight() - 1, y);
		
		int pixel = bitmap.getPixel((int) x, (int) y);
		int alpha = Color.alpha(pixel);
		
		return alpha != 0;
	}
	
	public static Edge getTouchSide(MotionEvent motionEvent, DisplayMetrics dm, float touchOffsetDp, ViewportOffsets viewportOffsets) {
		float touchOffsetPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, touchOffsetDp, dm); // dp to px
		// have to fetch width/height and offsets according to orientation of view (view's orientation, not device's)
		int width = Math.max(viewportOffsets.pageHeight, viewportOffsets.pageWidth);
		int offsetX = Math.max(viewportOffsets.offsetX, viewportOffsets.offsetY);
		int height = viewportOffsets.pageHeight;
		if(dm.widthPixels > dm.heightPixels) {
			height = viewportOffsets.pageWidth;
		}
		
		float x = motionEvent.getX();
		if (height < width) {
			x -= offsetX;
		}
		
		Edge result;
		float y = motionEvent.getY();
		// With touchOffsetDp 20 at density 2 the band is 40 px: x < 40 gives Left, x > height - 40
		// gives Right, otherwise y < 40 gives Top, else null.
		if (x < touchOffsetPx) {
			result = Edge.Left;
		} else if (x > (height - touchOffsetPx)) {
			result = Edge.Right;
		} else if (y < touchOffsetPx) {
			result = Edge.Top;
		} else {
			// touch is not near any edge
			result = null;
		}
		return result;
	} 

	/**
	 * Children are deleted first because File.delete fails on a non-empty directory; the first
	 * failure stops the walk and returns false. A plain file skips the loop and is deleted
	 * directly.
	 */
	public static boolean deleteRecursively(File dir) {
		boolean success = true;

		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				success = success && deleteRecursively(new File(dir, children[i]));
				if(!success) {
					return false;
				}
			}
		}
		Logger.info("DeleteDir", "DeleteDir: " + dir.toString());

		return dir.delete();
	}
}
