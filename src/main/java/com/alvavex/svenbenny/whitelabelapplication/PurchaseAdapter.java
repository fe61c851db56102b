/*
 * Callback for a purchase started by BillingFacade.purchase. It keeps the caller's ProductInfo so
 * the listener gets back the same object it passed in, along with the billing status translated
 * into the facade's result codes.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import com.alvavex.svenbenny.billing.PurchaseCallback;
import com.alvavex.svenbenny.mibkit.utils.Logger;

final class PurchaseAdapter implements PurchaseCallback {
    final BillingFacade outer;
    ProductInfo product;
    PurchaseResultListener listener;

    public PurchaseAdapter(BillingFacade billingfacade, ProductInfo product,
                    PurchaseResultListener listener) {
        super();
        this.outer = billingfacade;
        this.product = product;
        this.listener = listener;
   }

    @Override
    public void onPurchaseFinished(int status) {
        if (listener != null) {
            int code;
            // Statuses 0, 4, 5, 6, 3 and 1001 become 1, 2, 3, 4, 5 and 6, and any other status
            // becomes -1, which differs from the 99 the facade reports when billing isn't ready.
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
            listener.onPurchaseResult(code, product);
        } else {
            // With no listener the result is only logged, with the product included for tracing.
            Logger.warn(BillingFacade.TAG, "Purchase is complete but has no listener. product: " + product);
        }
    }
}
