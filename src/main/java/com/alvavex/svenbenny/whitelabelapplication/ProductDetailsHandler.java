/*
 * Turns the billing client's product details into the result that callers of
 * BillingFacade.queryProductDetails receive. The caller's ProductInfo objects are indexed by
 * identifier. Each returned Product is then keyed by the matching ProductInfo's id, and the
 * billing status is translated into the facade's result codes. Status 2 repeats the same query
 * instead of reporting.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import com.alvavex.svenbenny.billing.Product;
import com.alvavex.svenbenny.billing.ProductDetailsListener;
import com.alvavex.svenbenny.mibkit.utils.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

final class ProductDetailsHandler implements ProductDetailsListener {
    final BillingFacade outer;
    ProductDetailsResultListener listener;
    Map<String, ProductInfo> productsById;
    Collection<Product> products;

    public ProductDetailsHandler(BillingFacade billingfacade,
            ProductDetailsResultListener listener, Collection<ProductInfo> products,
            Collection<Product> appleProductsIds) {
        super();
        this.outer = billingfacade;
        this.listener = listener;
        // With duplicate identifiers the last ProductInfo wins; the map holds every product the
        // caller passed, including those with empty identifiers that the facade left out of the
        // query.
        this.productsById = new HashMap<String, ProductInfo>();
        for (ProductInfo product : products) {
            this.productsById.put(product.getProductIdentifier(), product);
        }
        // Kept so that a retry sends exactly the list used by the first query.
        this.products = appleProductsIds;
    }

    @Override
    public void onProductDetailsFinished(int status, Collection<Product> appleProductDetails) {
        if (listener != null) {
            // A retry reuses this same handler, so the listener hears nothing until a status other
            // than 2 comes back.
            if (status == 2) {
                // retry
                outer.billing.fetchProductDetails(products, this);
            } else {
                Map<Long, Product> productDetails = new HashMap<Long, Product>();
                if (appleProductDetails != null) {
                    for (Product appleProductDetail : appleProductDetails) {
                        // Returned details whose SKU matches no ProductInfo are dropped, and a
                        // null collection yields an empty map rather than null.
                        ProductInfo product = productsById.get(appleProductDetail.getSku());
                        if (product != null) {
                            productDetails.put(product.getId(), appleProductDetail);
                        }
                    }
                }

                int code;
                // Same table as the purchase and ownership adapters: 0 becomes 1, 4 becomes 2, 5
                // becomes 3, 6 becomes 4, 3 becomes 5, 1001 becomes 6, and anything else -1;
                // status 5, for example, reaches the listener as 3.
                switch(status) {
                    case 0:
                        code = 1;
                        break;
                    case 5:
                        code = 3;
                        break;
                    case 4:
                        code = 2;
                        break;
                    case 3:
                        code = 5;
                        break;
                    case 6:
                        code = 4;
                        break;
                    case 1001:
                        code = 6;
                        break;
                    default:
                        code = -1;
                        break;
                }

                listener.onProductDetails(code, productDetails);
            }
        } else {
            // Without a listener there is nobody to report to, and no retry is made even for
            // status 2.
            Logger.warn(BillingFacade.TAG, "ProductDetails is complete but has no listener.");
        }
    }
}
