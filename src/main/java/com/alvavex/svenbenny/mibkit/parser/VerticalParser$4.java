package com.alvavex.svenbenny.mibkit.parser;

import android.sax.ElementListener;

import com.alvavex.svenbenny.mibkit.model.BlockList;
import com.alvavex.svenbenny.mibkit.model.PageInfo;

import org.xml.sax.Attributes;

/**
 * Files the finished block into the default layout, or into the alternate layout when the page is
 * double and the type is 2.
 */
final class VerticalParser$4 implements ElementListener {
    final PageInfo vertical;
    final int type;

    VerticalParser$4(PageInfo pageInfo, int type) {
        vertical = pageInfo;
        this.type = type;
    }

    @Override
    public final void end() {
        BlockList blocklist = null;

        if (vertical.doublePage) {
            if (type == 2) {
                blocklist = vertical.altLayout;
                if (blocklist == null) {
                    blocklist = new BlockList();
                    vertical.altLayout = blocklist;
                }
            } else {
                blocklist = vertical.defaultLayout;
                if (blocklist == null) {
                    blocklist = new BlockList();
                    vertical.defaultLayout = blocklist;
                }
            }
        } else {
            blocklist = vertical.defaultLayout;
            if (blocklist == null) {
                blocklist = new BlockList();
                vertical.defaultLayout = blocklist;
            }
        }

        // A transition read earlier is applied to this block only, then cleared so later blocks do
        // not inherit it.
        if (VerticalParser.loaded) {
            VerticalParser.block.setAnimation(VerticalParser.transition);
            VerticalParser.loaded = false;
        }

        blocklist.blocks.add(VerticalParser.block);
    }

    @Override
    public final void start(Attributes attributes) {
        VerticalParser.block = VerticalParser.parseBlockAttributes(vertical, attributes);
    }
}
