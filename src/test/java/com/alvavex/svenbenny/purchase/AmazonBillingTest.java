/*
 * Drives purchases through the BillingFacade singleton against the Amazon PurchasingManager under
 * Robolectric, with TestWebService answering the server side. Each test starts the web service,
 * builds an activity, reinitializes the facade and then buys one SKU. PurchasingManager.setPaid
 * chooses what item type the store hands back, if any, and the purchase callback codes collect in
 * results. Teardown clears that choice and reinitializes the facade with 0, so one test's store
 * setup does not reach the next, and the server stops once after the class.
 */
package com.alvavex.svenbenny.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.alvavex.svenbenny.billing.Product;
import com.driven.TestWebService;
import com.alvavex.svenbenny.whitelabelapplication.BillingFacade;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.PurchasingManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Purchases through BillingFacade with the Amazon store, on the Amazon in-app purchasing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AmazonBillingTest {

    /** An issue that the web service stand-in sells on Amazon. */
    private static final String SKU = "com.driven.issue1";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Codes passed to the purchase callback, in arrival order; each test asserts the whole list,
     * so an empty list means the callback never ran.
     */
    private final List<Integer> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void startAmazonBilling() throws Exception {
        TestWebService.start(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The facade is shared across tests, so init runs again for each one and isReady must hold
        // before any purchase.
        BillingFacade.getInstance().init(app, 1);
        assertTrue(BillingFacade.isReady());
    }

    @After
    public void noStore() {
        // Clearing the paid type brings the store back to the unset state that the unpaid test
        // relies on.
        PurchasingManager.setPaid(null);
        BillingFacade.getInstance().init(app, 0);
    }

    @AfterClass
    public static void stopServer() {
        TestWebService.stop();
    }

    @Test
    public void unpaidPurchaseComesBackWithNothingOwned() {
        buy();
        // Idling the main looper runs the purchase callbacks posted to it before the ownership
        // query starts.
        shadowOf(Looper.getMainLooper()).idle();
        List<Object> check = new ArrayList<>();
        // The query's code and owned flag are appended in that order, so [1, false] means the
        // query answered once and reported nothing owned.
        BillingFacade.getInstance().queryPurchases((code, owned) -> check.addAll(Arrays.asList(code, owned)));
        shadowOf(Looper.getMainLooper()).idle();

        // a failed purchase reports nothing; the updates show nothing owned
        assertEquals(Collections.emptyList(), results);
        assertEquals(Arrays.asList(1, false), check);
    }

    @Test
    public void receiptOfAConsumableIsRefusedWithoutAskingTheServer() {
        PurchasingManager.setPaid(Item.ItemType.CONSUMABLE);

        buy();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the main looper is run here, with no wait on HTTP, so the single code 5 must come
        // from the store's answer alone.
        assertEquals(Collections.singletonList(5), results);
    }

    @Test
    public void paidPurchaseIsVerifiedByTheServer() throws Exception {
        PurchasingManager.setPaid(Item.ItemType.ENTITLED);

        buy();
        // Verification runs over HTTP off the main thread, so the test waits until a code arrives
        // instead of idling once.
        TestWebService.await(() -> !results.isEmpty());

        assertEquals(Collections.singletonList(1), results);
    }

    private void buy() {
        ProductInfo product = new ProductInfo(new Product(SKU, 0));
        // The callback ignores the product and records only the code.
        BillingFacade.getInstance().purchase(activity, product, (code, p) -> results.add(code));
    }
}
