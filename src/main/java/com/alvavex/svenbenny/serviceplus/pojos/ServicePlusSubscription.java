/*
 * Holds one subscription product as parsed by Jackson from JSON, with an up-to-date flag that no
 * JSON key sets and callers manage. Image width and height stay strings, and the primitive flags
 * read false when their keys are absent.
 */
package com.alvavex.svenbenny.serviceplus.pojos;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ServicePlusSubscription {
    @JsonProperty("id")
    private long id;

    @JsonProperty("title")
    private String title;

    @JsonProperty("description")
    private String description;

    @JsonProperty("product_identifiers")
    @JsonDeserialize(as = HashMap.class)
    private HashMap<String, String> product_identifiers;

    @JsonProperty("available")
    private boolean available;

    @JsonProperty("display_in_issues_grid")
    private boolean display_in_issues_grid;

    /**
     * ProductInfo replaces any "<width>" and "<height>" placeholders in these URLs.
     */
    @JsonProperty("secondary_images")
    private ArrayList<String> secondary_images;

    @JsonProperty("image_width")
    private String image_width;

    @JsonProperty("image_height")
    private String image_height;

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

    /**
     * Null for an unknown store key; product_identifiers must be present or the lookup throws
     * NullPointerException.
     */
    public String getProductIdentifier(String storeKey) {
        return product_identifiers.get(storeKey);
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean displayInIssuesGrid() {
        return display_in_issues_grid;
    }

    public List<String> getSecondaryImages() {
        return secondary_images;
    }

    public String getImageWidth() {
        return image_width;
    }

    public String getImageHeight() {
        return image_height;
    }

    public boolean isUpToDate() {
        return isUpToDate;
    }

    public void setUpToDate(boolean isUpToDate) {
        this.isUpToDate = isUpToDate;
    }
}
