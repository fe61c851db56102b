package com.alvavex.svenbenny.whitelabelapplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.driven.R;
import com.alvavex.svenbenny.billing.BillingClient;
import com.alvavex.svenbenny.billing.Product;
import com.alvavex.svenbenny.billing.events.BillingManagerInitCompleteEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Billing facade over the store billing client.
 */
public class BillingFacade {
    /**
     * The field is volatile so that double-checked locking in getInstance publishes a fully
     * constructed instance.
     */
    private volatile static BillingFacade instance = null;
    static final String TAG = BillingFacade.class.getSimpleName();
    /**
     * Stays false until the init-complete event reports response code 0. Every call that needs
     * billing checks it first.
     */
    private static boolean billingReady = false;
    private static int storeType = 0;
    static BillingClient billing;

    /**
     * The client is stored in a static field, so nested adapters reach it as outer.billing.
     * Registers for the init-complete event once, before any init, so a callback that arrives
     * quickly is not missed and init may run again.
     */
    private BillingFacade() {
        billing = BillingClient.INSTANCE;
        EventBus.getDefault().register(this, BillingManagerInitCompleteEvent.class);
    }

    public static BillingFacade getInstance() {
        if (instance == null) {
            synchronized (BillingFacade.class) {
                if (instance == null) {
                    instance = new BillingFacade();
                }
            }
        }
        return instance;
    }

    /**
     * @return true if the billing manager is initialized and ready for use, false otherwise
     */
    public static boolean isReady() {
        return billingReady && BillingClient.isAvailable();
    }

    public final void init(Context context, int store) {
        BillingFacade.storeType = store;

		// Any value other than 1 or 2 is sent to the client as 0. storeType keeps the raw value,
		// which still makes getStoreKey return an empty string for it.
		switch(store) {
			case 1:
				store = 1;
				break;
			case 2:
				store = 2;
				break;
			default:
				store = 0;
				break;
		}
		BillingFacade.billing.init(store, context);
    }

    public void onEvent(BillingManagerInitCompleteEvent event) {
        billingReady = event.responseCode == 0;
    }

    /** @return the store type */
    public static int getStoreType() {
        return storeType;
    }

    /** @return the store key, "amazon" for Kindle, "google" for Google play or an empty string*/
    public static String getStoreKey() {
        switch (storeType) {
            case 1:
                return "amazon";
            case 2:
                return "google";
            default:
                return "";
        }
    }


    /** Forwards activity results to the billing client when billing is ready.
     *@param requestCode See {@link Activity#onActivityResult(int, int, Intent)}.
     *@param resultCode See {@link Activity#onActivityResult(int, int, Intent)}.
     *@param data See {@link Activity#onActivityResult(int, int, Intent)}.
     */
    public final void handleActivityResult(int requestCode, int resultCode, Intent data){
        if (isReady()) {
            billing.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Purchases a product.  This will launch a UI flow to walk the user
     * through the In-App purchase.
     *
     * @param activity the current Activity
     * @param product the current Product
     * @param listener listen for purchase events
     */
    public final void purchase(Activity activity, ProductInfo product,
            final PurchaseResultListener listener) {
        // When billing is not ready, the listener is called right away with code 99 and nothing is
        // launched.
        if (!isReady()) {
            listener.onPurchaseResult(99, product);
        } else {
            Product p = new Product(product.getProductIdentifier(), product.getType());
            billing.purchase(activity, p, new PurchaseAdapter(this, product, listener));
        }
    }

    /**
     * Retrieves the details of all products that match the productIds in {@code productIds}.
     *
     * See {@link BillingClient#fetchProductDetails} for more detail
     *
     * @param products the products to query
     * @param listener receives the product details
     */
    public final void queryProductDetails(Collection<ProductInfo> products,
            final ProductDetailsResultListener listener) {
        if (!isReady()) {
            listener.onProductDetails(99, null);
        } else {
            List<Product> productList = new ArrayList<Product>();
            for (ProductInfo product : products) {
                String productId = product.getProductIdentifier();
                // Products with an empty identifier are left out of the query, so they never
                // appear in the result map.
                if (!TextUtils.isEmpty(productId)) {
                    productList.add(new Product(productId, product.getType()));
                }
            }
            billing.fetchProductDetails(
                    productList,
                    new ProductDetailsHandler(this, listener, products, productList));
        }
    }

    /**
     * Check for previous purchases that are still owned by the user.
     */
    public final void queryPurchases(final PurchaseCheckListener listener) {
        if (!isReady()) {
            // Reports -1 here, while purchase and queryProductDetails use 99 when billing is not
            // ready.
            listener.onPurchaseCheck(-1, false);
        } else {
            billing.queryPurchases(new ProductQueryAdapter(this, listener));
        }
    }

    /**
     * Invoked at anytime to see if the supplied product is owned by the user:
     * @param product the product to check.
     * @return true if the product is owned, false if not or if billing is not ready
     */
    public final boolean isProductOwned(Product product) {
        if (!isReady()) {
            return false;
        }
        return billing.isOwned(product);
    }

    /**
     * @return the store name for the current build or device
     */
    public static String getStoreName(Context context) {
        // Build resource flags take priority over the device manufacturer check. Amazon hardware
        // is the fallback when neither flag is set.
        Resources resources = context.getResources();
        if (resources.getBoolean(R.bool.store_amazon)) {
            return "Amazon";
        } else if (resources.getBoolean(R.bool.store_google)) {
            return "GooglePlay";
        } else if (Build.MANUFACTURER.equalsIgnoreCase("Amazon")) {
            return "Amazon";
        } else {
            return "Android";
        }
    }
}
