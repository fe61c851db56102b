/*
 * Supplies one thumbnail ImageView per vertical of an Issue to a Gallery scrubber, giving every
 * view the same fixed size read from dimension resources. Each thumbnail path is built from the
 * issue id, the vertical key and the current orientation, and is loaded with Universal Image
 * Loader. When the issue has a tocVertical, the loaded thumbnail is combined with that vertical's
 * thumbnail drawn on top. The combined image is shown only if the view still carries the same path
 * tag, because Gallery recycles views.
 */
package com.alvavex.svenbenny.mibkit.adapters;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.alvavex.svenbenny.mibkit.DimenRes;
import com.alvavex.svenbenny.mibkit.LayoutRes;
import com.alvavex.svenbenny.mibkit.model.Issue;

import java.io.File;

/**
 * Adapter for the scrubber thumbnails. Sets the default size for a scrubber.
 */
public final class ScrubberAdapter extends BaseAdapter {

    /**
     * Must have a non-null verticals list, which getCount and getView read for each position.
     */
    Issue issue;
    private int thumbnailHeight;
    private int thumbnailWidth;
    private Gallery.LayoutParams thumbnailLayoutParams;

    /**
     * Creates an adapter, sets the default sizes for the scubber previews.
     *
     * @param resources the resources to read the default values from
     * @param theIssue  the issue to get the thumbnail references from
     */
    public ScrubberAdapter(Resources resources, Issue theIssue) {
        // getDimension returns pixels as a float, and the cast truncates, so 120.75 becomes 120.
        this.thumbnailHeight = (int) resources.getDimension(DimenRes.default_scrubber_preview_height);
        this.thumbnailWidth = (int) resources.getDimension(DimenRes.default_scrubber_preview_width);
        // A single LayoutParams instance is shared by every thumbnail view.
        this.thumbnailLayoutParams = new Gallery.LayoutParams(thumbnailWidth, thumbnailHeight);
        this.issue = theIssue;
    }

    @Override
    public final int getCount() {
        return issue.verticals.size();
    }

    @Override
    public final Object getItem(int i) {
        return null;
    }

    @Override
    public final long getItemId(int i) {
        // The item id is simply the position.
        return i;
    }

    @Override
    public final View getView(int i, View convertView, ViewGroup viewGroup) {
        // A recycled convertView is reused and assumed to be an ImageView created by this adapter.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            imageView = (ImageView) inflater.inflate(LayoutRes.scrubber_thumbnail, null);
        }
        // Read each time a view is bound and captured by the callbacks, so the overlay uses the
        // same orientation as the base thumbnail.
        final int orientation = imageView.getContext().getResources().getConfiguration().orientation;
        String issueFolder = issue.issueId;
        String verticalId = issue.verticals.get(i).key;
        String filePrefix = "file:///" + issueFolder + File.separator + "verticals" + File.separator + verticalId + File.separator + "thumbnails" + File.separator + verticalId;
        // Portrait picks the "_stwt_00" thumbnail; any other orientation picks "_stlwt_00".
        String file = (orientation == Configuration.ORIENTATION_PORTRAIT) ? "_stwt_00.jpg" : "_stlwt_00.jpg";
        final String thumbnailPath = filePrefix + file;
        // A recycled view is tagged with its new thumbnail, so a late overlay of its old one is
        // dropped.
        imageView.setTag(thumbnailPath);
        if (issue.tocVertical != null) {
            // The plain thumbnail is displayed first; the listener then loads the overlay and
            // replaces the image with the combined one.
            ImageLoader.getInstance().displayImage(thumbnailPath, imageView, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
                    // Built the same way from tocVertical's key, but with a .png extension instead
                    // of .jpg.
                    String tocFilePrefix = "file:///" + issue.issueId + File.separator + "verticals" + File.separator + issue.tocVertical.key + File.separator + "thumbnails" + File.separator + issue.tocVertical.key;
                    String tocFile = (orientation == Configuration.ORIENTATION_PORTRAIT) ? "_stwt_00.png" : "_stlwt_00.png";
                    String tocThumbnailPath = tocFilePrefix + tocFile;
                    final ImageView imageView = (ImageView) view;
                    // loadImage only decodes the overlay without binding it to any view; the
                    // result is drawn by hand below.
                    ImageLoader.getInstance().loadImage(tocThumbnailPath, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap overlayBitmap) {
                            int maxWidth;
                            int maxHeight;
                            // The canvas takes the larger width and the larger height: a 100x150
                            // thumbnail and a 120x140 overlay give 120x150, and both are stretched
                            // to fill it.
                            if (bitmap.getWidth() > overlayBitmap.getWidth()) {
                                maxWidth = bitmap.getWidth();
                            } else {
                                maxWidth = overlayBitmap.getWidth();
                            }

                            if (bitmap.getHeight() > overlayBitmap.getHeight()) {
                                maxHeight = bitmap.getHeight();
                            } else {
                                maxHeight = overlayBitmap.getHeight();
                            }
                            Rect rect = new Rect(0, 0, maxWidth, maxHeight);
                            // The combined bitmap uses the base thumbnail's pixel config.
                            Bitmap combineImages = Bitmap.createBitmap(rect.right, rect.bottom, bitmap.getConfig());
                            Canvas canvas = new Canvas(combineImages);
                            canvas.drawBitmap(bitmap, null, rect, null);
                            // Drawn second, so the overlay is painted over the thumbnail.
                            canvas.drawBitmap(overlayBitmap, null, rect, null);
                            if (thumbnailPath.equals(imageView.getTag())) {
                                imageView.setImageBitmap(combineImages);
                            }
                        }
                    });
                }
            });
        } else {
            // Without a tocVertical the thumbnail is shown as it is, with no overlay.
            ImageLoader.getInstance().displayImage(thumbnailPath, imageView);
        }

        // Applied on every bind, so the shared fixed size replaces whatever layout params the view
        // had.
        imageView.setLayoutParams(this.thumbnailLayoutParams);

        return imageView;
    }
}
