/*
 * Checks that the application as configured starts BillingFacade with store type 0 and not ready,
 * and that a purchase then answers through its callback with code 99.
 */
package com.alvavex.svenbenny.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.alvavex.svenbenny.whitelabelapplication.BillingFacade;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** As built, neither store_amazon nor store_google is set. */
@RunWith(RobolectricTestRunner.class)
public class NoStoreTest {

    @Test
    public void appStartsWithoutAStoreAndPurchasesAnswerNotReady() {
        // WhiteLabelApplication.onCreate has initialised BillingFacade from the flags
        assertEquals(0, BillingFacade.getStoreType());
        assertFalse(BillingFacade.isReady());

        List<Integer> results = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback has already run with 99 by the time purchase returns, so the list can be
        // checked straight after.
        BillingFacade.getInstance().purchase(activity, new ProductInfo(new Product("com.driven.issue1", 0)),
                (code, product) -> results.add(code));

        assertEquals(Collections.singletonList(99), results);
    }
}
