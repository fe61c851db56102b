package com.alvavex.svenbenny.mibkit.parser;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

/**
 * Stores the transition for the next block that ends and marks it pending.
 */
final class VerticalParser$5 implements StartElementListener {
    VerticalParser$5() {
        super();
    }

    @Override
    public final void start(Attributes attributes) {
        VerticalParser.transition = VerticalParser.parseTransitionAttributes(attributes);
        VerticalParser.loaded = true;
    }
}
