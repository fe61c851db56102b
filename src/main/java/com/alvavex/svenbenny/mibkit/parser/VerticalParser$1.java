package com.alvavex.svenbenny.mibkit.parser;

import android.sax.StartElementListener;

import com.alvavex.svenbenny.mibkit.model.PageInfo;

import org.xml.sax.Attributes;

/**
 * Applies the page attributes of the element it listens to onto the vertical being parsed.
 */
final class VerticalParser$1 implements StartElementListener {
    final PageInfo vertical;

    VerticalParser$1(PageInfo vertical) {
        this.vertical = vertical;
    }

    @Override
    public final void start(Attributes attributes) {
        VerticalParser.parsePageAttributes(vertical, attributes);
    }
}
