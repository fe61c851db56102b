package com.alvavex.svenbenny.mibkit.parser;

import android.sax.ElementListener;

import com.alvavex.svenbenny.mibkit.model.PageInfo;

import org.xml.sax.Attributes;

/**
 * Adds the current block to the current slide when its element closes.
 */
final class VerticalParser$7 implements ElementListener {
    final PageInfo vertical;

    VerticalParser$7(PageInfo vertical) {
        this.vertical = vertical;
    }

    @Override
    public final void end() {
        VerticalParser.slide.getBlocks().add(VerticalParser.block);
    }

    @Override
    public final void start(Attributes attributes) {
        VerticalParser.block = VerticalParser.parseBlockAttributes(vertical, attributes);
    }
}
