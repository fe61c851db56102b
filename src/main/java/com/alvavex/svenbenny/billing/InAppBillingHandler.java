/*
 * Connects the app's StoreService interface to the Google Play billing service through a bound IPC
 * interface, passing API version 3 on every remote call. initialize must run first: it loads the
 * owned-sku sets cached in SharedPreferences and starts binding to the service. The handler
 * becomes usable only when the connected service reports in-app billing as supported; every
 * overridden operation other than initialize calls checkState and throws until then. A purchase
 * starts in launchPurchaseFlow, which encodes the item type in the activity request code, and ends
 * in handleActivityResult, which parses and optionally verifies the result and submits it to
 * ServicePlusManager before telling the listener. Sku-detail and owned-item refreshes run on new
 * threads and page through the service, at most 20 skus per request or one continuation token at a
 * time.
 */
package com.alvavex.svenbenny.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.alvavex.svenbenny.serviceplus.ServicePlusManager;
import com.alvavex.svenbenny.store.StoreCallback;
import com.alvavex.svenbenny.store.StoreService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play in-app billing implementation of {@link StoreService}. It binds to the billing service, launches purchase flows and queries sku
 * details and owned items.
 */
public class InAppBillingHandler implements StoreService {

    private static final String TAG = InAppBillingHandler.class.getSimpleName();
    /**
     * Enables/Disables debug logs
     */
    public static boolean DEBUG = false;

    // Instance related data
    Context context;
    StoreCallback listener;
    /**
     * Set to true only in onServiceConnected, when isBillingSupported returns 0. Until then
     * checkState rejects every operation, so calling initialize alone does not make the handler
     * usable.
     */
    boolean initialized = false;
    /**
     * Checked by both initialize and checkState; once true, both of them throw.
     */
    boolean disposed = false;
    /**
     * While false, queryAllPurchases skips the subs query and leaves the subs result bundle empty.
     */
    boolean subscriptionsSupported = false;

    // The skus the user has bought, by item type
    Map<String, Set<String>> ownedSkus;

    // The IPC to the remote service
    IInAppBillingService service;

    // Used for checking signatures
    private String publicKey = null;
    /**
     * Turned on by initialize whenever a non-empty public key is given. handleActivityResult then
     * rejects any purchase whose signature is missing or does not verify.
     */
    private boolean verificationEnabled = false;

    // The connection to the remote service
    private ServiceConnection serviceConnection;

    public InAppBillingHandler() {
    }

    /**
     * The setup result reaches the listener through onSetupFinished. It is 1 at once when no
     * billing service matches the intent or bindService returns false; otherwise it comes later
     * from onServiceConnected. Calling this twice, or after disposal, throws
     * IllegalStateException.
     */
    @Override
    public final void initialize(Context context, String base64PublicKey, StoreCallback callback) {
        if (disposed) throw new IllegalStateException("Cannot init, handler is disposed.");
        if (initialized) throw new IllegalStateException("Handler is already initialized");
        this.context = context;
        this.listener = callback;
        this.publicKey = base64PublicKey;
        // TextUtils.isEmpty is true for both null and "", so either value leaves verification off.
        if (!TextUtils.isEmpty(this.publicKey)) {
            this.verificationEnabled = true;
        }

        //Initialize owned skus map with stored values
        this.ownedSkus = new HashMap<>();

        // getStringSet returns the supplied empty set when a key was never stored, so both map
        // entries are always present after initialize.
        SharedPreferences prefs = this.context.getSharedPreferences("owned_items", Context.MODE_PRIVATE);
        this.ownedSkus.put("inapp", prefs.getStringSet("owned_skus_inapp", new HashSet<String>()));
        this.ownedSkus.put("subs", prefs.getStringSet("owned_skus_subs", new HashSet<String>()));

        //connect to billing intent
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                service = null;
            }

            @Override
            public void onServiceConnected(ComponentName componentName, IBinder componentService) {
                // asInterface wraps the raw binder so the remote methods can be called on it.
                service = IInAppBillingService.Stub.asInterface(componentService);
                try {
                    logDebug("getPackageName() = " + InAppBillingHandler.this.context.getPackageName());
                    // Only "inapp" support is checked here; subscription support is never queried
                    // at this point.
                    int response = service.isBillingSupported(3, InAppBillingHandler.this.context.getPackageName(), "inapp");
                    // A nonzero response still reaches the listener, mapped through
                    // mapResponseCode, but initialized stays false. For example, response 3 is
                    // reported as 1.
                    if (response == 0) {
                        initialized = true;
                    }
                    if (listener != null) {
                        listener.onSetupFinished(mapResponseCode(response));
                    }
                } catch (RemoteException e) {
                    // A RemoteException is reported as 1, the same generic failure code that
                    // mapResponseCode uses for unknown responses.
                    if (listener != null) {
                        listener.onSetupFinished(1);
                    }
                    e.printStackTrace();
                }
            }
        };

        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // Confirms that a billing service exists in the Play Store package before binding. An
        // empty result reports 1 without attempting to bind.
        List<ResolveInfo> list = this.context.getPackageManager().queryIntentServices(intent, 0);
        if (!list.isEmpty()) {
            if (!this.context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                if (listener != null) {
                    listener.onSetupFinished(1);
                }
            }
        } else {
            if (listener != null) {
                listener.onSetupFinished(1);
            }
        }
    }

    /**
     * Request code 1001 marks an in-app item and 1002 a subscription, so handleActivityResult can
     * recover the item type from the request code alone. Errors that occur before the purchase
     * screen opens are reported straight to onPurchaseFinished.
     */
    @Override
    public final void launchPurchaseFlow(Activity activity, Product product, String extraData) {
        checkState();
        try {
            logDebug("Constructing buy intent for " + product.getSku() + ", item type: " + product.getType());
            // getItemType returns null for product types other than 0 and 1. The final null
            // argument is the developer payload.
            Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), product.getSku(), getItemType(product), null);
            int response = getResponseCode(buyIntentBundle);
            if (response != 0) {
                logError("Unable to buy item, Error response: " + response);
                if (listener != null) {
                    listener.onPurchaseFinished(mapResponseCode(response), null);
                }
            } else {
                // The BUY_INTENT parcelable is read only after a 0 response has been confirmed.
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                logDebug("Launching buy intent for " + product.getSku());
                IntentSender sender = pendingIntent.getIntentSender();

                // Any other product type keeps request code 0, and getItemTypeFromRequestCode
                // later maps 0 to a null item type.
                int requestCode = 0;
                switch (product.getType()) {
                    case 0:
                        requestCode = 1001;
                        break;
                    case 1:
                        requestCode = 1002;
                        break;
                }
                // The empty fill-in Intent and zero flags add nothing to the sender. The result
                // returns to the activity, which has to forward it to handleActivityResult.
                activity.startIntentSenderForResult(sender, requestCode, new Intent(), 0, 0, 0);
            }
        } catch (IntentSender.SendIntentException e) {
            logError("SendIntentException while launching purchase flow for sku " + product.getSku());
            e.printStackTrace();
            if (listener != null) {
                listener.onPurchaseFinished(1, null);
            }
        } catch (RemoteException e) {
            logError("RemoteException while launching purchase flow for sku " + product.getSku());
            e.printStackTrace();
            if (listener != null) {
                listener.onPurchaseFinished(1, null);
            }
        }
    }

    /**
     * requestCode must be the one chosen in launchPurchaseFlow, because it decides the item type
     * of the parsed purchase. On the success path the listener hears of success only after
     * ServicePlusManager calls back; a null data intent returns without calling the listener at
     * all.
     */
    @Override
    public final void handleActivityResult(final int requestCode, int resultCode, Intent data) {
        checkState();
        if (data == null) {
            logError("Null data in IAB activity result.");
            return;
        }
        // The response code may arrive as an Integer or a Long; a missing code is treated as
        // success, matching getResponseCode.
        Object responseCodeObject = data.getExtras().get("RESPONSE_CODE");
        int response;
        if (responseCodeObject == null) {
            logError("Intent with no response code, assuming OK (known issue)");
            response = 0;
        } else if (responseCodeObject instanceof Integer) {
            response = (Integer) responseCodeObject;
        } else if (responseCodeObject instanceof Long) {
            response = (int) (long) (Long) responseCodeObject;
        } else {
            logError("Unexpected type for intent response code.");
            logError(responseCodeObject.getClass().getName());
            throw new RuntimeException("Unexpected type for intent response code: " + responseCodeObject.getClass().getName());
        }

        PurchaseData purchaseData;
        final String purchaseDataJSON = data.getStringExtra("INAPP_PURCHASE_DATA");
        final String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

        // There are four outcomes. RESULT_OK with response 0 runs the full parse, verify and
        // submit path. RESULT_OK with any other response, and RESULT_CANCELED, report the mapped
        // code; for example, a cancel carrying response 1 is reported as 4. Any other result code
        // reports 1.
        if (resultCode == Activity.RESULT_OK && response == 0) {
            logDebug("Successful resultcode from purchase activity.");
            logDebug("Purchase data: " + purchaseDataJSON);
            logDebug("Data signature: " + dataSignature);
            logDebug("Extras: " + data.getExtras());
            if (purchaseDataJSON == null) {
                logError("purchaseData is null");
                if (listener != null) {
                    listener.onPurchaseFinished(1, null);
                }
            } else {
                try {
                    // The item type comes from the request code, so 1001 gives "inapp". A parse
                    // failure reports 1 and stops.
                    purchaseData = new PurchaseData(purchaseDataJSON, getItemTypeFromRequestCode(requestCode), dataSignature);
                } catch (JSONException e) {
                    logError("Failed to parse purchase data.");
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onPurchaseFinished(1, null);
                    }
                    return;
                }

                //Check signature locally
                String productId = purchaseData.sku;
                // With verification on, missing JSON, key or signature counts as a failure. A
                // failure reports 1 and returns before anything reaches ServicePlusManager.
                if (this.verificationEnabled) {
                    boolean verified;
                    if (!TextUtils.isEmpty(purchaseDataJSON) && !TextUtils.isEmpty(this.publicKey) && !TextUtils.isEmpty(dataSignature)) {
                        // The key is rebuilt from its base64 form on each verified purchase.
                        verified = PurchaseVerifier.verify(PurchaseVerifier.generatePublicKey(this.publicKey), purchaseDataJSON, dataSignature);
                    } else {
                        Log.e("IABUtil/Security", "Purchase verification failed: missing data.");
                        verified = false;
                    }
                    if (!verified) {
                        logError("Purchase signature verification FAILED for sku " + productId);
                        if (listener != null) {
                            listener.onPurchaseFinished(1, null);
                        }
                        return;
                    }
                    logDebug("Purchase signature successfully verified locally.");
                }

                // Notify ServicePlusManager
                if (ServicePlusManager.INSTANCE.isInitialized()) {
                    ServicePlusManager.Callback httpCallback = new ServicePlusManager.Callback() {
                        @Override
                        public void onSuccess() {
                            if (listener == null) {
                                return;
                            }
                            try {
                                // Re-parses the captured JSON inside the callback. Only the sku is
                                // copied into the Product handed to the listener with code 0.
                                PurchaseData purchase = new PurchaseData(purchaseDataJSON, getItemTypeFromRequestCode(requestCode), dataSignature);
                                Product product = new Product();
                                product.setSku(purchase.sku);
                                listener.onPurchaseFinished(0, product);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.onPurchaseFinished(1, null);
                            }
                        }

                        @Override
                        public void onError() {
                            if (listener != null) {
                                listener.onPurchaseFinished(1, null);
                            }
                        }
                    };
                    // toProductType turns "inapp" into "issue" and "subs" into "subscription". The
                    // JSON and signature are passed on exactly as received.
                    ServicePlusManager.INSTANCE.submitPurchase(toProductType(purchaseData.itemType), purchaseDataJSON, dataSignature, httpCallback);
                } else {
                    logDebug("ServicePlusManager is not initialized");
                    if (listener != null) {
                        listener.onPurchaseFinished(1, null);
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {
            //Purchase Result OK but in-app response fail
            logDebug("Result code was OK but in-app billing response was: " + response);
            if (listener != null) {
                listener.onPurchaseFinished(mapResponseCode(response), null);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            logDebug("Purchase canceled - Response: " + response);
            if (listener != null) {
                listener.onPurchaseFinished(mapResponseCode(response), null);
            }
        } else {
            logError("Purchase failed. Result code: " + resultCode + ". Response: " + response);
            if (listener != null) {
                listener.onPurchaseFinished(1, null);
            }
        }
    }

    /**
     * Products whose type is neither 0 nor 1 are dropped silently. The listener always gets code
     * 0, even when both queries fail and the list is empty.
     */
    @Override
    public final void querySkuDetailsAsync(final Collection<Product> products) {
        checkState();
        final ArrayList<String> inAppSkus = new ArrayList<>();
        final ArrayList<String> subsSkus = new ArrayList<>();
        for (Product product : products) {
            if (product.getType() == 0) {
                inAppSkus.add(product.getSku());
            } else if (product.getType() == 1) {
                subsSkus.add(product.getSku());
            }
        }

        // The remote calls run on a new thread, so onItemDataResult is delivered off the caller's
        // thread. It is still called, possibly with an empty list, when both queries fail.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle skusDetailsInApps = getSkuDetails("inapp", inAppSkus);
                Bundle skusDetailsSubs = getSkuDetails("subs", subsSkus);
                ArrayList<Product> skuProducts = new ArrayList<>();
                // A type whose query failed keeps code 6 and is skipped, so results from the other
                // type are still delivered.
                for (Bundle skusDetails : new Bundle[]{skusDetailsInApps, skusDetailsSubs}) {
                    if (getResponseCode(skusDetails) != 0) {
                        continue;
                    }
                    ArrayList<String> list = skusDetails.getStringArrayList("DETAILS_LIST");
                    if (list != null) {
                        for (String details : list) {
                            Product productDetails = parseProduct(details);
                            if (productDetails != null) {
                                skuProducts.add(productDetails);
                            }
                        }
                    }
                }
                if (listener != null) {
                    listener.onItemDataResult(0, skuProducts);
                }
            }
        }).start();
    }

    /**
     * Consumes skuToQuery, emptying it. The bundle starts with code 6 and flips to 0 once any
     * batch succeeds; details from successful batches are appended and failed batches are dropped.
     * For example, 45 skus are sent as batches of 20, 20 and 5. An empty list still sends one
     * request with an empty id list.
     */
    private Bundle getSkuDetails(String itemType, ArrayList<String> skuToQuery) {
        Bundle skusDetails = new Bundle();
        skusDetails.putInt("RESPONSE_CODE", 6);
        do {
            Bundle querySkus = new Bundle();
            // The billing service accepts at most 20 skus per request
            int lastRange = skuToQuery.size() > 20 ? 20 : skuToQuery.size();
            // The sublist is copied because removeAll below changes the list it is a view of.
            ArrayList<String> list = new ArrayList<>(skuToQuery.subList(0, lastRange));
            querySkus.putStringArrayList("ITEM_ID_LIST", list);
            Bundle intentDetails = null;
            try {
                intentDetails = service.getSkuDetails(3, context.getPackageName(), itemType, querySkus);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            int responseCode;
            // A RemoteException leaves intentDetails null, and that batch counts as code 2.
            responseCode = intentDetails == null ? 2 : getResponseCode(intentDetails);
            if (responseCode == 0) {
                skusDetails.putInt("RESPONSE_CODE", 0);
                ArrayList<String> responseList = skusDetails.getStringArrayList("DETAILS_LIST");
                if (responseList == null) {
                    responseList = new ArrayList<>(intentDetails.getStringArrayList("DETAILS_LIST"));
                } else {
                    responseList.addAll(intentDetails.getStringArrayList("DETAILS_LIST"));
                }
                skusDetails.putStringArrayList("DETAILS_LIST", responseList);
            }
            // removeAll also drops any duplicates of the batch's skus further along the list, so
            // each sku is queried once and the loop always shrinks the list.
            skuToQuery.removeAll(list);
        } while (!skuToQuery.isEmpty());

        logDebug("got sku details: " + skusDetails.toString());
        return skusDetails;
    }

    /**
     * Replaces the in-memory owned sets only when the in-app query returns 0; nothing here writes
     * them back to SharedPreferences or notifies the listener.
     */
    @Override
    public final void requestPurchaseUpdates() {
        checkState();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle inAppPurchases = new Bundle();
                Bundle subsPurchases = new Bundle();
                if (queryAllPurchases(inAppPurchases, subsPurchases) == 0) {
                    ArrayList<String> inAppOwned = inAppPurchases.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    if (inAppOwned != null) {
                        ownedSkus.put("inapp", new HashSet<>(inAppOwned));
                    }
                    ArrayList<String> subsOwned = subsPurchases.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    // A skipped or failed subs query leaves no item list in subsPurchases, so the
                    // previous subs set is kept.
                    if (subsOwned != null) {
                        ownedSkus.put("subs", new HashSet<>(subsOwned));
                    }
                }
            }
        }).start();
    }

    // Queries owned in-app items and, when supported, owned subscriptions
    private int queryAllPurchases(Bundle inAppResult, Bundle subsResult) {
        // The result of the subs query is ignored; the returned code reflects the in-app query
        // only.
        int response = fetchPurchases("inapp", inAppResult);
        if (response == 0 && subscriptionsSupported) {
            fetchPurchases("subs", subsResult);
        }
        return response;
    }

    /**
     * Runs the remote query on the caller's thread and blocks until it finishes. Any failure, or a
     * product type with no item type, returns false.
     */
    @Override
    public final boolean isPurchased(Product product) {
        checkState();
        Bundle intentResult = new Bundle();
        int responseCode = fetchPurchases(getItemType(product), intentResult);
        if (responseCode == 0) {
            ArrayList<String> skuList = intentResult.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            if (skuList != null) {
                return skuList.contains(product.getSku());
            }
        }
        return false;
    }

    /**
     * Pages through the owned items until the continuation token is empty, appending each page's
     * three lists to intentResult. The first page with a nonzero code returns that code at once
     * and leaves earlier pages in place. A RemoteException on the first page ends the loop with 0
     * and no lists.
     */
    private int fetchPurchases(String itemType, Bundle intentResult) {
        if (intentResult == null) throw new IllegalArgumentException("result cannot be null");

        Bundle ownedItems = null;
        String continuationToken = null;
        do {
            try {
                ownedItems = service.getPurchases(3, context.getPackageName(), itemType, continuationToken);
            } catch (RemoteException e) {
                e.printStackTrace();
                ownedItems = null;
            }

            if (ownedItems != null) {
                int responseCode = getResponseCode(ownedItems);
                if (responseCode != 0) {
                    logDebug("Failed to getPurchases (" + responseCode + ")");
                    return responseCode;
                }

                // The lists are read back from intentResult so that later pages add to what
                // earlier pages stored.
                ArrayList<String> itemList = intentResult.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseDataList = intentResult.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = intentResult.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

                if (ownedItems.containsKey("INAPP_PURCHASE_ITEM_LIST")) {
                    if (itemList == null) {
                        itemList = new ArrayList<>();
                    }
                    itemList.addAll(ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST"));
                    intentResult.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", itemList);
                }
                if (ownedItems.containsKey("INAPP_PURCHASE_DATA_LIST")) {
                    if (purchaseDataList == null) {
                        purchaseDataList = new ArrayList<>();
                    }
                    purchaseDataList.addAll(ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST"));
                    intentResult.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchaseDataList);
                }

                if (ownedItems.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
                    if (signatureList == null) {
                        signatureList = new ArrayList<>();
                    }
                    signatureList.addAll(ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST"));
                    intentResult.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatureList);
                }

                // getString returns null when no token is present, and TextUtils.isEmpty treats
                // null as the last page.
                continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
            }
        } while (!TextUtils.isEmpty(continuationToken));

        return 0;
    }

    /**
     * A missing code is treated as 0 and a Long is narrowed to int. Any other type throws a
     * RuntimeException, which is not caught on the threads started here.
     */
    private static int getResponseCode(Bundle bundle) {
        Object responseCode = bundle.get("RESPONSE_CODE");
        int code;
        if (responseCode == null) {
            logDebug("Bundle with null response code, assuming OK (known issue)");
            code = 0;
        } else if (Integer.class.isInstance(responseCode)) {
            code = (Integer) responseCode;
        } else if (Long.class.isInstance(responseCode)) {
            code = (int) (long) (Long) responseCode;
        } else {
            logError("Unexpected type for bundle response code.");
            logError(responseCode.getClass().getName());
            throw new RuntimeException("Unexpected type for bundle response code: " + responseCode.getClass().getName());
        }
        return code;
    }

    // Maps a Play billing response code to a StoreCallback result code
    static int mapResponseCode(int code) {
        int mappedCode;
        switch (code) {
            case 0:
                mappedCode = 0;
                break;
            case 1:
                mappedCode = 4;
                break;
            case 4:
                mappedCode = 5;
                break;
            case 7:
                mappedCode = 6;
                break;
            default:
                mappedCode = 1;
        }
        return mappedCode;
    }

    /**
     * optString gives "" for missing keys. Empty input or malformed JSON returns null, and
     * querySkuDetailsAsync skips null products.
     */
    private static Product parseProduct(String json) {
        Product product = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject(json);
                product = new Product();
                product.setSku(jo.optString("productId"));
                product.setPrice(jo.optString("price"));
                product.setItemType(jo.optString("type"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return product;
    }

    /**
     * Returns null for any product type other than 0 and 1.
     */
    private static String getItemType(Product product) {
        String itemType = null;
        switch (product.getType()) {
            case 0:
                itemType = "inapp";
                break;
            case 1:
                itemType = "subs";
                break;
        }
        return itemType;
    }

    /**
     * Reverses the request codes chosen in launchPurchaseFlow; any other code gives null.
     */
    private static String getItemTypeFromRequestCode(int requestCode) {
        String itemType;
        switch (requestCode) {
            case 1001:
                itemType = "inapp";
                break;
            case 1002:
                itemType = "subs";
                break;
            default:
                itemType = null;
                break;
        }
        return itemType;
    }

    /**
     * Returns null for a null type or any type other than "inapp" and "subs".
     */
    static String toProductType(String googleItemType) {
        String productType = null;
        if (googleItemType != null) {
            if (googleItemType.equals("inapp")) {
                productType = "issue";
            } else if (googleItemType.equals("subs")) {
                productType = "subscription";
            }
        }
        return productType;
    }

    /**
     * Disposal is checked before initialization, so a disposed handler always reports disposal.
     */
    private void checkState() {
        if (disposed) {
            throw new IllegalStateException(InAppBillingHandler.class.getSimpleName() + " was disposed of, so it cannot be used.");
        }
        if (!initialized) {
            throw new IllegalStateException(InAppBillingHandler.class.getSimpleName() + " was not initialized, so it cannot be used.");
        }
    }

    /**
     * Does nothing unless DEBUG is set, whereas logError always writes.
     */
    static void logDebug(String message) {
        if (DEBUG) {
            Log.d(TAG, message);
        }
    }

    private static void logError(String message) {
        Log.e(TAG, "In-app billing error: " + message);
    }
}
