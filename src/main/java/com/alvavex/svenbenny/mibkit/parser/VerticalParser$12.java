package com.alvavex.svenbenny.mibkit.parser;

import android.sax.ElementListener;

import com.alvavex.svenbenny.mibkit.model.Block;
import com.alvavex.svenbenny.mibkit.model.PageInfo;
import com.alvavex.svenbenny.mibkit.model.SlideContent;
import com.alvavex.svenbenny.mibkit.model.SlideShowBlock;

import java.util.Iterator;

import org.xml.sax.Attributes;

/**
 * Relies on shared static parser state, so the block and image must be set by earlier callbacks of
 * the same parse.
 */
final class VerticalParser$12 implements ElementListener {
    final PageInfo vertical;

    VerticalParser$12(PageInfo vertical) {
        this.vertical = vertical;
    }

    @Override
    public final void end() {
        // The image is added when its element ends, after its attributes were read at the start.
        Iterator iterator = VerticalParser.block.getContents().iterator();

        // the image goes into the first slideshow of the block, or into the block itself
        do {
            if (!iterator.hasNext())
                break;
            SlideContent slidecontent = (SlideContent) iterator.next();
            if (SlideShowBlock.class.isInstance(slidecontent)) {
                // The new slide gets the parent block's size minus its left and top margins.
                Block block = new Block();
                block.getContents().add(VerticalParser.image);
                block.setSlideWidth(VerticalParser.block.getSlideWidth() - VerticalParser.block.getMarginLeft());
                block.setSlideHeight(VerticalParser.block.getSlideHeight() - VerticalParser.block.getMarginTop());
                ((SlideShowBlock) slidecontent).addBlock(block);
                // Only the first slideshow receives the image.
                return;
            }
        } while (true);
        // Reached only when the block holds no slideshow.
        VerticalParser.block.getContents().add(VerticalParser.image);
        return;
    }

    @Override
    public final void start(Attributes attributes) {
        VerticalParser.image = VerticalParser.parseImageAttributes(vertical, attributes);
    }
}
