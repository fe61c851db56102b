package com.alvavex.svenbenny.whitelabelapplication;

import com.alvavex.svenbenny.billing.Product;

import java.util.Map;

/** Interface to observe products details results
 */
public interface ProductDetailsResultListener {
    /** On product details result
     * @param code the result code
     * @param details product details for all product ids found
     */
    public void onProductDetails(int code, Map<Long, Product> details);
}
