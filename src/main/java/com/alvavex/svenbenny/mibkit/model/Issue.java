/*
 * Mutable record of one issue: identifiers, descriptive text, layout sizes, flags and lists of
 * verticals, ratios and assets, set directly through public fields except for five private
 * strings. The constructor stores the id and creates the three lists empty, while edges stays null
 * until assigned. getVerticalValue searches verticals by key, and toString prints most text
 * fields, the sizes and the verticals list.
 */
package com.alvavex.svenbenny.mibkit.model;

import com.alvavex.svenbenny.mibkit.utils.PlaylistEntry;

import java.util.ArrayList;
import java.util.EnumSet;

public final class Issue {
    public String issueId;
    public String version;
    public String device;

    public String brand = null;
    private String directory = null;
    public String issueGuid = null;
    private String longDescription = null;
    public String shortDescription = null;
    private String title = null;
    public String description = null;
    private String slug = null;
    private String baseAssetsUrl = null;

    public String releasedAt = null;
    public String orientation = null;
    public int tocHeight;
    public int tocWidth;
    /**
     * Defaults describe a 768 wide by 1024 high page until a caller overwrites them.
     */
    public int issueHeight = 1024;
    public int issueWidth = 768;
    public float scale;
    public EnumSet<Edge> edges;
    public ArrayList<KeyValue> verticals = null;
    public KeyValue tocVertical = null;
    public KeyValue coverVertical = null;

    public ArrayList<Float> ratios = null;
    public ArrayList<PlaylistEntry> assets = null;

    public boolean pageFlipping = false;
    public boolean doublePage = false;
    public boolean interactive = true;

    public boolean longPressOnly = false;
    public LinkMode linkMode = null;


    /**
     * Constructor of Issue.
     *
     * @param issueId Id of the issue
     */
    public Issue(final String issueId) {
        this.issueId = issueId;

        // The lists start empty, so callers can add to them at once and getVerticalValue can
        // iterate without a null check.
        verticals = new ArrayList<>();
        ratios = new ArrayList<>();
        assets = new ArrayList<>();
    }

    /**
     * Scans verticals in order and returns the value of the first entry whose key equals the
     * argument, so with duplicate keys the first one wins. It returns null when nothing matches,
     * which looks the same as a match whose value is null.
     */
    public String getVerticalValue(String key) {
        for (KeyValue kv : verticals) {
            if (kv.key.equals(key))
                return kv.value;
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Labels carry an m prefix that the field names lack. issueId, scale, edges, ratios,
        // assets, linkMode and the pageFlipping, doublePage and interactive flags are left out,
        // and verticals is printed through ArrayList's own toString.
        StringBuilder builder = new StringBuilder();
        builder.append("Issue [mBrand=");
        builder.append(brand);
        builder.append(", mDirectory=");
        builder.append(directory);
        builder.append(", mIssueGUID=");
        builder.append(issueGuid);
        builder.append(", mIssueLongDescription=");
        builder.append(longDescription);
        builder.append(", mIssueShortDescription=");
        builder.append(shortDescription);
        builder.append(", mVersion=");
        builder.append(version);
        builder.append(", mDevice=");
        builder.append(device);
        builder.append(", mTitle=");
        builder.append(title);
        builder.append(", mDescription=");
        builder.append(description);
        builder.append(", mSlug=");
        builder.append(slug);
        builder.append(", mBaseAssetsUrl=");
        builder.append(baseAssetsUrl);
        builder.append(", mReleasedAt=");
        builder.append(releasedAt);
        builder.append(", mOrientation=");
        builder.append(orientation);
        builder.append(", mLongPressOnly=");
        builder.append(longPressOnly);
        builder.append(", mTocWidth=");
        builder.append(tocWidth);
        builder.append(", mTocHeight=");
        builder.append(tocHeight);
        builder.append(", mIssueHeight=");
        builder.append(issueHeight);
        builder.append(", mIssueWidth=");
        builder.append(issueWidth);
        builder.append(", mVerticals=");
        builder.append(verticals);
        builder.append("]");
        return builder.toString();
    }
}
