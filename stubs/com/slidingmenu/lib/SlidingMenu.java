// Stands in for the patched SlidingMenu library (com.slidingmenu.lib, jfeinstein10's SlidingMenu with the
// "fade the content" patch): a menu behind the activity's content that shows as the content slides aside.
// Menu and content fades and the shadow are drawn over the sliding edge; dragging the content is not
// offered (the app sets the touch mode to none), a tap on the content closes an open menu. Only what the
// app asks for is there: the menu on the left, the whole window sliding.
package com.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {
    private static final int SLIDE_DURATION = 250;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout behindView;
    private final FrameLayout aboveView;
    private final Paint fadePaint = new Paint();
    private int behindOffset;
    private Drawable shadowDrawable;
    private int shadowWidth;
    private boolean fadeEnabled = true;
    private float fadeDegree = 0.33f;
    private boolean contentFadeEnabled;
    private float contentFadeDegree;
    private OnOpenListener openListener;
    private OnClosedListener closedListener;

    /** 0 with the content in place, 1 with the menu fully shown. */
    private float openFraction;
    private boolean menuShowing;
    private ValueAnimator slide;

    public SlidingMenu(Context context) {
        super(context);
        behindView = new FrameLayout(context);
        aboveView = new FrameLayout(context);
        behindView.setVisibility(INVISIBLE);
        addView(behindView);
        addView(aboveView);
        fadePaint.setColor(Color.BLACK);
    }

    /**
     * Moves the activity's window content (slide style 0, action bar included) into this menu's
     * content, and puts this menu in its place.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored, and the window content always moves, as the library does for
        // style 0 (SLIDING_WINDOW). The library also throws when this menu already has a parent;
        // no such check is made here.
        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
        View content = parent.getChildAt(0);
        parent.removeView(content);
        parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        aboveView.addView(content);
        if (content.getBackground() == null) {
            // The content covers the menu, so it takes the window's background.
            TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowBackground});
            content.setBackgroundResource(a.getResourceId(0, 0));
            a.recycle();
        }
    }

    public void setMenu(int res) {
        behindView.removeAllViews();
        LayoutInflater.from(getContext()).inflate(res, behindView, true);
    }

    public void setMode(int mode) {
        // The menu is always on the left (mode 0), the only mode the app sets.
    }

    public void setTouchModeAbove(int touchModeAbove) {
        // Dragging is not offered, so every touch mode acts as "none".
    }

    /** Width in pixels of the content left in view while the menu shows. */
    public void setBehindOffset(int behindOffset) {
        this.behindOffset = behindOffset;
        requestLayout();
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = getContext().getResources().getDrawable(resId);
        invalidate();
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = (int) getContext().getResources().getDimension(resId);
        invalidate();
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public void setFadeDegree(float degree) {
        if (degree > 1.0f || degree < 0.0f) {
            throw new IllegalStateException("The BehindFadeDegree must be between 0.0f and 1.0f");
        }
        fadeDegree = degree;
    }

    public void setContentFadeEnabled(boolean enabled) {
        contentFadeEnabled = enabled;
    }

    public void setContentFadeDegree(float degree) {
        if (degree > 1.0f || degree < 0.0f) {
            throw new IllegalStateException("The ContentFadeDegree must be between 0.0f and 1.0f");
        }
        contentFadeDegree = degree;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closedListener = listener;
    }

    /** True from the moment the menu is asked to show until it is asked to close. */
    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        if (!menuShowing) {
            menuShowing = true;
            if (openListener != null) {
                openListener.onOpen();
            }
            slideTo(1f);
        }
    }

    public void showContent() {
        if (menuShowing) {
            menuShowing = false;
            slideTo(0f);
        }
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    private void slideTo(final float target) {
        if (slide != null) {
            slide.cancel();
        }
        slide = ValueAnimator.ofFloat(openFraction, target);
        slide.setDuration(SLIDE_DURATION);
        slide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOpenFraction((Float) animation.getAnimatedValue());
            }
        });
        slide.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && target == 0f && closedListener != null) {
                    closedListener.onClosed();
                }
            }
        });
        slide.start();
    }

    private void setOpenFraction(float fraction) {
        openFraction = fraction;
        behindView.setVisibility(fraction > 0f ? VISIBLE : INVISIBLE);
        aboveView.setTranslationX(contentLeft());
        invalidate();
    }

    /** Left edge of the content as it slides. */
    private int contentLeft() {
        return (int) (openFraction * behindView.getWidth());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int behindWidth = Math.max(0, width - behindOffset);
        behindView.measure(MeasureSpec.makeMeasureSpec(behindWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        aboveView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        behindView.layout(0, 0, behindView.getMeasuredWidth(), height);
        aboveView.layout(0, 0, width, height);
        aboveView.setTranslationX(contentLeft());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (openFraction <= 0f) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        int left = contentLeft();
        if (fadeEnabled) {
            // Darkens the uncovered part of the menu, less as it opens.
            fadePaint.setAlpha((int) (fadeDegree * (1f - openFraction) * 255));
            canvas.drawRect(0, 0, left, height, fadePaint);
        }
        if (contentFadeEnabled) {
            // Darkens the content, more as the menu opens.
            fadePaint.setAlpha((int) (contentFadeDegree * openFraction * 255));
            canvas.drawRect(left, 0, left + width, height, fadePaint);
        }
        if (shadowDrawable != null && shadowWidth > 0) {
            shadowDrawable.setBounds(left - shadowWidth, 0, left, height);
            shadowDrawable.draw(canvas);
        }
    }

    private boolean isOnContent(MotionEvent ev) {
        int left = contentLeft();
        return ev.getX() >= left && ev.getX() < left + getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the menu shows, the content only takes the tap that closes the menu.
        return menuShowing && isOnContent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!menuShowing) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && isOnContent(ev)) {
            showContent();
        }
        return true;
    }
}
