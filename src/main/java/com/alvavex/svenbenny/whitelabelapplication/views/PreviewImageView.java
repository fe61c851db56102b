/*
 * A pager page image that stops its pending image load and releases its drawable when detached.
 * Once the adapter removes the page, no late bitmap lands on it and the old one is no longer
 * referenced.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.Context;
import android.widget.ImageView;

final class PreviewImageView extends ImageView
{
    final ProductPreviewAdapter adapter;
    
    public PreviewImageView(ProductPreviewAdapter previewAdapter, Context context)
    {
        super(context);
        adapter = previewAdapter;
    }
    
    @Override
    protected final void onDetachedFromWindow()
    {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().cancelDisplayTask(this);
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }
}
