package com.alvavex.svenbenny.mibkit.parser;

import android.sax.StartElementListener;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Collects heights only from elements without a hang attribute.
 */
final class VerticalParser$9 implements StartElementListener {
    final ArrayList heights;

    VerticalParser$9(ArrayList arraylist) {
        heights = arraylist;
    }

    @Override
    public final void start(Attributes attributes) {
        if (attributes.getValue("hang") == null)
            heights.add(Float.valueOf(attributes.getValue("height")));
    }
}
