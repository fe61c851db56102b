/*
 * Maps the library listing JSON onto id lists, featured content, banners, active and expired
 * subscription entries and categories, and exposes them through getters that turn the nested
 * private types into plain ids or strings. Missing sections are handled unevenly: some getters
 * return null or a sentinel, getCategories returns an empty list, and others need their list
 * present. The up-to-date flag comes from no JSON key and is set by callers.
 */
package com.alvavex.svenbenny.serviceplus.pojos;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Library {
    @JsonProperty("available_issues")
    private List<Long> available_issues;
    public List<Long> getAvailableIssues() {
        return available_issues;
    }

    @JsonProperty("entitlements")
    private List<Long> entitlements;
    public List<Long> getEntitlements() {
        return entitlements;
    }

    @JsonProperty("featured_content")
    private FeaturedContent featured_content;
    public String getFeaturedContentType() {
        return featured_content != null ? featured_content.content_type : null;
    }
    public long getFeaturedContentId() {
        // Returns -1 when there is no featured content; hasFeaturedContent tells the two cases
        // apart.
        return featured_content != null ? featured_content.id : -1;
    }
    private static class FeaturedContent {
        @JsonProperty("content_type")
        private String content_type;
        @JsonProperty("id")
        private long id;
    }
    public boolean hasFeaturedContent() {
        return featured_content != null;
    }

    @JsonProperty("available_subscription_products")
    private List<Long> available_subscription_products;
    public List<Long> getAvailableSubscriptionProducts() {
        return available_subscription_products;
    }

    @JsonProperty("banners")
    private List<Banner> banners;
    public List<Banner> getBanners() {
        return banners;
    }

    @JsonProperty("active_subscription_products")
    private List<SubscriptionProduct> active_subscription_products;
    private static class SubscriptionProduct {
        @JsonProperty("id")
        private long id;
        @JsonProperty("expires_at")
        private String expires_at;
    }
    /**
     * Builds a new id list on each call, in JSON order; active_subscription_products must be
     * present, otherwise the loop throws NullPointerException.
     */
    public List<Long> getActiveSubscriptionProducts() {
        List<Long> ids = new ArrayList<Long>();
        for (SubscriptionProduct product : active_subscription_products) {
            ids.add(product.id);
        }
        return ids;
    }
    /**
     * Linear search returning the first entry whose id equals productId (widened to long); null
     * when none matches.
     */
    public String getSubscriptionExpiryDate(int productId) {
        for (SubscriptionProduct product : active_subscription_products) {
            if (product.id == productId) {
                return product.expires_at;
            }
        }
        return null;
    }

    /**
     * The JSON key is "expiry_dates" even though the field is named expired_products.
     */
    @JsonProperty("expiry_dates")
    private List<ExpiredProduct> expired_products;
    private static class ExpiredProduct {
        @JsonProperty("issue_id")
        private long issue_id;
        @JsonProperty("expires_at")
        private String expires_at;
    }
    /**
     * Returns null, not an empty list, when the expiry_dates key was absent; an empty JSON array
     * gives an empty list.
     */
    public List<Long> getExpiredProducts() {
        List<Long> out = null;
        if (expired_products != null) {
            out = new ArrayList<Long>();
            for (ExpiredProduct p : expired_products) {
                out.add(p.issue_id);
            }
        }
        return out;
    }
    public String getExpiredProductExpiryDate(long issueId) {
        if (expired_products != null) {
            Iterator<ExpiredProduct> iterator = expired_products.iterator();
            while (iterator.hasNext()) {
                ExpiredProduct p = iterator.next();
                if (p.issue_id == issueId) {
                    return p.expires_at;
                }
            }
        }
        return null;
    }

    //Categories
    @JsonProperty("categories")
    @JsonDeserialize(as=HashMap.class)
    private HashMap<String, List<Long>> categories;
    /**
     * Returns a fresh list of category names in HashMap key order, which is unspecified; empty
     * when the categories key was absent.
     */
    public List<String> getCategories() {
        List<String> out = new ArrayList<String>();
        if (categories != null) {
            out.addAll(categories.keySet());
        }
        return out;
    }
    /**
     * Null for an unknown category name; unlike getCategories, this needs categories present.
     */
    public List<Long> getIssuesInCategory(String category) {
        return categories.get(category);
    }

    @JsonProperty("banner_display_time")
    private int banner_display_time;
    public int getBannerDisplayTime() {
        return banner_display_time;
    }

    private boolean isUpToDate = false;
    public boolean isUpToDate() {
        return isUpToDate;
    }
    public void setUpToDate(boolean isUpToDate) {
        this.isUpToDate = isUpToDate;

    }
}
