/*
 * Flattens an issue, a subscription or a billing product into one Parcelable value that can travel
 * in an Android Parcel. Each setFrom method fills only its own fields, so setFromProduct applied
 * on top of an issue or subscription adds the store price while replacing the identifier and type.
 * Type is 0 for issues and 1 for subscriptions, matching parseType; a billing product brings its
 * own type. Fields round-trip through writeToParcel and the Parcel constructor, which must keep
 * the same order.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvavex.svenbenny.billing.Product;
import com.alvavex.svenbenny.serviceplus.ServicePlusManager;
import com.alvavex.svenbenny.serviceplus.pojos.ServicePlusIssue;
import com.alvavex.svenbenny.serviceplus.pojos.ServicePlusSubscription;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ProductInfo implements Parcelable {

    private String title;
    private String description;
    private String price;
    private String productIdentifier;
    private long id;
    private int type;
    private boolean entitled;
    private int mibId;

    private  boolean available;
    private boolean displayInIssuesGrid;
    private String imageWidth;
    private String imageHeight;


    private String contentUrl;

    private String localPath;
    private List<String> previewImages;
    private Date releaseDate;

    /**
     * Uses -1 as the unset marker for id, type and mibId; the other constructors leave the fields
     * they don't set at Java defaults, so a ProductInfo built from a Product alone has id 0, not
     * -1.
     */
    public ProductInfo() {
        title = null;
        price = null;
        productIdentifier = null;
        id = -1;
        type = -1;
        entitled = false;
        mibId = -1;
        contentUrl = null;
        previewImages = null;
        available = false;
        displayInIssuesGrid = false;
        imageWidth = null;
        imageHeight = null;
        releaseDate = null;
    }

    public ProductInfo(ServicePlusIssue issue) {
        setFromIssue(issue);
    }

    public ProductInfo(ServicePlusSubscription sub) {
        setFromSubscription(sub);
    }

    public ProductInfo(Product product) {
        setFromProduct(product);
    }

    /**
     * Overwrites only type, price and identifier; title, id and the rest keep whatever an earlier
     * setFrom call stored.
     */
    public final void setFromProduct(Product product) {
        type = product.getType();
        price = product.getPrice();
        productIdentifier = product.getSku();
    }

    public final void setFromIssue(ServicePlusIssue issue) {
        title = issue.getTitle();
        description = issue.getDescription();
        // Its return value is discarded; the store key comes from the static getStoreKey.
        BillingFacade.getInstance();
        // Null when the issue has no identifier for the current store key.
        productIdentifier = issue.getProductIdentifier(BillingFacade.getStoreKey());
        id = issue.getId();
        type = 0;
        entitled = issue.isEntitled();
        mibId = issue.getMibId();
        contentUrl = issue.getContentUrl();
        // localPath is filled only once ServicePlusManager is initialized; otherwise it keeps its
        // earlier value, null on a new object.
        if (ServicePlusManager.INSTANCE.isInitialized()) {
            localPath = ServicePlusManager.INSTANCE.getIssueImageUrl(id, true);
        }
        // A fresh list is always assigned, so getPreviewImages does not return null after this
        // call even when the issue has no images.
        previewImages = new ArrayList<String>();
        if (issue.getPreviewImages() != null) {
            previewImages.addAll(issue.getPreviewImages());
        }

        // The date is parsed in UTC, as its trailing 'Z' says. On a parse failure, releaseDate
        // keeps its previous value.
        if (issue != null && issue.getReleaseDate() != null) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                releaseDate = format.parse(issue.getReleaseDate());
            } catch (ParseException pe) {
                pe.printStackTrace();
            }
        }
    }

    public final void setFromSubscription(ServicePlusSubscription sub) {
        title = sub.getTitle();
        description = sub.getDescription();
        BillingFacade.getInstance();
        productIdentifier = sub.getProductIdentifier(BillingFacade.getStoreKey());
        id = sub.getId();
        // releaseDate is not set here, so a new subscription ProductInfo has none and sorts as
        // undated.
        type = 1;
        available = sub.isAvailable();
        displayInIssuesGrid = sub.displayInIssuesGrid();
        imageWidth = sub.getImageWidth();
        imageHeight = sub.getImageHeight();

        if (ServicePlusManager.INSTANCE.isInitialized()) {
            localPath = ServicePlusManager.INSTANCE.getSubscriptionImageUrl(id, true);
        }

        previewImages = new ArrayList<String>();
        if (sub.getSecondaryImages() != null) {
            for (String imageUrl : sub.getSecondaryImages()) {
                // Each secondary image URL gets a fixed width of 344 and an empty height, e.g.
                // "a/<width>x<height>.jpg" becomes "a/344x.jpg".
                String normalUrl = imageUrl.replace("<width>", "344").replace("<height>", "");
                previewImages.add(normalUrl);
            }
        }
    }

    public final String getTitle() {
        return title;
    }

    public final String getDescription() {
        return description;
    }

    public final String getPrice() {
        return price;
    }

    public final String getProductIdentifier() {
        return productIdentifier;
    }

    public final void setId(long aValue) {
        id = aValue;
    }

    public final long getId() {
        return id;
    }

    public final void setType(int aValue) {
        type = aValue;
    }

    public final int getType() {
        return type;
    }

    public final void setEntitled(boolean aValue) {
        entitled = aValue;
    }

    public final boolean isEntitled() {
        return entitled;
    }

    public final int getMibId() {
        return mibId;
    }

    public final String getContentUrl() {
        return contentUrl;
    }

    public final String getLocalPath() {
        return localPath;
    }

    public final List<String> getPreviewImages() {
        return previewImages;
    }

    public final Date getReleaseDate() {
        return releaseDate;
    }

    //Parcelable
    protected ProductInfo(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them; adding or moving a field on
        // one side only misaligns every later read.
        title = in.readString();
        description = in.readString();
        price = in.readString();
        productIdentifier = in.readString();
        id = in.readLong();
        type = in.readInt();
        // Booleans travel as one byte each, 1 for true and 0 for false.
        entitled = in.readByte() != 0;
        mibId = in.readInt();
        contentUrl = in.readString();
        localPath = in.readString();
        previewImages = new ArrayList<String>();
        in.readList(previewImages, null);
        available = in.readByte() != 0;
        displayInIssuesGrid = in.readByte() != 0;
        imageWidth = in.readString();
        imageHeight = in.readString();
        long date = in.readLong();
        // -1 stands for a missing release date, mirroring writeToParcel.
        releaseDate = date != -1 ? new Date(date) : null;

    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(price);
        dest.writeString(productIdentifier);
        dest.writeLong(id);
        dest.writeInt(type);
        dest.writeByte((byte) (entitled ? 1 : 0));
        dest.writeInt(mibId);
        dest.writeString(contentUrl);
        dest.writeString(localPath);
        dest.writeList(previewImages);
        dest.writeByte((byte) (available ? 1 : 0));
        dest.writeByte((byte) (displayInIssuesGrid ? 1 : 0));
        dest.writeString(imageWidth);
        dest.writeString(imageHeight);
        // Dates are sent as epoch milliseconds; null becomes -1.
        dest.writeLong(releaseDate != null ? releaseDate.getTime() : -1);
    }

    /**
     * Required by Parcelable; rebuilds instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<ProductInfo> CREATOR = new Parcelable.Creator<ProductInfo>() {
        @Override
        public ProductInfo createFromParcel(Parcel in) {
            return new ProductInfo(in);
        }

        @Override
        public ProductInfo[] newArray(int size) {
            return new ProductInfo[size];
        }
    };

    /**
     * Tries Product.parseType first; only when it gives -1 does the fallback apply, where "issue"
     * maps to 0, "subscription" to 1, and any other string or null stays -1.
     */
    public static int parseType(String type) {
        int out = Product.parseType(type);
        if (out == -1 && type != null) {
            if (type.equals("issue")) {
                out = 0;
            } else if (type.equals("subscription")) {
                out = 1;
            }
        }

        return out;
    }

    @Override
    public String toString() {
        // Lists only title, price, identifier, id and type, under m-prefixed labels.
        return "ProductInfo{" +
                "mTitle='" + title + '\'' +
                ", mPrice='" + price + '\'' +
                ", mProductIdentifier='" + productIdentifier + '\'' +
                ", mId=" + id +
                ", mType=" + type +
                '}';
    }
}
