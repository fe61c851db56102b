/*
 * Shows a block as a dialog or as an embedded fragment. newInstance packs the block with its name,
 * margins, slide size, animation settings and a dual-layout flag into the arguments. onCreateView
 * reads the parcelled block back and adds one FrameLayout child per content item. Images and other
 * content are sized to the slide size minus the anchored margins, and clickable areas are placed
 * at their own rectangles and raised above the rest. It then applies the background color, enables
 * cancel-on-outside-touch, and makes large blocks dismiss on a tap.
 */
package com.alvavex.svenbenny.mibkit.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvavex.svenbenny.mibkit.model.Anchor;
import com.alvavex.svenbenny.mibkit.model.Block;
import com.alvavex.svenbenny.mibkit.model.ClickableArea;
import com.alvavex.svenbenny.mibkit.model.ImageBlock;
import com.alvavex.svenbenny.mibkit.model.SlideContent;
import com.alvavex.svenbenny.mibkit.model.SlideShowBlock;

import java.util.ArrayList;

/**
 * A fragment to display a Block in a modal dialog.
 */
public final class BlockDialogFragment extends DialogFragment {

  /**
   * The block and its animation must both be non-null, because both are dereferenced while the
   * arguments are filled.
   */
  public static BlockDialogFragment newInstance(final Block block, final boolean dualLayout) {
    BlockDialogFragment fragment = new BlockDialogFragment();

    Bundle arguments = new Bundle();
    arguments.putString("id", block.getName());
    arguments.putInt("margin-left", block.getMarginLeft());
    arguments.putInt("margin-top", block.getMarginTop());
    arguments.putInt("margin-right", block.getMarginRight());
    arguments.putInt("margin-bottom", block.getMarginBottom());
    arguments.putInt("height", block.getSlideHeight());
    arguments.putInt("width", block.getSlideWidth());

    arguments.putString("path", block.getAnimation().path);
    arguments.putBoolean("centered", block.getAnimation().centered);
    arguments.putBoolean("closebox-enabled", block.getAnimation().closeboxEnabled);
    arguments.putBoolean("initially-visible", block.getAnimation().initiallyVisible);
    arguments.putParcelable("block", block);
    arguments.putBoolean("dual-layout", dualLayout);

    fragment.setArguments(arguments);
    return fragment;
  }

  @Override public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Dialog mode is forced only when the fragment is being recreated from saved state and its
    // arguments carry dual-layout true. On a first creation, nothing here changes showsDialog.
    if (savedInstanceState != null && getArguments() != null && getArguments().getBoolean("dual-layout", false)) {
      setShowsDialog(true);
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Block block = getArguments().getParcelable("block");

    FrameLayout frameLayout = new FrameLayout(getActivity());

    // we need to make sure that the link-areas are drawn on top of the image.
    ArrayList<View> bringToFrontViews = new ArrayList<View>();

    // Children are added in list order, so later contents draw over earlier ones until the
    // clickable areas are raised afterwards.
    for (SlideContent content : block.getContents()) {
      if (ImageBlock.class.isInstance(content)) {
        ImageBlock imageBlock = (ImageBlock) content;
        ImageView view = imageBlock.createView(getActivity());

        // Example: an 800x600 slide anchored RIGHT with margin-right 50 and BOTTOM with
        // margin-bottom 30 gives a 750x570 view. Any other non-null horizontal anchor subtracts
        // margin-left instead, and a null anchor leaves that dimension unchanged.
        int width = block.getSlideWidth();
        int height = block.getSlideHeight();

        // We need to subtract the margins if there are any - since we want to display height and size directly on it.
        if (block.getAnchor() != null) {
          if (block.getAnchor() == Anchor.RIGHT) {
            width -= block.getMarginRight();
          } else {
            width -= block.getMarginLeft();
          }
        }

        if (block.getVerticalAnchor() != null) {
          if (block.getVerticalAnchor() == Anchor.BOTTOM) {
            height -= block.getMarginBottom();
          } else {
            height -= block.getMarginTop();
          }
        }

        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width, height);
        frameLayout.addView(view, param);

        // FIT_XY stretches the bitmap to exactly the computed box, ignoring its aspect ratio,
        // while the shared ImageLoader fills the view asynchronously.
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.getInstance().displayImage(content.getUri().toString(), view);
      } else if (ClickableArea.class.isInstance(content)) {
        ClickableArea clickableArea = (ClickableArea) content;
        View clickableView = clickableArea.createView(getActivity());

        // Clickable areas keep their own size and use their left/top as margins, independent of
        // the block margins.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(clickableArea.getWidth(), clickableArea.getHeight());

        param.leftMargin = clickableArea.getLeft();
        param.topMargin = clickableArea.getTop();

        frameLayout.addView(clickableView, param);
        bringToFrontViews.add(clickableView);
      } else {
        if (SlideShowBlock.class.isInstance(content)) {
          SlideShowBlock slideShowBlock = (SlideShowBlock) content;
          slideShowBlock.setFragmentManager(getFragmentManager());
        }

        View view = content.createView(getActivity());

        int width = block.getSlideWidth();
        int height = block.getSlideHeight();

        // We need to subtract the margins if there are any - since we want to display height and size directly on it.
        if (block.getAnchor() != null) {
          if (block.getAnchor() == Anchor.RIGHT) {
            width -= block.getMarginRight();
          } else {
            width -= block.getMarginLeft();
          }
        }

        if (block.getVerticalAnchor() != null) {
          if (block.getVerticalAnchor() == Anchor.BOTTOM) {
            height -= block.getMarginBottom();
          } else {
            height -= block.getMarginTop();
          }
        }

        view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        frameLayout.addView(view);
      }
    }

    // Raising each clickable view only after every child has been added puts it above all images
    // and other content, whatever its position in the list.
    for (View view : bringToFrontViews) {
      view.bringToFront();
    }

    // If we have defined a background-color on the block, set the background to it.
    if (Color.alpha(block.getBackgroundColor()) != 0) {
      frameLayout.setBackgroundColor(block.getBackgroundColor());
    }

    // getDialog() is null when the fragment is embedded rather than shown as a dialog, so
    // outside-touch cancelling only applies in dialog mode.
    final Dialog dialog = getDialog();
    if (dialog != null) {
      dialog.setCanceledOnTouchOutside(true);
    }

    // if we cover more than the half of the screen, we assume that we should dismiss the dialog on click.
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    // Example: a 1080x1920 screen has 2,073,600 pixels, and a 1000x1100 block (1,100,000) exceeds
    // the half of 1,036,800, so any tap on the frame dismisses the dialog. The untrimmed slide
    // size from the arguments is used here.
    int screenPixels = metrics.widthPixels * metrics.heightPixels;
    int blockPixels = getArguments().getInt("width", 0) * getArguments().getInt("height", 0);

    if (screenPixels / 2 < blockPixels) {
      frameLayout.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(final View view) {
          BlockDialogFragment.this.dismiss();
        }
      });
    }
    return frameLayout;
  }
}
