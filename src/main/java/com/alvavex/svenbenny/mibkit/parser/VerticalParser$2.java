package com.alvavex.svenbenny.mibkit.parser;

import android.sax.ElementListener;

import com.alvavex.svenbenny.mibkit.model.ImageBlock;
import com.alvavex.svenbenny.mibkit.model.SlideContent;

import java.util.HashMap;
import java.util.Iterator;

import org.xml.sax.Attributes;

/**
 * Attaches a popup to the current block and registers that block under its name.
 */
final class VerticalParser$2 implements ElementListener {
    final HashMap map;

    VerticalParser$2(HashMap hashmap) {
        map = hashmap;
    }

    @Override
    public final void end() {
        VerticalParser.block.setOverlay(VerticalParser.popup);
        // A repeated name replaces the earlier entry.
        map.put(VerticalParser.block.getName(), VerticalParser.block);
        Iterator iterator = VerticalParser.block.getContents().iterator();

        do {
            if (!iterator.hasNext())
                break;
            SlideContent slidecontent = (SlideContent) iterator.next();
            // When several images are present, the last one's URI wins as the popup url.
            if (ImageBlock.class.isInstance(slidecontent))
                VerticalParser.popup.url = slidecontent.getUri().toString();
        } while (true);
        return;
    }

    @Override
    public final void start(Attributes attributes) {
        VerticalParser.popup = VerticalParser.parsePopupAttributes(VerticalParser.block, attributes);
    }
}
