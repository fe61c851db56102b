// Stand-in for Amazon In-App Purchasing v1 (com.amazon.inapp.purchasing): the receipt of a purchase.
package com.amazon.inapp.purchasing;

public final class Receipt {

    private final String sku;
    private final Item.ItemType itemType;
    private final String purchaseToken;
    private final SubscriptionPeriod subscriptionPeriod;

    Receipt(String sku, Item.ItemType itemType, String purchaseToken, SubscriptionPeriod subscriptionPeriod) {
        this.sku = sku;
        this.itemType = itemType;
        this.purchaseToken = purchaseToken;
        this.subscriptionPeriod = subscriptionPeriod;
    }

    public String getSku() {
        return sku;
    }

    public Item.ItemType getItemType() {
        return itemType;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public SubscriptionPeriod getSubscriptionPeriod() {
        return subscriptionPeriod;
    }
}
