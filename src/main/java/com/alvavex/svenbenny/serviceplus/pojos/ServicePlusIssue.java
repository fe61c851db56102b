/*
 * Holds one issue as parsed by Jackson from JSON, plus entitlement and up-to-date flags that come
 * from no JSON key and stay false until callers set them. Getters return stored values as they
 * are; the preview-image getter hands out the stored list itself, so changes to it alter this
 * object.
 */
package com.alvavex.svenbenny.serviceplus.pojos;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ServicePlusIssue {
    @JsonProperty("id")
    private long id;

    @JsonProperty("title")
    private String title;

    @JsonProperty("description")
    private String description;

    /**
     * Kept as the raw string; ProductInfo parses it into a Date.
     */
    @JsonProperty("released_at")
    private String released_at;

    @JsonProperty("product_identifiers")
    @JsonDeserialize(as = HashMap.class)
    private HashMap<String, String> product_identifiers;

    @JsonProperty("content_url")
    private String content_url;

    /**
     * 0 when the key is absent.
     */
    @JsonProperty("mib_id")
    private int mib_id;

    @JsonProperty("preview_images")
    private ArrayList<String> preview_images;

    @JsonProperty("additional_file_url")
    private String additional_file_url;

    private boolean isEntitled = false;

    private boolean isUpToDate = false;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getReleaseDate() {
        return released_at;
    }

    public String getContentUrl() {
        return content_url;
    }

    public int getMibId() {
        return mib_id;
    }

    public List<String> getPreviewImages() {
        return preview_images;
    }

    public String getAdditionalFileUrl() {
        return additional_file_url;
    }

    /**
     * Looks up the identifier for the given store key; null for an unknown key, and
     * product_identifiers must be present.
     */
    public String getProductIdentifier(String storeKey) {
        return product_identifiers.get(storeKey);
    }

    public boolean isEntitled() {
        return isEntitled;
    }

    public void setEntitled(boolean isEntitled) {
        this.isEntitled = isEntitled;
    }

    public boolean isUpToDate() {
        return isUpToDate;
    }

    public void setUpToDate(boolean isUpToDate) {
        this.isUpToDate = isUpToDate;
    }
}
