package com.alvavex.svenbenny.mibkit.parser;

import android.sax.StartElementListener;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Collects every height attribute as it is met; a missing or non-numeric value throws.
 */
final class VerticalParser$10 implements StartElementListener {
    final ArrayList heights;

    VerticalParser$10(ArrayList arraylist) {
        heights = arraylist;
    }

    @Override
    public final void start(Attributes attributes) {
        heights.add(Float.valueOf(attributes.getValue("height")));
    }
}
