/*
 * Builds the scrolling tower view for one BlockList. It inflates a TowerContentView, derives
 * viewport offsets from the display metrics, orientation and issue size, and then passes each
 * block through BlockLayoutBuilder. A running padding stacks blocks: each block without a layer
 * adds its slide height to the padding. A block whose layer is not -1 adds nothing and is shifted
 * down by its layer value instead. Depending on version and a resource setting, blocks are built
 * in document order or sorted first with TowerBlockComparator, which sets the order views are
 * added in and so their drawing order.
 */
package com.alvavex.svenbenny.mibkit.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.widget.FrameLayout.LayoutParams;

import com.alvavex.svenbenny.mibkit.IntegerRes;
import com.alvavex.svenbenny.mibkit.LayoutRes;
import com.alvavex.svenbenny.mibkit.model.Block;
import com.alvavex.svenbenny.mibkit.model.BlockList;
import com.alvavex.svenbenny.mibkit.model.Position;
import com.alvavex.svenbenny.mibkit.utils.IssueSize;
import com.alvavex.svenbenny.mibkit.utils.LayoutUtils;
import com.alvavex.svenbenny.mibkit.utils.ViewportOffsets;
import com.alvavex.svenbenny.mibkit.views.TowerContentView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Factory for creating tower layouts.
 */
public final class TowerViewFactory {

    public static TowerContentView createTowerView(
            final Fragment p_fragment,
            final BlockList p_towerModel,
            final IssueSize p_issueSize,
            final float p_scrollingScaleFactor,
            String p_qualifiedVer) {
        // Inflate tower content view
        final TowerContentView towerView;
        towerView = (TowerContentView) (p_fragment.getActivity()
                .getLayoutInflater().inflate(LayoutRes.tower, null));
        // The model is attached before any block is built, so the view holds it while children are
        // added.
        towerView.setTowerModel(p_towerModel);

        // Resource access
        final Resources resources = p_fragment.getResources();
        final ViewportOffsets viewportOffsets = new ViewportOffsets(
                resources.getDisplayMetrics(),
                resources.getConfiguration().orientation,
                p_issueSize.width, p_issueSize.height);

        final ArrayList<Block> blocks = p_towerModel.blocks;

        // offset padding to the top
        int totalPadding = 0;
        // In landscape the tower starts raised by offsetY unless the first block is
        // top-positioned; for example, offsetY 60 takes 60 off every top margin that follows. The
        // block list must not be empty here, or get(0) throws.
        if (resources.getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            final Block block = p_towerModel.blocks.get(0);
            if (block == null || block.getPosition() != Position.TOP) {
                totalPadding -= viewportOffsets.offsetY;
            }// for landscape view
        }

        Context context = p_fragment.getActivity();
        // p_qualifiedVer must parse as a number, since Double.valueOf throws otherwise. For
        // example, "4.2" with mode 0 builds in document order, while "5.0" with mode 0 sorts
        // first.
        int layerOrderStatus = context.getResources().getInteger(IntegerRes.brand_a_layer_order_mode);

        // versions below 5 keep document order unless layer order mode is 1; mode 2 always keeps it
        if (Double.valueOf(p_qualifiedVer) < 5
                && layerOrderStatus != 1
                || layerOrderStatus == 2) {
            for (final Block block : blocks) {
                // Calculate layout parameters and create image view
                final LayoutParams blockParams = LayoutUtils
                        .createBlockLayoutParams(block, viewportOffsets);
                // For example, with slide heights 800 and 600 and no layers, the second block is
                // shifted by 800. A block with layer 100 is shifted by 100 more, and the padding
                // stays unchanged.
                blockParams.topMargin += totalPadding;
                if (block.getLayer() != -1) {
                    blockParams.topMargin += block.getLayer();
                }
                // Null image options are passed, so images load with the loader's default options.
                BlockLayoutBuilder.buildBlock(p_fragment, towerView, block, blockParams,
                        p_scrollingScaleFactor, null);

                // Accumulate tower height
                totalPadding = block.getLayer() != -1 ? totalPadding :
                                totalPadding + block.getSlideHeight();
                // This overwrites the layout top that buildBlock set, replacing it with offsetY
                // plus the block's final top margin.
                block.setLayoutTop(viewportOffsets.offsetY + blockParams.topMargin);

            } // for blocks
        } else {
            // The first pass builds nothing. It pairs each block with the padding it saw, for the
            // second pass, and records layout tops for the comparator to read.
            final java.util.ArrayList<Pair<Integer,Block>> sortList = new java.util.ArrayList<>();
            for (final Block block : blocks) {
                // Calculate layout parameters
                final LayoutParams blockParams = LayoutUtils
                        .createBlockLayoutParams(block, viewportOffsets);
                blockParams.topMargin += totalPadding;
                if (block.getLayer() != -1) {
                    blockParams.topMargin += block.getLayer();
                }
                // Accumulate tower height
                sortList.add(new Pair<>(totalPadding, block));
                totalPadding = block.getLayer() != -1 ? totalPadding
                        : totalPadding + block.getSlideHeight();
                // Has to be set before sorting, since TowerBlockComparator orders the pairs by
                // this value.
                block.setLayoutTop(viewportOffsets.offsetY + blockParams.topMargin);
            } // for blocks

            // sort the list according to the layout top
            Collections.sort(sortList, new TowerBlockComparator());

            // build blocks in sorted order
            for (final Pair<Integer, Block> pair : sortList) {
                // The params are recomputed from the stored padding and layer, giving the same top
                // margin as the first pass. Unlike the document-order path, buildBlock's own
                // setLayoutTop is the last write here.
                LayoutParams blockParams = LayoutUtils.createBlockLayoutParams(pair.second, viewportOffsets);
                blockParams.topMargin += pair.first;
                if (pair.second.getLayer() != -1) {
                    blockParams.topMargin += pair.second.getLayer();
                }
                BlockLayoutBuilder.buildBlock(p_fragment, towerView, pair.second, blockParams,
                        p_scrollingScaleFactor, null);
            } // for
        }

        // The returned view holds every built block except modal animations, which buildBlock
        // skips.
        return towerView;
    }

}
