/*
 * Callback for BillingFacade.queryPurchases. It passes the ownership flag through unchanged and
 * translates the billing status into the facade's result codes, using the same table as the
 * purchase and product details handlers.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import com.alvavex.svenbenny.billing.ProductQueryCallback;

final class ProductQueryAdapter implements ProductQueryCallback {
    final BillingFacade outer;
    final  PurchaseCheckListener listener;

    ProductQueryAdapter(BillingFacade billingfacade, PurchaseCheckListener purchasechecklistener) {
        super();
        this.outer = billingfacade;
        this.listener = purchasechecklistener;
    }

    @Override
    public void onQueryFinished(int status, boolean productOwned) {
        int code;
        // Status 0 reaches the listener as 1, 1001 as 6, and any unlisted status, such as 2, as
        // -1; unlike the other handlers, the listener is called without a null check.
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
        listener.onPurchaseCheck(code, productOwned);
    }
}
