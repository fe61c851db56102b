package com.alvavex.svenbenny.mibkit.parser;

import android.sax.ElementListener;

import com.alvavex.svenbenny.mibkit.model.PageInfo;

import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * Records each media item under its id, pointing at the block that holds it.
 */
final class VerticalParser$14 implements ElementListener {
    final HashMap map;

    final PageInfo vertical;

    VerticalParser$14(HashMap hashmap, PageInfo  vertical) {
        map = hashmap;
        this.vertical = vertical;
    }

    @Override
    public final void end() {
        VerticalParser.block.getContents().add(VerticalParser.media);
        // A repeated id replaces the earlier block.
        map.put(VerticalParser.media.getId(), VerticalParser.block);
    }

    @Override
    public final void start(Attributes attributes) {
        VerticalParser.media = VerticalParser.parseMediaAttributes(vertical, attributes);
    }
}
