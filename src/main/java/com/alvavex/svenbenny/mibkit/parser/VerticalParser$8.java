package com.alvavex.svenbenny.mibkit.parser;

import android.net.Uri;
import android.sax.StartElementListener;

import com.alvavex.svenbenny.mibkit.model.PageInfo;
import com.alvavex.svenbenny.mibkit.utils.PlaylistItem2;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Adds media flagged for the playlist to the result, creating the item list on first use.
 */
final class VerticalParser$8 implements StartElementListener {
    final VerticalResult mediaGroup;

    final String baseUrl;

    final PageInfo vertical;

    VerticalParser$8(VerticalResult verticalresult, String s, PageInfo pg) {
        mediaGroup = verticalresult;
        baseUrl = s;
        vertical = pg;
    }

    @Override
    public final void start(Attributes attributes) {
        // Media without the flag, or with it set to "0", is skipped.
        if (!VerticalParser.parseFlag(attributes.getValue("add-to-playlist")))
            return;

        if (mediaGroup.items == null)
            mediaGroup.items = new ArrayList<PlaylistItem2>();
        Uri src = Uri.parse(attributes.getValue("src"));
        String scheme = src.getScheme();
        Uri ref = null;
        // relative sources are resolved against the vertical's asset folder
        if (scheme != null && scheme.equals("http")) {
            ref = src;
        } else {
            // Relative sources become the base URL, the verticals folder, the vertical title, the
            // assets folder and the source joined in that order.
            ref = Uri.parse(baseUrl + VerticalParser.verticalsDir + vertical.title + VerticalParser.assetsDir + src);
        }

        PlaylistItem2 item = new PlaylistItem2();
        item.uri = ref;

        String looping = attributes.getValue("repeat-media-at-end");
        // A missing repeat attribute means the item does not loop.
        item.looping = VerticalParser.parseFlag(looping);

        mediaGroup.items.add(item);
    }
}
