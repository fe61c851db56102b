package com.alvavex.svenbenny.mibkit.parser;

import android.sax.ElementListener;

import com.alvavex.svenbenny.mibkit.model.PageInfo;

import org.xml.sax.Attributes;

/**
 * Adds HTML content to the current block when its element closes.
 */
final class VerticalParser$15 implements ElementListener {
    final PageInfo vertical;

    VerticalParser$15(PageInfo vertical) {
        this.vertical = vertical;
    }

    @Override
    public final void end() {
        VerticalParser.block.getContents().add(VerticalParser.html);
    }

    @Override
    public final void start(Attributes attributes) {
        VerticalParser.html = VerticalParser.parseHtmlAttributes(vertical, attributes);
    }
}
