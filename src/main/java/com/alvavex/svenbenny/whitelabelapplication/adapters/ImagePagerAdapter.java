/*
 * Pages one image per URL in imageUrls, each shown as a centered ImageView loaded through the
 * shared ImageLoader with memory and disk caching and a 250 ms fade-in. imageUrls must be set
 * before the pager first asks for a count. clickListener is attached to each page when it is made,
 * so changing it later reaches only pages made afterwards. Destroyed pages have their pending load
 * cancelled.
 */
package com.alvavex.svenbenny.whitelabelapplication.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public final class ImagePagerAdapter extends PagerAdapter {
    public View.OnClickListener clickListener;
    private final DisplayImageOptions displayOptions;
    public List<String> imageUrls;

    public ImagePagerAdapter() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisc(true);
        builder.displayer(new FadeInBitmapDisplayer(250));
        this.displayOptions = builder.build();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Cancelling the display task stops a load that is still running from setting its bitmap
        // on a view the pager has already removed.
        if (ImageView.class.isInstance(object)) {
            ImageLoader.getInstance().cancelDisplayTask((ImageView) object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageView;
        if (view != null) {
            imageView = new ImageView(view.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            ImageView iv = (ImageView) imageView;
            imageView.setLayoutParams(params);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setOnClickListener(this.clickListener);
            ImageLoader.getInstance().displayImage(this.imageUrls.get(position), iv, this.displayOptions);
            view.addView(iv);
        } else {
            imageView = null;
        }
        return imageView;
    }

    @Override
    public int getCount() {
        return this.imageUrls.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so a
        // newly assigned imageUrls list shows at once.
        return POSITION_NONE;
    }
}
