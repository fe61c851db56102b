package com.alvavex.svenbenny.mibkit.parser;

import android.sax.ElementListener;

import com.alvavex.svenbenny.mibkit.model.Block;
import com.alvavex.svenbenny.mibkit.model.ImageBlock;
import com.alvavex.svenbenny.mibkit.model.SlideContent;

import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.Attributes;

/**
 * Turns the current block's images into a slideshow with one slide per image.
 */
final class VerticalParser$3 implements ElementListener {
    VerticalParser$3() {
        super();
    }

    @Override
    public final void end() {
        // Images are gathered first so the contents list is not changed while it is being
        // iterated.
        ArrayList arraylist = new ArrayList();
        Iterator iterator = VerticalParser.block.getContents().iterator();
        do {
            if (!iterator.hasNext())
                break;
            SlideContent slidecontent = (SlideContent) iterator.next();
            if (ImageBlock.class.isInstance(slidecontent))
                arraylist.add(slidecontent);
        } while (true);

        // move every image of the block into its own slide of the slideshow
        for (int i = 0; i < arraylist.size(); i++) {
            Block block = new Block();
            ((ArrayList) block.getContents()).add(arraylist.get(i));
            // Each slide is the block's size less its left and top margins.
            block.setSlideWidth(VerticalParser.block.getSlideWidth() - VerticalParser.block.getMarginLeft());
            block.setSlideHeight(VerticalParser.block.getSlideHeight() - VerticalParser.block.getMarginTop());
            VerticalParser.slideshow.addBlock(block);
        }

        // Images already moved into slides are removed, and the slideshow takes their place at the
        // end of the contents.
        VerticalParser.block.getContents().removeAll(arraylist);
        VerticalParser.block.getContents().add(VerticalParser.slideshow);
    }

    @Override
    public final void start(Attributes attributes) {
        VerticalParser.slideshow = VerticalParser.parseSlideshowAttributes(attributes);
    }
}
