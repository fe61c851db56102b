/*
 * Shows one block inside a FrameLayout that BlockLayoutBuilder fills from the block stored in the
 * arguments. Layout params carry the block's slide size and its four margins. newInstance also
 * sets memory-only image display options on the new instance.
 */
package com.alvavex.svenbenny.mibkit.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.alvavex.svenbenny.mibkit.layout.BlockLayoutBuilder;
import com.alvavex.svenbenny.mibkit.model.Block;

/**
 * A fragment that shows a single Block.
 */
public final class BlockFragment extends Fragment {

  private static String blockKey = "block";
  private DisplayImageOptions displayOptions;
  private Block block;

  public static BlockFragment newInstance(final Block block) {
    BlockFragment fragment = new BlockFragment();

    Bundle arguments = new Bundle();
    arguments.putParcelable(blockKey, block);
    fragment.setArguments(arguments);

    // Images are cached in memory but not on disk.
    fragment.displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(false).build();

    return fragment;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    FrameLayout frameLayout = null;
    Bundle arguments = getArguments();
    // block is reset on every view build, so the field always reflects the current arguments. With
    // no arguments the method returns null and no view is shown.
    block = null;

    if (arguments != null) {
      block = arguments.getParcelable(blockKey);
      frameLayout = new FrameLayout(getActivity());
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(block.getSlideWidth(), block.getSlideHeight());
      layoutParams.setMargins(block.getMarginLeft(), block.getMarginTop(), block.getMarginRight(), block.getMarginBottom());
      // The fragment, the empty frame and the margin-bearing params go to the builder, which fills
      // the frame.
      BlockLayoutBuilder.buildBlock(BlockFragment.this, frameLayout, block, layoutParams, 1, displayOptions);
    }

    return frameLayout;
  }
}
