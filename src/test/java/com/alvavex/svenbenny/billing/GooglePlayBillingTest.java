/*
 * Drives BillingFacade purchases against an in-process InAppBillingService, which the setup makes
 * answer the Play store's billing bind intent, with TestWebService running for the server-side
 * check. Each test initialises the facade and calls purchase with a callback that appends the
 * result code to results. It then reads the purchase intent the activity was asked to launch and
 * hands it back through handleActivityResult. An unpaid store yields -1, tampered or unreadable
 * signed data yields -1, and untouched signed data yields 1. The facade is a singleton, so
 * teardown reinitialises it with store type 0 before the next test.
 */
package com.alvavex.svenbenny.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.util.Base64;

import com.alvavex.svenbenny.whitelabelapplication.BillingFacade;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.android.vending.billing.InAppBillingService;
import com.driven.R;
import com.driven.TestWebService;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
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
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

/** Purchases through BillingFacade with the Google Play store, on the Play billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayBillingTest {

    /** An issue that the web service stand-in sells on Google Play. */
    private static final String SKU = "com.driven.issue1";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Binding the billing intent connects to this object, and setPaid on it decides whether
     * purchases come back signed.
     */
    private final InAppBillingService playStore = new InAppBillingService(app);
    /**
     * Callback result codes in arrival order; each test asserts the whole list.
     */
    private final List<Integer> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void installPlayStore() throws Exception {
        TestWebService.start(app);
        // Without a resolve entry for this intent in the package manager and a service for its
        // component, the facade would find no billing service to bind.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = InAppBillingService.class.getName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), playStore);
        // Purchases launch their purchase screen from this activity, whose shadow keeps the last
        // intent sender request for purchaseScreenResult and finishPurchase.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void noStore() {
        // Leaves the shared facade with store type 0 so no test inherits a bound Play store.
        BillingFacade.getInstance().init(app, 0);
    }

    @AfterClass
    public static void stopServer() {
        TestWebService.stop();
    }

    @Test
    public void unpaidPurchaseComesBackNotPurchased() {
        // playStore has not been given a key through setPaid, and the -1 is already in results
        // when buy returns, with no purchase result delivered.
        startGoogleBilling(app);

        buy();

        assertEquals(Collections.singletonList(-1), results);
        assertFalse(BillingFacade.getInstance().isProductOwned(new Product(SKU, 0)));
    }

    @Test
    public void signatureCheckRefusesTamperedAndUnreadablePurchaseData() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // The public half goes into brand_google_public_key for the facade's signature check; the
        // private half lets playStore sign purchase data.
        startGoogleBilling(withGooglePublicKey(keys));
        playStore.setPaid(keys.getPrivate());

        buy();
        Intent tampered = purchaseScreenResult();
        // issue2 is sold too, so only the signature check stops it
        tampered.putExtra("INAPP_PURCHASE_DATA", tampered.getStringExtra("INAPP_PURCHASE_DATA").replace("issue1", "issue2"));
        // The signature was made over the issue1 data, so the altered text no longer matches it
        // and the purchase reports -1.
        finishPurchase(tampered);
        buy();
        Intent unreadable = purchaseScreenResult();
        // Text that is not JSON is refused as well, giving the second -1.
        unreadable.putExtra("INAPP_PURCHASE_DATA", "not json");
        finishPurchase(unreadable);

        assertEquals(Arrays.asList(-1, -1), results);
    }

    @Test
    public void paidPurchasePassesTheSignatureCheckAndTheServerVerifiesIt() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        startGoogleBilling(withGooglePublicKey(keys));
        playStore.setPaid(keys.getPrivate());

        buy();
        // The signed data arrives unchanged, so it passes the signature check and the server
        // verification reports 1.
        finishPurchase(purchaseScreenResult());
        buy("com.driven.issue2"); // a second purchase comes back with its own data
        assertTrue(purchaseScreenResult().getStringExtra("INAPP_PURCHASE_DATA").contains("com.driven.issue2"));

        // The second purchase was never finished, so results still holds only the first code.
        assertEquals(Collections.singletonList(1), results);
    }

    private void startGoogleBilling(Context context) {
        BillingFacade.getInstance().init(context, 2);
        // Idling the main looper runs the pending service connection callback; only then does
        // isReady hold.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BillingFacade.isReady());
    }

    private void buy() {
        buy(SKU);
    }

    private void buy(String sku) {
        ProductInfo product = new ProductInfo(new Product(sku, 0));
        // Only the result code is recorded; the product passed back is ignored.
        BillingFacade.getInstance().purchase(activity, product, (code, p) -> results.add(code));
    }

    /** What the purchase screen that BUY_INTENT opened returns. */
    private Intent purchaseScreenResult() {
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        // The saved intent is copied so the tests can change its extras without touching the one
        // the shadow keeps.
        return new Intent(shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent());
    }

    /** Delivers the purchase screen's result as WhiteLabelActivity.onActivityResult does. */
    private void finishPurchase(Intent data) throws Exception {
        int before = results.size();
        // The request code is the one purchase used for its intent sender, so handleActivityResult
        // matches it to that purchase.
        int requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;
        BillingFacade.getInstance().handleActivityResult(requestCode, Activity.RESULT_OK, data);
        // The result can come after handleActivityResult returns, so this waits until the callback
        // has added one more code.
        TestWebService.await(() -> results.size() > before);
    }

    /** The app as built with a Google Play public key in brand_google_public_key. */
    private Context withGooglePublicKey(KeyPair keys) {
        // The X.509-encoded public key as one line of Base64.
        String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        Resources res = app.getResources();
        // Answers the key for brand_google_public_key and defers every other string to the app's
        // resources.
        Resources keyed = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.brand_google_public_key ? key : super.getString(id);
            }
        };
        // Only getResources differs from the app, so the facade reads the key while everything
        // else comes from the application.
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return keyed;
            }
        };
    }
}
