package com.alvavex.svenbenny.whitelabelapplication.adapters;

import android.support.v4.view.w;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.h.a.b.c.b_2;
import com.h.a.b.d_2;
import com.h.a.b.e_2;
import com.h.a.b.f;

import java.util.List;

/**
 * Pager adapter that shows one ImageView per URL in imageUrls. imageUrls must be set before use;
 * null is not checked.
 */
public final class ImagePagerAdapter extends w {
    public View.OnClickListener clickListener;
    private final d_2 displayOptions;
    public List<String> imageUrls;

    public ImagePagerAdapter() {
        e_2 builder = new e_2();
        builder.e_3 = true;
        builder.f = true;
        builder.a(new b_2(250));
        this.displayOptions = builder.a();
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        if (ImageView.class.isInstance(object)) {
            f.a().a((ImageView) object);
        }
    }

    @Override
    public boolean a(View view, Object object) {
        // Each page object is its own view, so identity is enough to match them.
        return view == object;
    }

    @Override
    public Object a(ViewGroup view, int position) {
        View imageView;
        if (view != null) {
            imageView = new ImageView(view.getContext());
            // -2 and -2 mean WRAP_CONTENT in both directions, and gravity 17 means CENTER.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, 17);
            ImageView iv = (ImageView) imageView;
            imageView.setLayoutParams(params);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setOnClickListener(this.clickListener);
            f.a().a(this.imageUrls.get(position), iv, this.displayOptions);
            view.addView(iv);
        } else {
            imageView = null;
        }
        return imageView;
    }

    @Override
    public int b() {
        return this.imageUrls.size();
    }

    @Override
    public int c() {
        // Always returns -2.
        return -2;
    }
}
