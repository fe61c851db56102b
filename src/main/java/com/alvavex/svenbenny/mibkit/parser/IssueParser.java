/*
 * Builds an Issue from the issue.xml file under a base directory, using an Android SAX RootElement
 * whose listeners write into the Issue while the file is parsed. Root attributes set the version,
 * orientation, navigation mode and flags, and child text elements fill in metadata. Each listed
 * vertical adds a KeyValue to issue.verticals, one height to issue.ratios and its playlist entries
 * to issue.assets; these come from parsing that vertical's own vertical.xml through
 * VerticalParser. All listeners are registered before Xml.parse runs, and scale is read from a
 * dimension resource only after a successful parse.
 */
package com.alvavex.svenbenny.mibkit.parser;

import android.content.res.Resources;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.text.TextUtils;
import android.util.Xml;

import com.alvavex.svenbenny.mibkit.DimenRes;
import com.alvavex.svenbenny.mibkit.model.Edge;
import com.alvavex.svenbenny.mibkit.model.Issue;
import com.alvavex.svenbenny.mibkit.model.KeyValue;
import com.alvavex.svenbenny.mibkit.model.LinkMode;
import com.alvavex.svenbenny.mibkit.utils.Logger;
import com.alvavex.svenbenny.mibkit.utils.PlaylistEntry;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class IssueParser {

    /**
     * A missing attribute (null) counts as false, and any other value except "0" counts as true,
     * so "1", "yes" and even "false" all set the flag.
     */
    static boolean parseFlag(final String value) {
        return value != null && !value.equalsIgnoreCase("0");
    }

    /**
     * Returns defaultValue for null or anything Integer.valueOf rejects. For example, "320" gives
     * 320, while "12px" or "" gives the default.
     */
    static int parseIntOrDefault(final String value, final int defaultValue) {
        int result = defaultValue;
        if (value != null) {
            try {
                result = Integer.valueOf(value);
            } catch (final NumberFormatException e) {
                // no way to handle this here
            }
        }
        return result;
    }

    /**
     * Parses a given issue.xml descriptor.
     *
     * @param basePath The path.
     * @return <code>null</code> if issue.xml could not be read, the result set otherwise.
     */
    public static Issue parseIssue(final String basePath, final Resources resources) throws SAXException {
        // Created before the listeners so their closures can fill it in as each element is
        // reached.
        final Issue issue = new Issue(basePath);
        final String verticalsDir = basePath + File.separator + "verticals";

        // Final local aliases, so the anonymous listeners below can append to the issue's lists.
        final ArrayList<KeyValue> linkList = issue.verticals;
        final ArrayList<Float> heights = issue.ratios;

        final RootElement root = new RootElement("issue");
        root.setStartElementListener(new StartElementListener() {
            @Override
            public final void start(final Attributes attributes) {
                issue.version = attributes.getValue("mib-version");
                issue.orientation = attributes.getValue("orientation");
                // Boolean.parseBoolean is true only for "true" in any case, so unlike parseFlag a
                // value of "1" gives false here.
                issue.longPressOnly = Boolean.parseBoolean(attributes.getValue("long-press-only"));

                final String linkModeParam = attributes.getValue("navigation-type");
                final LinkMode linkMode;
                if (linkModeParam != null) {
                    if (linkModeParam.equalsIgnoreCase("default")) {
                        linkMode = LinkMode.Default;
                    } else if (linkModeParam.equalsIgnoreCase("manual")) {
                        linkMode = LinkMode.Manual;
                    } else if (linkModeParam.equalsIgnoreCase("links")) {
                        linkMode = LinkMode.Links;
                    } else {
                        linkMode = null;
                    }
                } else {
                    linkMode = null;
                }
                // A missing or unrecognised navigation-type falls back to Default.
                issue.linkMode = linkMode != null ? linkMode : LinkMode.Default;
                issue.pageFlipping = parseFlag(attributes.getValue("disable-jump-link-animations"));
                // Default navigation enables every Edge value, and Manual or Links enables none.
                if (issue.linkMode != LinkMode.Default) {
                    issue.edges = EnumSet.noneOf(Edge.class);
                } else {
                    issue.edges = EnumSet.allOf(Edge.class);
                }
                issue.doublePage = parseFlag(attributes.getValue("compact-verticals"));
                // Inverted flag: an absent attribute or "0" leaves the issue interactive.
                issue.interactive = !parseFlag(attributes.getValue("bookmark-disabled"));
            }
        });
        root.getChild("brand").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public final void end(final String body) {
                issue.brand = body;
            }
        });
        root.getChild("issue-guid").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public final void end(final String body) {
                issue.issueGuid = body;
            }
        });
        root.getChild("publication-date").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public final void end(final String body) {
                Logger.debug("IssueParser", "publication-date = " + body);
            }
        });
        root.getChild("description").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public final void end(final String body) {
                issue.description = body;
            }
        });
        root.getChild("short-description").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(final String body) {
                issue.shortDescription = body;
            }
        });
        root.getChild("device").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public final void end(final String body) {
                resources.getDisplayMetrics();
                issue.device = body;
                // Empty device text uses the fixed 1024x768 size in the else branch.
                if (issue.device != null && issue.device.length() > 0) {
                    Logger.info("Issue", "device: " + issue.device);

                    // the second '_'-separated part holds the size as "<height>x<width>"
                    TextUtils.StringSplitter splitter = new TextUtils.SimpleStringSplitter('_');
                    splitter.setString(issue.device);

                    int j = 0;
                    // Only the second '_'-separated part is read. For example, "tab_1024x768" sets
                    // issueHeight 1024 and issueWidth 768. If that part has no 'x' or has
                    // non-digits, a runtime exception propagates out of parseIssue.
                    for (String item : splitter) {
                        switch (j) {
                            case 1:
                                String subItems[] = item.split("x");
                                issue.issueHeight = Integer.valueOf(subItems[0]);
                                issue.issueWidth = Integer.valueOf(subItems[1]);
                                break;
                        }
                        ++j;
                    }
                } else {
                    issue.issueHeight = 1024;
                    issue.issueWidth = 768;
                }
            }
        });
        root.getChild("mib-size").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public final void end(final String body) {
                Logger.debug("IssueParser", "mib-size = " + body);
            }
        });
        final Element toc = root.getChild("toc");
        toc.setStartElementListener(new StartElementListener() {
            @Override
            public final void start(final Attributes attributes) {
                // toc UI
                final int width = parseIntOrDefault(attributes.getValue("tocViewWidth"), -1);
                final int height = parseIntOrDefault(attributes.getValue("tocViewHeight"), -1);
                // -1 marks a size that is missing or not a plain integer.
                issue.tocWidth = width;
                issue.tocHeight = height;
            }
        });
        toc.getChild("vertical").setStartElementListener(new StartElementListener() {
            @Override
            public final void start(final Attributes attributes) {
                // A vertical inside toc sets coverVertical; if there are several, the last one
                // wins.
                issue.coverVertical = new KeyValue(attributes.getValue("link"), attributes.getValue("name"));
            }
        });
        root.getChild("overlay").getChild("vertical").setStartElementListener(new StartElementListener() {
            @Override
            public final void start(final Attributes attributes) {
                // A vertical inside overlay sets tocVertical, the reverse of what the field names
                // suggest, so keep these two mappings distinct when editing.
                issue.tocVertical = new KeyValue(attributes.getValue("link"), attributes.getValue("name"));
            }
        });

        root.getChild("verticals").getChild("vertical").setStartElementListener(new StartElementListener() {
            @Override
            public final void start(final Attributes attributes) {
                final KeyValue link = new KeyValue(attributes.getValue("link"), attributes.getValue("name"));
                // The link is added before measuring, and every path below adds exactly one
                // height, so verticals and ratios stay aligned index by index.
                linkList.add(link);

                final VerticalResult result;
                try {
                    // Resolves to <basePath>/verticals/<link>/vertical.xml, measured for the
                    // device's current orientation.
                    final String verticalXml = verticalsDir + File.separator + attributes.getValue("link") + File.separator + "vertical.xml";
                    int orientation = resources.getConfiguration().orientation;
                    result = VerticalParser.measureHeight(verticalXml, orientation, basePath);
                } catch (SAXException e){
                    e.printStackTrace();
                    // A vertical that cannot be parsed adds a height of 0, so ratios stay in line
                    // with verticals.
                    heights.add(0f);
                    return;
                }

                // A null result, from a vertical.xml that cannot be read, also adds a height of 0.
                if (result == null) {
                    heights.add(0f);
                } else {
                    heights.add(result.height);
                    final List<PlaylistEntry> playlistItems = result.items;
                    if (playlistItems != null) {
                        for (PlaylistEntry item : result.items) {
                            // Assets build up across all verticals in document order, and
                            // duplicates are not removed.
                            issue.assets.add(item);
                        }
                    }
                }
            }
        });

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(basePath + File.separator + "issue.xml");
            // The file is decoded as UTF-8. Malformed XML raises SAXException, which escapes to
            // the caller, while a missing or unreadable file returns null and discards the partly
            // filled issue.
            Xml.parse(fis, Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (final IOException e) {
            return null;
        } finally {
            if (fis != null) {
                // The stream is closed on success and on failure alike.
                closeQuietly(fis);
            }
        }

        // Reached only after a successful parse, so scale is never set on the null path.
        issue.scale = resources.getDimension(DimenRes.hotZoneMargin);

        return issue;
    }

    /**
     * Closes an I/O stream quietly.
     *
     * @param stream the stream to be closed
     */
    public static void closeQuietly(final Closeable stream) {
        // A null stream is ignored, and an IOException from close is swallowed so it cannot mask
        // the caller's own result.
        if (stream != null) {
            try {
                stream.close();
            } catch (final IOException e) {
                // ignored
            }
        }
    }
}
