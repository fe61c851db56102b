/*
 * Shows one product as a paged preview with title, scrollable description and action buttons.
 * onFinishInflate looks up the buttons and the pager and must run before bindProduct, which
 * dereferences the pager. bindProduct fills the pager with the product's local path followed by
 * its preview images, sets the price and decides whether subscribing is offered. The share
 * listener depends on the adapter and product set by bindProduct, and builds a send intent
 * carrying text plus, when one can be made, a JPEG of the current page. updateViews re-anchors the
 * subscribe button in landscape.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.driven.R;
import com.alvavex.svenbenny.serviceplus.ServicePlusManager;
import com.alvavex.svenbenny.serviceplus.pojos.Library;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.events.SubscriptionPopupEvent;
import com.alvavex.svenbenny.whitelabelapplication.fragments.IssuePreviewFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProductPreviewItemView extends AbstractProductItemView {
    /**
     * Assigned only outside edit mode, so in the layout editor it stays null and bindProduct would
     * fail on it.
     */
    ViewPager issuePreviewPager;
    /**
     * Replaced on every bindProduct; the share listener reads its urls by the pager's current
     * index, so sharing before any bind has no adapter to read.
     */
    ProductPreviewAdapter previewAdapter;
    private Button subscribeButton;
    private Button sharingButton;

    public ProductPreviewItemView(Context context) {
        this(context, null);
    }

    public ProductPreviewItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductPreviewItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the referenced children and click handling are skipped.
        if(!isInEditMode()) {
            subscribeButton = (Button) findViewById(R.id.subscribe_button);
            subscribeButton.setOnClickListener(subscribeClickListener);
            
            sharingButton = (Button) findViewById(R.id.sharing_button);
            sharingButton.setOnClickListener(shareClickListener);
            issuePreviewPager = (ViewPager) findViewById(R.id.issue_preview_image_pager);
        }

    }
    private OnClickListener subscribeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Carries no data; any subscriber on the default bus decides what popup to show.
            de.greenrobot.event.EventBus.getDefault().post(new SubscriptionPopupEvent());
        }
    };

    private OnClickListener shareClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            // Resetting the task clears the chooser's target activity from it.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            
            // An existing cover file is reused as is, so a file written during an earlier share is
            // sent again even if another page is now showing.
            File shareFile = new File(IssuePreviewFragment.getCoverPath(getContext(), product));
            Bundle bundle = new Bundle();
            
            if (!shareFile.exists()) {
                FileOutputStream stream = null;
                try {
                    // Take the current preview image from the memory cache, falling back to the disk cache
                    Bitmap shareBitmap = (Bitmap) com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache().get(previewAdapter.urls.get(issuePreviewPager.getCurrentItem()));
                    
                    if(shareBitmap == null){
                        // The disk cache hands back a File that may not exist, hence the existence
                        // check before decoding.
                        File bitmapFile = com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiscCache().get(previewAdapter.urls.get(issuePreviewPager.getCurrentItem()));
                        if(bitmapFile.exists()){
                            shareBitmap = BitmapFactory.decodeFile(bitmapFile.getAbsolutePath());
                        }
                    }
                    
                    // With neither cache holding the page, no file is written and only the text is
                    // shared.
                    if(shareBitmap != null) {
                        // The cached image is drawn at the origin into a new bitmap of the same
                        // width, height and config, and that copy is written as JPEG at quality
                        // 70.
                        Bitmap bitmap = Bitmap.createBitmap(shareBitmap.getWidth(), shareBitmap.getHeight(), shareBitmap.getConfig());
                        Canvas canvas = new Canvas(bitmap);
                        canvas.drawBitmap(shareBitmap, 0, 0, null);
                        stream = new FileOutputStream(shareFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                    }
                    
                } catch (FileNotFoundException e) {
                    // If the file cannot be opened, the intent type changes and the share goes
                    // ahead without an image.
                    i.setType("plain/text");
                } finally {
                    // Flushing and closing in finally ensures the stream is released even when
                    // compress throws.
                    if (stream != null) {
                        try {
                            stream.flush();
                            stream.close();
                        } catch (IOException e) {
                            i.setType("plain/text");
                        }
                    }
                }
            }
            // Checked again because the file may still be absent after a skipped or failed write;
            // then no stream extra is attached.
            if (shareFile.exists()) {
                bundle.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
            }

            // Text is the title, a blank line, then the description.
            bundle.putString(Intent.EXTRA_TEXT, product.getTitle() + "\n\n" + product.getDescription());
            // The bundle replaces all extras on the intent, so it is built fully before this call.
            i.replaceExtras(bundle);
            getContext().startActivity(Intent.createChooser(i, getResources().getString(R.string.shareactionprovider_share_with_application)));
        }
    };
    
    @Override
    public void bindProduct(ProductInfo prod) {
        super.bindProduct(prod);
        // Index 0 is the product's local path and the preview images follow, so two previews give
        // three pages.
        previewAdapter = new ProductPreviewAdapter(this);
        List<String> urls = new ArrayList<String>();

        urls.add(prod.getLocalPath());
        urls.addAll(prod.getPreviewImages());
        previewAdapter.urls = new ArrayList<String>(urls);
        previewAdapter.notifyDataSetChanged();
        issuePreviewPager.setAdapter(previewAdapter);

        IssuePreviewPageContainer pagerContainer = (IssuePreviewPageContainer) this.findViewById(R.id.pager_container);
        
        if (pagerContainer != null) {
            pagerContainer.setViewPager(issuePreviewPager);
        }
        // Keeps two pages on each side of the current one alive, so neighbours are already loaded
        // when swiping.
        issuePreviewPager.setOffscreenPageLimit(2);
        issuePreviewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.issue_preview_item_image_negative_page_margin));
        
        IssuePreviewPageIndicator pagerIndicator = (IssuePreviewPageIndicator) this.findViewById(R.id.pager_indicator);
        
        if (pagerIndicator != null) {
            // With no preview images only the local page exists, so the indicator is hidden but
            // still takes its place in the layout.
            if(urls.size() > 1){
                pagerIndicator.setViewPager(issuePreviewPager);
                pagerIndicator.setVisibility(VISIBLE);
            } else {
                pagerIndicator.setVisibility(INVISIBLE);
            }
        }
        
        TextView productTitle = (TextView) findViewById(R.id.product_title);
        productTitle.setText(product.getTitle());
        TextView productText = (TextView) findViewById(R.id.product_description);
        productText.setText(product.getDescription());
        // Lets a long description scroll inside its own view.
        productText.setMovementMethod(new ScrollingMovementMethod());

        // For type 1 the purchase button shows the price instead of its default text.
        if (product.getType() == 1) {
        	purchaseButton.setText(product.getPrice());
        }
        
        // Null only in edit mode, where this block is skipped.
        if(this.subscribeButton != null){
            Library lib = ServicePlusManager.INSTANCE.getLibrary();
            boolean hasAvailableSubscriptions = false;
            
            if(lib != null){
                // A null or empty list counts as no subscriptions, as does a missing library.
                List<Long> availableSubscriptions = lib.getAvailableSubscriptionProducts();
                
                if(availableSubscriptions != null && availableSubscriptions.size() > 0) {
                    hasAvailableSubscriptions = true;
                }
            }

            // Subscribe is offered only for products other than type 1 and only when the library
            // lists at least one subscription product; otherwise it is hidden, as the layout has it.
            if (product.getType() != 1 && hasAvailableSubscriptions) {
                subscribeButton.setVisibility(View.VISIBLE);
            } else {
                subscribeButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void updateViews() {
        super.updateViews();
        // Portrait leaves the layout params exactly as they are.
        int orientation = getResources().getConfiguration().orientation;
        
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subscribeButton.getLayoutParams();
            // The button is placed below whichever action button this state uses; any other state
            // leaves the params unchanged.
            switch (state) {
            case STATE_NOT_ENTITLED:
                // addRule on the existing params replaces any earlier BELOW anchor, so repeated
                // calls only ever keep the newest one.
                params.addRule(RelativeLayout.BELOW, purchaseButton.getId());
                break;
            case STATE_ENTITLED:
                params.addRule(RelativeLayout.BELOW, downloadButton.getId());
                break;
            case STATE_DOWNLOADING:
                params.addRule(RelativeLayout.BELOW, downloadCancelButton.getId());
                break;
            case STATE_READY:
            case STATE_INSTALLING:
                params.addRule(RelativeLayout.BELOW, readButton.getId());
                break;
            default:
            }
            // Setting the params again makes the new anchor take effect on the next layout pass.
            subscribeButton.setLayoutParams(params);
        }
    }

}
