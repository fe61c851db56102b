package com.alvavex.svenbenny.billing;

/**
 * A store product: its sku, type (0 in-app item, 1 subscription, -1 unknown) and the store's
 * localized price.
 */
public class Product {

    private String sku;
    /**
     * -1 when built without a type; see parseType for the other values.
     */
    private int type;
    private String price;

    public Product() {
        // No sku, no price and an unknown type; fill it in with the setters.
        this(null, -1, null);
    }

    public Product(String sku) {
        this(sku, -1, null);
    }

    public Product(String sku, int type) {
        this(sku, type, null);
    }

    public Product(String sku, int type, String price) {
        this.sku = sku;
        this.type = type;
        this.price = price;
    }

    public final String getSku() {
        return sku;
    }

    public final void setSku(String sku) {
        this.sku = sku;
    }

    public final int getType() {
        return type;
    }

    public final String getPrice() {
        return price;
    }

    public final void setPrice(String price) {
        this.price = price;
    }

    /** Sets the type from a Google Play item type ("inapp" or "subs"). */
    public final void setItemType(String itemType) {
        // For example, "subs" sets 1 and an unknown type sets -1.
        this.type = parseType(itemType);
    }

    /**
     * @return 0 for "inapp", 1 for "subs", -1 for any other item type
     */
    public static int parseType(String itemType) {
        // The literal comes first so that a null item type gives -1 instead of throwing.
        if ("inapp".equals(itemType)) {
            return 0;
        } else if ("subs".equals(itemType)) {
            return 1;
        }
        return -1;
    }
}
