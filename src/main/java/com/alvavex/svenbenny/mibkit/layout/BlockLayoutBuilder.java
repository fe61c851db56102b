/*
 * Turns one model Block into Android views inside a container. The static method chooses a path
 * from the content. An empty block gets either a coloured mask or a Space of the slide height. An
 * animated block first wraps its content in a SimpleFrameLayout, which stays hidden when the block
 * is not initially visible. An overflowing or zoomable block becomes a single ZoomImageView
 * showing its first image. Any other block gets one view per content item, placed from the fill
 * params. Images load through the shared ImageLoader, and clickable areas and videos are raised to
 * the front after all content is added.
 */
package com.alvavex.svenbenny.mibkit.layout;

import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.Space;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvavex.svenbenny.mibkit.model.Block;
import com.alvavex.svenbenny.mibkit.model.ClickableArea;
import com.alvavex.svenbenny.mibkit.model.ImageBlock;
import com.alvavex.svenbenny.mibkit.model.PageKind;
import com.alvavex.svenbenny.mibkit.model.PresentationMode;
import com.alvavex.svenbenny.mibkit.model.SlideContent;
import com.alvavex.svenbenny.mibkit.model.SlideShowBlock;
import com.alvavex.svenbenny.mibkit.model.VideoBlock;
import com.alvavex.svenbenny.mibkit.model.WebContent;
import com.alvavex.svenbenny.mibkit.utils.LayoutUtils;
import com.alvavex.svenbenny.mibkit.views.SimpleFrameLayout;
import com.alvavex.svenbenny.mibkit.views.ZoomImageView;

import java.util.ArrayList;

public class BlockLayoutBuilder {

    private static String TAG = BlockLayoutBuilder.class.getSimpleName();

    /**
     * Adds the views for one block to p_container. Each added view calls setLayoutTop with its
     * top margin, so the block's layout top ends as the top margin of the last view handled.
     * Modal animations return before anything is added.
     */
    public static void buildBlock(final Fragment p_fragment,
                                  ViewGroup p_container,
                                  final Block p_block,
                                  final LayoutParams p_fillParams,
                                  final float p_scrollingScaleFactor,
                                  DisplayImageOptions p_imageOptions) {

        // The mask, the animation frame and the zoom view use this object directly; per-content
        // views get new LayoutParams copied from it, so their margin changes never touch the
        // caller's params.
        LayoutParams fillParams = p_fillParams;

        // getContents must not return null, since isEmpty is called on it unchecked.
        final ArrayList<SlideContent> contentList = p_block.getContents();

        // prepare layers
        final ArrayList<View> clickableViewLayerList = new ArrayList<>();
        // These lists collect views during the loop so they can be raised above content added
        // after them.
        final ArrayList<View> videoViewLayerList = new ArrayList<>();

        if (contentList.isEmpty()) {
            // A zero alpha means no background view is drawn.
            if (Color.alpha(p_block.getBackgroundColor()) != 0) {
                // draw background if the color is not transparent
                final View mask = new View(p_fragment.getActivity());
                mask.setBackgroundColor(p_block.getBackgroundColor());
                p_container.addView(mask, fillParams);
                p_block.setLayoutTop(fillParams.topMargin);
            } else {
                // invisible background space
                final Space space = new Space(p_fragment.getActivity());
                // Width wraps, height is the slide height, and only the top margin is set, so the
                // block keeps its vertical room without drawing. For example, slide height 800 at
                // top margin 1200 reserves pixels 1200 to 2000.
                final LayoutParams params = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, p_block.getSlideHeight());
                params.setMargins(0, fillParams.topMargin, 0, 0);
                p_container.addView(space, params);
                p_block.setLayoutTop(params.topMargin);
            }
        }
        else {
            // set default value for mivibeam
            boolean animatedSlide = false;

            if (p_block.getAnimation() != null) {
                // don't handle modal slides here
                if (p_block.getAnimation().pageKind == PageKind.MODAL) {
                    // Returns before any view is added and before setLayoutTop is called, so the
                    // layout top keeps its earlier value.
                    return;
                }

                // regular animation
                animatedSlide = true;

                // create a super and simple frame layout to hide mivibeam slides
                final SimpleFrameLayout frm = new SimpleFrameLayout(p_fragment.getActivity());
                // GONE keeps the frame in the hierarchy but takes no layout space until its
                // visibility changes.
                if (p_block.getAnimation() != null && !p_block.getAnimation().initiallyVisible) {
                    /*
                     * If it isn't mibeamed, hide view (add it, but don't
					 * display)
					 */
                    frm.setVisibility(View.GONE);
                }
                // In the non-animated paths, content views get this same positive hash of the
                // name, so views built for one block share an ID.
                if (!TextUtils.isEmpty(p_block.getName())) {
                    frm.setId(LayoutUtils.positiveHash(p_block.getName()));
                }
                // Recorded before any content is added; later content views can overwrite it with
                // margins relative to the frame.
                p_block.setLayoutTop(fillParams.topMargin);
                p_container.addView(frm, fillParams);
                // the block's content goes into the animation frame
                p_container = frm;
            }

            // This path draws only one image. A block with maxZoom of exactly 1 that overflows
            // still gets here, but it is not zoomable.
            if (p_block.isOverflowing()
                    || p_block.getMaxZoom() > 1) {
                // use zoom image view for more flexible display
                final ZoomImageView photoView = new ZoomImageView(p_fragment
                        .getActivity());
                if (!TextUtils.isEmpty(p_block.getName())) {
                    photoView.setId(LayoutUtils
                            .positiveHash(p_block.getName()));
                }

                photoView.setLayoutParams(fillParams);
                Uri uri = null;
                // Only the first ImageBlock is used; any other content in the block is ignored in
                // this path.
                for (SlideContent content : contentList) {
                    if (ImageBlock.class.isInstance(content)) {
                        uri = content.getUri();
                        break;
                    }
                }
                // without an image block the view shows the loader's image for an empty uri
                ImageLoader.getInstance()
                        .displayImage(uri != null ? uri.toString() : null, photoView, p_imageOptions);

                photoView.setAllowParentInterceptOnEdge(true);
                photoView.setOnLongClickListener(new BlockLongPressListener());
                photoView.setOnPhotoTapListener(new BlockPhotoTapListener());
                final boolean zoomable = p_block.getMaxZoom() > 1.0f;
                photoView.setZoomable(zoomable);
                // This is the ratio of block size to initial size on each axis. For example, width
                // 1000 with initial width 500 gives 2. The medium scale is the smaller of the two axis
                // ratios.
                final float minScale = (float) p_block.getBlockWidth() / p_block.getInitialWidth();
                final float maxScale = (float) p_block.getBlockHeight() / p_block.getInitialHeight();
                // For example, a width ratio of 2 and a height ratio of 1.5 give a medium scale of
                // 1.5.
                final float mediumScale = minScale < maxScale ? minScale
                        : maxScale;
                if (zoomable) {
                    // This gives the largest zoom, using the smaller axis. For example, block
                    // width 1000, max zoom 2 and fill width 500 give 4 horizontally.
                    final float horzScale = p_block.getBlockWidth()
                            * p_block.getMaxZoom() / fillParams.width;
                    final float vertScale = p_block.getBlockHeight()
                            * p_block.getMaxZoom() / fillParams.height;
                    // For example, height 1200 with max zoom 2 over fill height 800 gives 3
                    // vertically; against 4 horizontally, the max scale factor is 3.
                    final float maxScaleFactor = horzScale < vertScale ? horzScale
                            : vertScale;
                    // mediumScale is passed as both of the first two levels.
                    photoView.setScaleLevels(mediumScale, mediumScale,
                            maxScaleFactor);
                }
                // The offset becomes a fraction of the block size, scaled to the fill size. For
                // example, offsetX 250 of block width 1000 with fill width 400 gives 100.
                final float translateX = (float) p_block.getOffsetX()
                        / (float) p_block.getBlockWidth() * fillParams.width;
                final float translateY = (float) p_block.getOffsetY()
                        / (float) p_block.getBlockHeight() * fillParams.height;
                photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A zoomable view starts at the medium scale; otherwise the caller's scrolling
                // scale factor is used.
                photoView.notifyScaleChanged(zoomable ? mediumScale
                        : p_scrollingScaleFactor, translateX, translateY);
                // use the block color as background
                if (Color.alpha(p_block.getBackgroundColor()) != 0) {
                    // the background is visible
                    photoView.setBackgroundColor(p_block.getBackgroundColor());
                }
                // Added without params, so the view keeps the fillParams set on it earlier.
                // setLayoutTop is not called on this path, so the layout top stays at the frame's
                // value or an earlier one.
                p_container.addView(photoView);

            } else {
                // use normal image view
                // add a background view in the block color
                if (Color.alpha(p_block.getBackgroundColor()) != 0) {
                    // the background is visible
                    final View mask = new View(p_fragment.getActivity());
                    mask.setBackgroundColor(p_block.getBackgroundColor());
                    // Added before any content, so the mask draws beneath all content views.
                    p_container.addView(mask, fillParams);
                    p_block.setLayoutTop(fillParams.topMargin);
                }
                // Parse contents and add them to views
                for (final SlideContent content : contentList) {

                    if (ImageBlock.class.isInstance(content)) {
                        final ImageView view = ((ImageBlock) content)
                                .createView(p_fragment.getActivity());
                        final LayoutParams paramsCopy = new LayoutParams(
                                (MarginLayoutParams) fillParams);

                        // Inside the animation frame the frame already carries the fill margins,
                        // so the child sits at the frame's origin. The ID goes to the frame
                        // instead of the child.
                        if (animatedSlide) {
                            paramsCopy.topMargin = 0;
                            paramsCopy.leftMargin = 0;
                        } else {
                            if (!TextUtils.isEmpty(p_block.getName())) {
                                view.setId(LayoutUtils.positiveHash(p_block
                                        .getName()));
                            }
                        }
                        p_container.addView(view, paramsCopy);
                        // In an animated slide this records 0, the margin relative to the frame.
                        p_block.setLayoutTop(paramsCopy.topMargin);
                        view.setScaleType(ImageView.ScaleType.FIT_XY);
                        // The content's URI must be non-null here, because toString is called on
                        // it directly.
                        ImageLoader.getInstance()
                                .displayImage(content.getUri().toString(), view,
                                        p_imageOptions);
                    } else if (VideoBlock.class.isInstance(content)) {
                        final VideoBlock videoBlock = (VideoBlock) content;
                        // Only inline videos get a view here; videos in any other mode add nothing
                        // to the container.
                        if (videoBlock.getMode() == PresentationMode.INLINE) {
                            final View videoView = videoBlock.createView(p_fragment.getActivity());
                            final LayoutParams paramsCopy = new LayoutParams(
                                    (MarginLayoutParams) fillParams);

                            paramsCopy.height = videoBlock.getWidth();
                            paramsCopy.width = videoBlock.getHeight();

                            // Inside the frame the video is placed at its own offset. Outside it,
                            // the offset is added to the fill margins; for example, top margin
                            // 1200 and video Y 50 give 1250.
                            if (animatedSlide) {
                                paramsCopy.leftMargin = videoBlock.getX();
                                paramsCopy.topMargin = videoBlock.getY();
                            } else {
                                paramsCopy.leftMargin += videoBlock.getX();
                                paramsCopy.topMargin  += videoBlock.getY();
                            }
                            p_container.addView(videoView, paramsCopy);
                            p_block.setLayoutTop(paramsCopy.topMargin);
                            // brought to the front after all contents are added
                            videoViewLayerList.add(videoView);
                        }
                    } else if (ClickableArea.class.isInstance(content)) {
                        // special layout for mivibeam
                        final ClickableArea clickableArea = (ClickableArea) content;
                        // Placed like an inline video, with its size and its left and top offsets
                        // taken from the area itself.
                        final View layoutView = clickableArea.createView(p_fragment.getActivity());
                        final LayoutParams paramsCopy = new LayoutParams((MarginLayoutParams) fillParams);
                        paramsCopy.height = clickableArea.getHeight();
                        paramsCopy.width = clickableArea.getWidth();
                        if (animatedSlide) {
                            paramsCopy.leftMargin = clickableArea.getLeft();
                            paramsCopy.topMargin = clickableArea.getTop();
                        } else {
                            paramsCopy.leftMargin += clickableArea.getLeft();
                            paramsCopy.topMargin += clickableArea.getTop();
                            if (!TextUtils.isEmpty(p_block.getName())) {
                                layoutView.setId(LayoutUtils
                                        .positiveHash(p_block.getName()));
                            }
                        }
                        p_container.addView(layoutView, paramsCopy);
                        p_block.setLayoutTop(paramsCopy.topMargin);
                        // brought to the front after all contents are added
                        clickableViewLayerList.add(layoutView);
                    } else if (SlideShowBlock.class.isInstance(content)) {
                        final SlideShowBlock slideShowBlock = (SlideShowBlock) content;
                        // Set before createView, so the slideshow holds the fragment's child
                        // manager when its view is built.
                        slideShowBlock.setFragmentManager(p_fragment.getChildFragmentManager());
                        final View view = slideShowBlock.createView(p_fragment.getActivity());
                        final LayoutParams paramsCopy = new LayoutParams((MarginLayoutParams) fillParams);

                        if (animatedSlide) {
                            paramsCopy.topMargin = 0;
                            paramsCopy.leftMargin = 0;
                        } else {
                            if (!TextUtils.isEmpty(p_block.getName())) {
                                view.setId(LayoutUtils.positiveHash(p_block
                                        .getName()));
                            }
                        }
                        p_container.addView(view, paramsCopy);
                        p_block.setLayoutTop(paramsCopy.topMargin);
                    } else if (WebContent.class.isInstance(content)) {
                        final SlideContent webContent = content;
                        // Placed like an image, filling the block at full fill size.
                        final View view = webContent.createView(p_fragment.getActivity());
                        final LayoutParams paramsCopy = new LayoutParams((MarginLayoutParams) fillParams);

                        if (animatedSlide) {
                            paramsCopy.topMargin = 0;
                            paramsCopy.leftMargin = 0;
                        } else {
                            if (!TextUtils.isEmpty(p_block.getName())) {
                                view.setId(LayoutUtils.positiveHash(p_block
                                        .getName()));
                            }
                        }
                        p_container.addView(view, paramsCopy);
                        p_block.setLayoutTop(paramsCopy.topMargin);
                    } else {
                        // other types
                        final View view = content.createView(p_fragment.getActivity());
                        final LayoutParams paramsCopy = new LayoutParams(
                                (MarginLayoutParams) fillParams);
                        // Margins stay as in fillParams even inside an animation frame, unlike the
                        // image, slideshow and web branches.
                        paramsCopy.height = LayoutParams.WRAP_CONTENT;
                        paramsCopy.width = LayoutParams.WRAP_CONTENT;
                        // Unlike the other branches, this records the layout top before the view
                        // is added. The value is the unmodified fill top margin.
                        p_block.setLayoutTop(paramsCopy.topMargin);

                        if (!animatedSlide && !TextUtils.isEmpty(p_block.getName())) {
                            view.setId(LayoutUtils.positiveHash(p_block.getName()));
                        }
                        p_container.addView(view, paramsCopy);
                    }
                }

                // bring clickable areas and then videos to the front
                for (View v : clickableViewLayerList) {
                    v.bringToFront();
                }

                // Videos are raised last, so where they overlap a clickable area they end up on
                // top.
                for (View v : videoViewLayerList) {
                    v.bringToFront();
                }

            }
        }

    }
}
