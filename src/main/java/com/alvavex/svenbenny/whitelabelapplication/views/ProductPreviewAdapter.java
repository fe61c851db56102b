/*
 * Supplies one centred image page per URL to a ViewPager. Each page is a PreviewImageView loaded
 * through Universal Image Loader with memory and disc caching. Margins, padding and scale type
 * come from the preview view's resources and screen configuration. Pages are removed again in
 * destroyItem, and their detach cleanup then cancels loading.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.res.Configuration;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.driven.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

final class ProductPreviewAdapter extends PagerAdapter {
    final ProductPreviewItemView preview;
    /**
     * Not assigned in this class. While it is null the pager gets a count of 0, so instantiateItem
     * is never called.
     */
    List<String> urls;
    private DisplayImageOptions imageOptions;

    public ProductPreviewAdapter(ProductPreviewItemView previewItemView){
        super();
        preview = previewItemView;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisc(true);
        // Images fade in over 250 ms.
        builder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(250));
        imageOptions = builder.build();
    }

    @Override
    public final int getCount()
    {
        return urls != null ? urls.size() : 0;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object)
    {
        // instantiateItem returns the page view itself, so identity is the whole test.
        return view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup group, int position)
    {
        PreviewImageView imageView = new PreviewImageView(this, group.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // Only left and right margins and padding are set, so each image keeps its full height and
        // gets horizontal gaps.
        params.setMargins(preview.getResources().getDimensionPixelSize(R.dimen.issue_preview_item_image_margin), 0, preview.getResources().getDimensionPixelSize(R.dimen.issue_preview_item_image_margin), 0);
        imageView.setLayoutParams(params);
        imageView.setPadding(preview.getResources().getDimensionPixelSize(R.dimen.issue_preview_item_image_side_padding), 0, preview.getResources().getDimensionPixelSize(R.dimen.issue_preview_item_image_side_padding), 0);

        // Large screens, with a smallest width of 480 dp or more, align the image to the start
        // when in portrait and centre it when in landscape. Smaller screens always centre it.
        if (preview.getResources().getConfiguration().smallestScreenWidthDp >= 480) {
            if (preview.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                imageView.setScaleType(ImageView.ScaleType.FIT_START);
            } else {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        } else {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        // Loading is asynchronous. The page is added to the group at once, and the bitmap fades in
        // when it arrives.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(urls.get(position), imageView, imageOptions);

        group.addView(imageView);

        return imageView;
    }

    @Override
    public final void destroyItem(ViewGroup group, int position, Object object)
    {
        // Removing the page detaches it, which triggers PreviewImageView's cancel and release.
        group.removeView((View)object);
    }
}
