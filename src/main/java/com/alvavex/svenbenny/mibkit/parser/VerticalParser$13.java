package com.alvavex.svenbenny.mibkit.parser;

import android.sax.ElementListener;

import org.xml.sax.Attributes;

/**
 * Adds a clickable area to the current block when its element closes.
 */
final class VerticalParser$13 implements ElementListener {
    VerticalParser$13() {
        super();
    }

    @Override
    public final void end() {
        VerticalParser.block.getContents().add(VerticalParser.clickableArea);
    }

    @Override
    public final void start(Attributes attributes) {
        VerticalParser.clickableArea = VerticalParser.parseFlagAttributes(attributes);
    }
}
