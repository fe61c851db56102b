/*
 * A process-wide client for a remote content service. initialize sets up storage directories, a
 * user-agent header and any cached library. The fetch, purchase and download methods then call
 * versioned endpoints under a base URL. Results reach callers through EventBus events or per-call
 * callbacks. Issues, subscriptions, the library and the app config are kept as JSON files in one
 * cache directory; the protected save methods write them and the private load methods read them
 * back, treating a file modified less than twenty minutes ago as up to date. Nearly every public
 * method requires initialize first, and most network calls also require the appConfigLoaded flag,
 * which this class only reads.
 */
package com.alvavex.svenbenny.serviceplus;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.alvavex.svenbenny.serviceplus.events.ServicePlusBaseEvent;
import com.alvavex.svenbenny.serviceplus.events.ServicePlusGetAppConfigCompleteEvent;
import com.alvavex.svenbenny.serviceplus.events.ServicePlusGetLibraryCompleteEvent;
import com.alvavex.svenbenny.serviceplus.events.ServicePlusInitCompleteEvent;
import com.alvavex.svenbenny.serviceplus.pojos.AppConfig;
import com.alvavex.svenbenny.serviceplus.pojos.Library;
import com.alvavex.svenbenny.serviceplus.pojos.ServicePlusIssue;
import com.alvavex.svenbenny.serviceplus.pojos.ServicePlusSubscription;

import org.apache.http.HttpStatus;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class ServicePlusManager {
    /**
     * Eager singleton. The private constructor and the clone override that always throws keep this
     * the only instance.
     */
    public static final ServicePlusManager INSTANCE = new ServicePlusManager();
    static final String TAG = ServicePlusManager.class.getSimpleName();
    /**
     * Name of the preferences file that holds the server's expiry-date JSON. saveExpiredIssues
     * writes it and loadLibrary reads it.
     */
    static final String EXPIRED_ISSUES_PREF = "Expired_issues_pref";
    static final String EXPIRED_ISSUES_KEY = "Expired_issues_key";
    /**
     * One mapper shared by every load and save. The constructor sets it to ignore unknown
     * properties, so extra server fields do not make parsing into the pojos fail.
     */
    final ObjectMapper objectMapper = new ObjectMapper();
    Library library;
    AppConfig appConfig;
    Context context;
    /**
     * Guards that stop fetchLibrary and fetchAppConfig from starting a second request. They are
     * package-visible; within this class they are only ever set to true.
     */
    boolean libraryRequestPending = false;
    boolean appConfigRequestPending = false;
    /**
     * Gates most endpoints. When false, the methods below throw, return early or call onFailure,
     * each in its own way.
     */
    boolean appConfigLoaded = false;
    private boolean initialized = false;
    private String userAgent;
    /**
     * The single asynchronous client behind all non-blocking requests; initialize sets its user
     * agent once.
     */
    private AsyncHttpClient httpClient = new AsyncHttpClient();
    private DownloadManager downloadManager;
    private String sessionToken;
    private String appIdentifier;
    private String appName;
    private String appSignature;
    private String baseUrl;
    /**
     * Each directory path ends with a separator, so file names are appended directly, as in
     * CACHE_DIRECTORY + "lib.json".
     */
    private String ISSUES_DIRECTORY;
    private String CACHE_DIRECTORY;
    private String SINGLE_ISSUE_DIRECTORY;

    private ServicePlusManager() {
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * Both post helpers ignore a null event and set the success flag before posting, so
     * subscribers only need to read that flag.
     */
    static void postFailure(ServicePlusBaseEvent event) {
        if (event != null) {
            event.success = false;
            EventBus.getDefault().post(event);
        }
    }

    static void postSuccess(ServicePlusBaseEvent event) {
        if (event != null) {
            event.success = true;
            EventBus.getDefault().post(event);
        }
    }

    public final boolean isInitialized() {
        return initialized;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    /**
     * Runs its body only once. Later calls are ignored, even when they pass a different
     * identifier, name or signature.
     */
    public final void initialize(Context appContext, String identifier, String name, String signature, String cpuAbi) {
        if(!initialized) {
            // Keeping the application context rather than the caller's context means the singleton
            // does not hold an activity alive.
            context = appContext.getApplicationContext();
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            String state = Environment.getExternalStorageState();
            // Uses the app's external Downloads directory when external storage is mounted, and
            // the internal files directory otherwise; both branches use the same three sub-folder
            // names.
            if (state.equals((Environment.MEDIA_MOUNTED))) {
                // Read and Write Permissions
                ISSUES_DIRECTORY = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/my_issues" + File.separator;
                CACHE_DIRECTORY = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/cache" + File.separator;
                SINGLE_ISSUE_DIRECTORY = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/my_single_issue" + File.separator;
            } else {
                ISSUES_DIRECTORY = context.getFilesDir() + "/my_issues" + File.separator;
                CACHE_DIRECTORY = context.getFilesDir() + "/cache" + File.separator;
                SINGLE_ISSUE_DIRECTORY = context.getFilesDir() + "/my_single_issue" + File.separator;
            }
            // Only the issues and cache directories are created here; SINGLE_ISSUE_DIRECTORY is
            // only computed.
            File dir = new File(ISSUES_DIRECTORY);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            dir = new File(CACHE_DIRECTORY);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            appIdentifier = identifier;
            appName = name;
            appSignature = signature;
            // Every endpoint path is appended straight to this value, as in "v5/config", so the
            // resource string must end with a slash.
            baseUrl = context.getResources().getString(ServicePlusResources.service_plus_url);
            // Must come after context is set, because building the header reads display metrics,
            // the package version and the device id through it.
            userAgent = createUserAgentHeaderString(appIdentifier, appName, appSignature, cpuAbi);
            httpClient.setUserAgent(userAgent);
            // Must come after CACHE_DIRECTORY and context are set, since loadLibrary reads the
            // cache file and the expiry preferences.
            library = loadLibrary();
            if (context != null) {
                // Restores the token saved by setSessionToken; the preferences file and the key
                // share the same name.
                sessionToken = context.getSharedPreferences("Session_token_pref", Context.MODE_PRIVATE).getString("Session_token_pref", null);
            }
            initialized = true;
            postSuccess(new ServicePlusInitCompleteEvent());
        }
    }

    /**
     * Loads the cached config first, so listeners get an early event, then always requests a fresh
     * config from the server.
     */
    public final void fetchAppConfig() {
        if (!initialized) {
            throw new IllegalStateException("ServicePlusManager has not been initialized");
        }
        if (appConfigRequestPending) {
            return;
        }
        String requestUrl = baseUrl + "v5/config";
        StringBuilder sb = new StringBuilder();
        // Sends session_token even when there is no token, with an empty value; the library and
        // download URLs leave the parameter out instead.
        sb.append(requestUrl).append("?session_token=");
        sb.append((sessionToken != null) ? sessionToken : "");
        String url = sb.toString();
        // Set before the cache load and the request, so a second call made meanwhile returns at
        // the check above.
        appConfigRequestPending = true;
        if (appConfig == null) {
            appConfig = loadAppConfig();
            if (appConfig != null)
                postSuccess(new ServicePlusGetAppConfigCompleteEvent(true));
        }
        httpClient.get(url, new AppConfigResponseHandler(this));
    }

    public final String getSessionToken() {
        return sessionToken;
    }

    /**
     * Persists the token for the next initialize and deletes the cached library. Library requests
     * carry the token, so the cached file belongs to the previous session.
     */
    public final void setSessionToken(String token) {
        sessionToken = token;
        if (context != null) {
            context.getSharedPreferences("Session_token_pref", Context.MODE_PRIVATE).edit().putString("Session_token_pref", token).apply();
        }
        // delete the cached library file
        File deprecated_libFile = libraryFile();
        if (deprecated_libFile != null) {
            if (deprecated_libFile.exists()) {
                System.out.println("DeleteResult: " + deprecated_libFile.delete());
            }
        }
    }

    /**
     * Builds a header such as "Name 2.1 (abi 1920x1080 480ppi; Android <release>; en_US;
     * <identifier>; 2.1; <hashed device id>; <signature>)". The app version appears twice and the
     * device id is the UUID from getDeviceId.
     */
    private String createUserAgentHeaderString(String appIdentifier, String appName, String appSignature, String cpuAbi) {
        String appVersion = getAppVersionName();
        // For example "en_US".
        String localeCode = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
        StringBuilder userAgent = new StringBuilder();
        userAgent.append(appName).append(' ');
        userAgent.append(appVersion).append(" (");
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int orientation = context.getResources().getConfiguration().orientation;
        // The ternaries put the longer side first whether the screen is rotated or not. Portrait
        // metrics of 1080x1920 give width 1920 and height 1080, the same as landscape metrics of
        // 1920x1080.
        int width = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? metrics.widthPixels : metrics.heightPixels;
        int height = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? metrics.heightPixels : metrics.widthPixels;
        userAgent.append(cpuAbi).append(' ').append(width).append('x').append(height)
                .append(' ').append((int)metrics.xdpi).append("ppi;");
        userAgent.append(" Android ").append(Build.VERSION.RELEASE).append("; ");
        userAgent.append(localeCode).append("; ").append(appIdentifier).append("; ");
        userAgent.append(appVersion).append("; ").append(getDeviceId()).append("; ").append(appSignature).append(')');
        return userAgent.toString();
    }

    private String getAppVersionName() {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getApplicationInfo().packageName;
        // Fallback when the package manager cannot find this app's own package.
        String version = "0.1";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {}
        return version;
    }

    /**
     * Tries three sources in turn: the telephony device id, then the Base64 of the Wi-Fi MAC
     * address, then ANDROID_ID. It hashes the first non-empty one into a name-based UUID, so the
     * raw identifier is not put in the header, and returns null when all three are empty.
     */
    public final String getDeviceId() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String tmDevice = null;
            try {
                // Throws SecurityException without phone-state permission, which leaves tmDevice
                // null and moves on to the MAC address.
                tmDevice = tm.getDeviceId();
            } catch (SecurityException e) {
                // Without phone-state permission, or where the platform forbids it: the next source.
            }
            if (tmDevice == null) {
                String macAddress = wifiManager.getConnectionInfo().getMacAddress();
                if (macAddress != null) {
                    tmDevice = new String(Base64.encode(macAddress.getBytes(), Base64.DEFAULT));
                    tmDevice.replace(":", "");
                }
            }
            if (tmDevice == null || tmDevice.length() == 0) {
                tmDevice = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            if (tmDevice != null && tmDevice.length() > 0) {
                // The same source value always yields the same UUID, so the id stays stable across
                // launches.
                return UUID.nameUUIDFromBytes(tmDevice.getBytes("utf8")).toString();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public final String getUserAgent() {
        return userAgent;
    }

    /**
     * Reports cached issues first, then requests only those that are missing or stale, so the
     * callback can be called twice: once from the cache and once from the handler. For ids [1, 2,
     * 3] with issue 1 fresh, 2 stale and 3 not cached, onIssuesLoaded gets [1, 2] and the request
     * goes to "v5/issues/2,3".
     */
    public final void fetchIssues(final List<Long> ids, final ServicePlusIssuesCallback callback) {
        if (!initialized) {
            throw new IllegalStateException("ServicePlusManager has not been initialized");
        }
        if (callback == null) {
            throw new IllegalArgumentException("IssueRequestListener cannot be null");
        }
        // An empty or null list returns without calling the callback at all.
        if (ids == null || ids.size() == 0) {
            return;
        }
        List<ServicePlusIssue> responses = new ArrayList<ServicePlusIssue>();
        List<Long> localIssues = new ArrayList<Long>();
        for (Long id : ids) {
            ServicePlusIssue localIssue = loadIssue(id);
            if (localIssue != null) {
                responses.add(localIssue);
                if (localIssue.isUpToDate()) {
                    localIssues.add(id);
                }
            } else {
                // There's no local version stored
            }
        }

        if (responses.size() > 0) {
            callback.onIssuesLoaded(responses);
        }

        List<Long> onlineIssues = new ArrayList<>(ids);
        onlineIssues.removeAll(localIssues);
        if (onlineIssues.size() == 0) {
            return;
        }
        // Without an app config it returns silently after the cached results, while
        // fetchSubscriptions calls onFailure in the same case.
        if (!appConfigLoaded) {
            return;
        }

        // File.separator is used as the URL path separator; it is "/" on Android.
        final StringBuilder builder = new StringBuilder(baseUrl + "v5/issues" + File.separator);
        for (Long id : onlineIssues) {
            builder.append(id).append(",");
        }
        // Remove trailing comma
        builder.setLength(builder.length() - 1);

        httpClient.get(builder.toString(), new IssuesResponseHandler(this, callback));
    }

    /**
     * Works like fetchIssues, with the same split between cached and online ids, but calls
     * onFailure when ids are still missing and no app config has been received.
     */
    public final void fetchSubscriptions(final List<Long> ids, final ServicePlusSubscriptionsCallback callback) {
        if (!initialized) {
            throw new IllegalStateException("ServicePlusManager has not been initialized");
        }
        if (callback == null) {
            throw new IllegalArgumentException("IssueRequestListener cannot be null");
        }
        if (ids == null || ids.size() == 0) {
            return;
        }
        List<ServicePlusSubscription> responses = new ArrayList<ServicePlusSubscription>();
        List<Long> localSubscriptions = new ArrayList<Long>();
        for (Long id : ids) {
            ServicePlusSubscription localSubscription = loadSubscription(id);
            if (localSubscription != null) {
                responses.add(localSubscription);
                if (localSubscription.isUpToDate()) {
                    localSubscriptions.add(id);
                }
            } else {
                // There's no local version stored
            }
        }

        if (responses.size() > 0) {
            callback.onSubscriptionsLoaded(responses);
        }

        List<Long> onlineSubscriptions = new ArrayList<>(ids);
        onlineSubscriptions.removeAll(localSubscriptions);
        if (onlineSubscriptions.size() == 0) {
            return;
        }
        if (!appConfigLoaded) {
            callback.onFailure();
            return;
        }

        final StringBuilder builder = new StringBuilder(baseUrl + "v5/subscription_products" + File.separator);
        for (Long id : onlineSubscriptions) {
            builder.append(id).append(",");
        }
        // Remove trailing comma
        builder.setLength(builder.length() - 1);

        httpClient.get(builder.toString(), new SubscriptionsResponseHandler(this, callback));
    }

    /**
     * A null in-memory library is filled from the cache. A fresh cached library posts success and
     * returns before the app-config check, with no request. A stale one posts an event built with
     * true and still goes to the network. An already loaded library skips the cache branch and is
     * always requested again.
     */
    public final void fetchLibrary() {
        if (!initialized) {
            throw new IllegalStateException("ServicePlusManager has not been initialized");
        }
        if (libraryRequestPending) {
            return;
        }
        if (library == null) {
            // try to load library
            library = loadLibrary();
            if (library != null) {
                if (library.isUpToDate()) {
                    postSuccess(new ServicePlusGetLibraryCompleteEvent());
                    return;
                }
                postSuccess(new ServicePlusGetLibraryCompleteEvent(true));
            }
        }
        if (!appConfigLoaded) {
            // Failure is posted as an event carrying the exception, because this method has no
            // callback to report through.
            postFailure(new ServicePlusGetLibraryCompleteEvent(new IllegalStateException("Must receive AppConfig before hitting any other endpoints.")));
            return;
        }
        // Set only after all early returns, so a rejected call does not block a later one.
        libraryRequestPending = true;
        StringBuilder url = new StringBuilder(baseUrl + "v5/library");
        if (sessionToken != null) {
            url.append("?session_token=");
            url.append(sessionToken);
        }
        httpClient.get(url.toString(), new LibraryResponseHandler(this));
    }

    /**
     * Queues the file with the system DownloadManager under the external Downloads directory as
     * "my_issues/<issueId>.mib" and returns its download id, which removeDownload accepts. The
     * token is appended with "?", so downloadUrl must not already carry a query string.
     */
    public final long downloadIssue(String downloadUrl, long issueId, String description) {
        if (!initialized) {
            throw new IllegalStateException("ServicePlusManager has not been initialized");
        }
        if (!appConfigLoaded) {
            throw new IllegalStateException("Must receive AppConfig before hitting any other endpoints.");
        }

        StringBuilder url = new StringBuilder(downloadUrl);
        if (sessionToken != null) {
            url.append("?session_token=");
            url.append(sessionToken);
        }
        Uri downloadUri = Uri.parse(url.toString());
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        String name = String.valueOf(issueId);
        if (name == null) {
            name = "noname";
        }
        name = name + ".mib";
        // DownloadManager fetches the file itself, so the client's user agent is copied onto the
        // request by hand.
        request.addRequestHeader("User-agent", userAgent);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
                "/my_issues" + File.separator + name);
        request.setDescription("Downloading " + description);
        request.setTitle(appName);
        return downloadManager.enqueue(request);
    }

    /**
     * Posts the caller's purchase parameters to the issue purchase endpoint, with the product
     * identifier as the last path segment; the handler receives the identifier as well as the
     * callback.
     */
    public final void purchaseIssue(final String productIdentifier, RequestParams params, final ServicePlusTextCallback callback) {
        if (!initialized) {
            throw new IllegalStateException("ServicePlusManager has not been initialized");
        }
        if (!appConfigLoaded) {
            callback.onFailure();
            return;
        }

        String requestUrl = baseUrl + "v5/markets/amazon/purchase/issue" + File.separator + productIdentifier;

        httpClient.post(requestUrl, params, new IssuePurchaseResponseHandler(this, callback, productIdentifier));
    }

    /**
     * The same flow as purchaseIssue, but against the subscription purchase endpoint.
     */
    public final void purchaseSubscription(final String productIdentifier, RequestParams params, final ServicePlusTextListener callback) {
        if (!initialized) {
            throw new IllegalStateException("ServicePlusManager has not been initialized");
        }
        if (!appConfigLoaded) {
            callback.onFailure();
            return;
        }

        String requestUrl = baseUrl + "v5/markets/amazon/purchase/subscription" + File.separator + productIdentifier;

        httpClient.post(requestUrl, params, new SubscriptionPurchaseResponseHandler(this, callback, productIdentifier));
    }

    /**
     * Sends the caller's parameters in one POST; nothing is cached or validated here first.
     */
    public final void updatePurchases(RequestParams params, final UpdatePurchasesListener callback) {
        if (!initialized) {
            throw new IllegalStateException("ServicePlusManager has not been initialized");
        }
        if (!appConfigLoaded) {
            callback.onFailure();
            return;
        }

        String requestUrl = baseUrl + "v5/markets/amazon/update_purchases";

        httpClient.post(requestUrl, params, new UpdatePurchasesResponseHandler(this, callback));
    }

    /**
     * True when DownloadManager reports that at least one download was removed for the id.
     */
    public final boolean removeDownload(long downloadId) {
        return downloadManager.remove(downloadId) > 0;
    }

    /**
     * A fire-and-forget POST to "v5/issues/<issueId>/mibs/<mibId>/download_complete"; the no-op
     * handler ignores the answer.
     */
    public final void postDownloadComplete(long issueId, int mibId) {
        if (!initialized) {
            throw new IllegalStateException("ServicePlusManager has not been initialized");
        }
        if (!appConfigLoaded) {
            throw new IllegalStateException("Must receive AppConfig before hitting any other endpoints.");
        }
        StringBuilder downloadCompleteUrl = new StringBuilder(baseUrl + "v5/issues" + File.separator + issueId +
                File.separator + "mibs" + File.separator + mibId + File.separator + "download_complete");

        if (sessionToken != null) {
            downloadCompleteUrl.append("?session_token=");
            downloadCompleteUrl.append(sessionToken);
        }
        // the session token is left out of the log
        Log.d(TAG, "posting Download Complete: " + downloadCompleteUrl.toString().replaceFirst("\\?session_token=.*$", ""));

        httpClient.post(downloadCompleteUrl.toString(), new NoOpTextResponseHandler(this));
    }

    public final AppConfig getAppConfig() {
        return appConfig;
    }

    public final Library getLibrary() {
        return library;
    }

    public final String getIssuesDirectory() {
        return ISSUES_DIRECTORY;
    }

    public final String getSingleIssueDirectory() {
        return SINGLE_ISSUE_DIRECTORY;
    }

    /**
     * Fills the config's template: "<id>" becomes the identifier, "<width>" becomes 344 and
     * "<height>" is removed. Returns null until an app config is available, either from the cache
     * or from the server.
     */
    public final String getIssueImageUrl(long identifier, boolean customTab) {
        if (!initialized) {
            throw new IllegalStateException("ServicePlusManager has not been initialized");
        }
        if (appConfig == null)
            return null;

        String maxResolution = "344";

        return appConfig.getIssueImageUrlTemplate().replace("<id>", String.valueOf(identifier))
                .replace("<width>", maxResolution)
                .replace("<height>", "");
    }

    /**
     * The same substitution as getIssueImageUrl, applied to the subscription image template.
     */
    public final String getSubscriptionImageUrl(long identifier, boolean customTab) {
        if (!initialized) {
            throw new IllegalStateException("ServicePlusManager has not been initialized");
        }
        if (appConfig == null)
            return null;

        String maxResolution = "344";

        return appConfig.getSubscriptionImageUrlTemplate().replace("<id>", String.valueOf(identifier))
                .replace("<width>", maxResolution)
                .replace("<height>", "");
    }

    /**
     * Shared by postPurchase and verifyPurchase so both send to the same endpoint.
     */
    private String getPurchasesUrl() {
        return baseUrl + "v5/purchases";
    }

    /**
     * Blocking version of verifyPurchase. SyncHttpClient runs the POST on the calling thread, so
     * this must not be called on the main thread. It returns true only for HTTP 200 or 201, and
     * false when not ready or when encoding fails.
     */
    public final boolean postPurchase(String purchaseType, String iabData, String signature) {
        if (!initialized) {
            throw new IllegalStateException("ServicePlusManager has not been initialized");
        }
        if (!appConfigLoaded) {
            return false;
        }

        String purchasesUrl = getPurchasesUrl();

        RequestParams params = new RequestParams();
        try {
            // Each value is URL-encoded before it is put into the parameters.
            params.put("google_receipt", URLEncoder.encode(iabData, "UTF-8"));
            params.put("google_signature", URLEncoder.encode(signature, "UTF-8"));
            params.put("purchase_type", URLEncoder.encode(purchaseType, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }

        SyncHttpClient request = new PostPurchaseHttpClient(this);
        request.setUserAgent(userAgent);
        request.post(purchasesUrl, params);

        // The status is read from the client subclass after the blocking post returns.
        final int status = request.getResponseCode();
        return status == HttpStatus.SC_OK || status == HttpStatus.SC_CREATED;
    }

    /**
     * Asynchronous check of a purchase receipt. A missing app config or an empty receipt or
     * signature calls onFailure before any request, and the server's answer reaches onResult
     * through the handler.
     */
    public final void verifyPurchase(String purchaseType, String iabData, String signature,
            final ServicePlusBooleanCallback callback) {
        if (!initialized) {
            throw new IllegalStateException("ServicePlusManager has not been initialized");
        }
        if (callback == null) {
            throw new IllegalArgumentException("VerifyPurchaseListener can't be null");
        }
        if (!appConfigLoaded) {
            callback.onFailure();
            return;
        }
        if (TextUtils.isEmpty(iabData) || TextUtils.isEmpty(signature)) {
            callback.onFailure();
            return;
        }

        String purchasesUrl = getPurchasesUrl();

        RequestParams params = new RequestParams();
        try {
            params.put("google_receipt", URLEncoder.encode(iabData, "UTF-8"));
            params.put("google_signature", URLEncoder.encode(signature, "UTF-8"));
            params.put("purchase_type", URLEncoder.encode(purchaseType, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFailure();
            return;
        }

        httpClient.post(purchasesUrl, params, new BooleanResponseHandler(this, callback));

    }

    /**
     * Result of sending a purchase to the server with submitPurchase.
     */
    public interface Callback {
        void onSuccess();

        void onError();
    }

    /**
     * Sends the purchase as verifyPurchase does; an accepted purchase calls onSuccess, a refused
     * or failed one onError.
     */
    public final void submitPurchase(String purchaseType, String iabData, String signature, final Callback callback) {
        // Turns the boolean callback into two outcomes: a true result calls onSuccess, while a
        // false result and a failure both call onError.
        verifyPurchase(purchaseType, iabData, signature, new ServicePlusBooleanCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    callback.onSuccess();
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onFailure() {
                callback.onError();
            }
        });
    }

    /**
     * Sends the registration id with an HTTP PUT to "v5/device". Without an app config it returns
     * without calling the callback.
     */
    public final void registerDevice(String gcmRegID, final ServicePlusMarkerCallback callback) {
        if (!initialized) {
            throw new IllegalStateException("ServicePlusManager has not been initialized");
        }
        if (!appConfigLoaded) {
            return;
        }

        String deviceUrl = baseUrl + "v5/device";

        RequestParams params = new RequestParams("registration_id", gcmRegID);

        httpClient.put(deviceUrl, params, new MarkerResponseHandler(this, callback));

    }

    public final boolean isAppConfigLoaded() {
        return appConfigLoaded;
    }

    /**
     * Blocking POST that removes a purchase by subscription id on the server; it returns true only
     * for HTTP 200.
     */
    public final boolean deletePurchase(String purchaseSubscriptionId) {
        if (!initialized) {
            throw new IllegalStateException("ServicePlusManager has not been initialized");
        }
        if (!appConfigLoaded) {
            return false;
        }

        String purchasesUrl = baseUrl + "v5/purchases/delete";

        RequestParams params = new RequestParams("google_subscription_id", purchaseSubscriptionId);

        SyncHttpClient request = new DeletePurchaseHttpClient(this);
        request.setUserAgent(userAgent);
        request.post(purchasesUrl, params);
        return request.getResponseCode() == HttpStatus.SC_OK;
    }

    /**
     * Returns null when the file is missing or cannot be parsed, which fetchIssues treats as not
     * cached. A parsed issue whose id is in the in-memory library's entitlements is marked
     * entitled.
     */
    private ServicePlusIssue loadIssue(long id) {
        File issueFile = new File(issueFilePath(id));
        if (!issueFile.exists()) {
            issueFile = null;
        }
        ServicePlusIssue issue = null;
        if (issueFile != null) {
            if (issueFile.exists()) {
                try {
                    issue = objectMapper.readValue(issueFile, ServicePlusIssue.class);
                    // mark the issue as entitled if the library lists it
                    if (library != null && library.getEntitlements() != null
                            && library.getEntitlements().contains(issue.getId())) {
                        issue.setEntitled(true);
                    }

                    //check if content is not older than 20 min
                    final long LAST_MODIFICATION_TRESHHOLD = 20 * 60 * 1000; //20min
                    // With the 1,200,000 ms window, a file written 19 minutes ago is marked up to
                    // date and one written 21 minutes ago is not, though it is still returned.
                    if ((issueFile.lastModified() + LAST_MODIFICATION_TRESHHOLD) > System.currentTimeMillis()) {
                        issue.setUpToDate(true);
                    }
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return issue;
    }

    /**
     * Same rules as loadIssue, including null for a missing or unreadable file, but with no
     * entitlement marking.
     */
    private ServicePlusSubscription loadSubscription(long id) {
        File subscriptionFile = new File(subscriptionFilePath(id));
        if (!subscriptionFile.exists()) {
            subscriptionFile = null;
        }
        ServicePlusSubscription subscription = null;
        if (subscriptionFile != null) {
            if (subscriptionFile.exists()) {
                try {
                    subscription = objectMapper.readValue(subscriptionFile, ServicePlusSubscription.class);
                    //check if content is not older than 20 min
                    final long LAST_MODIFICATION_TRESHHOLD = 20 * 60 * 1000; //20min
                    if ((subscriptionFile.lastModified() + LAST_MODIFICATION_TRESHHOLD) > System.currentTimeMillis()) {
                        subscription.setUpToDate(true);
                    }
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return subscription;
    }

    /**
     * Issues and subscriptions share the cache directory and are told apart by suffix: id 42 is
     * "42.json" as an issue and "42.sub.json" as a subscription.
     */
    private String issueFilePath(long identifier) {
        return CACHE_DIRECTORY + identifier + ".json";
    }

    private String subscriptionFilePath(long identifier) {
        return CACHE_DIRECTORY + identifier + ".sub.json";
    }

    /**
     * Keeps only the "expiry_dates" field, wrapped as {"expiry_dates": ...}. That shape lets
     * loadLibrary merge it into a cached Library that has no expired products.
     */
    protected final void saveExpiredIssues(final JsonNode body) {
        String jsonTree;
        ObjectNode node = objectMapper.createObjectNode();
        node.put("expiry_dates", body.get("expiry_dates"));
        jsonTree = node.toString();

        SharedPreferences prefs = context.getSharedPreferences(EXPIRED_ISSUES_PREF, Context.MODE_PRIVATE);
        prefs.edit().putString(EXPIRED_ISSUES_KEY, jsonTree).apply();
    }

    /**
     * Expects a JSON array of objects and writes each to its own cache file. The write resets the
     * file's modification time, which restarts the twenty-minute window in loadIssue.
     */
    protected final void saveIssues(final JsonNode issues) {
        int size = issues.size();
        for (int i = 0; i < size; i++) {
            ObjectNode node = (ObjectNode) issues.get(i);
            if (node == null) {
                continue;
            }
            int identifier = node.get("id").intValue();
            // An id that is 0, or not a number (intValue gives 0 for that), is skipped instead of
            // creating "0.json".
            if (identifier == 0) {
                continue;// skip faulty identifier
            }

            JsonGenerator g = null;
            try {
                File issuePath = new File(issueFilePath(identifier));
                // The old file is deleted and recreated, so nothing is written when createNewFile
                // fails. An error leaves only this entry unsaved, and the loop goes on.
                if (issuePath.exists()) {
                    issuePath.delete();
                }
                if (issuePath.createNewFile()) {
                    g = objectMapper.getFactory().createGenerator(issuePath, JsonEncoding.UTF8);
                    objectMapper.writeTree(g, node);
                }
            } catch (JsonProcessingException e) {
                e.printStackTrace();
              /* continue with next issue */
            } catch (IOException e) {
                e.printStackTrace();
              /* continue with next issue */
            } finally {
                // Closing the generator flushes the JSON to the file; it runs even after an
                // exception.
                if (g != null) {
                    try {
                        g.close();
                    } catch (IOException ignored) {
                        // closing not possible
                    }
                }
            }
        }
    }

    /**
     * Same steps as saveIssues, but into the ".sub.json" files read by loadSubscription.
     */
    protected final void saveSubscriptions(final JsonNode subscriptions) {
        int size = subscriptions.size();
        for (int i = 0; i < size; i++) {
            ObjectNode node = (ObjectNode) subscriptions.get(i);
            if (node == null) {
                continue;
            }
            int identifier = node.get("id").intValue();
            if (identifier == 0) {
                continue;// skip faulty identifier
            }

            JsonGenerator g = null;
            try {
                File subscriptionPath = new File(subscriptionFilePath(identifier));
                if (subscriptionPath.exists()) {
                    subscriptionPath.delete();
                }
                if (subscriptionPath.createNewFile()) {
                    g = objectMapper.getFactory().createGenerator(subscriptionPath, JsonEncoding.UTF8);
                    objectMapper.writeTree(g, node);
                }
            } catch (JsonProcessingException e) {
                e.printStackTrace();
              /* continue with next subscription */
            } catch (IOException e) {
                e.printStackTrace();
              /* continue with next subscription */
            } finally {
                if (g != null) {
                    try {
                        g.close();
                    } catch (IOException ignored) {
                        // closing not possible
                    }
                }
            }
        }
    }

    private String libraryFilePath() {
        return CACHE_DIRECTORY + "lib.json";
    }

    /**
     * Returns null instead of a File that does not exist, so callers can test for null alone.
     */
    private File libraryFile() {

        File f = new File(libraryFilePath());
        if (!f.exists()) {
            f = null;
        }
        return f;
    }

    /**
     * Reads the cached library, marks it fresh when written within twenty minutes, merges the
     * saved expiry dates when the file has none, then drops entitlements that have expired. A
     * missing file or a failed read gives null.
     */
    private Library loadLibrary() {
        File libFile = libraryFile();
        Library library = null;
        if (libFile != null) {
            if (libFile.exists()) {
                try {
                    library = objectMapper.readValue(libFile, Library.class);

                    //check if content is not older than 20 min
                    final long LAST_MODIFICATION_TRESHHOLD = 20 * 60 * 1000; //20min
                    if ((libFile.lastModified() + LAST_MODIFICATION_TRESHHOLD) > System.currentTimeMillis()) {
                        library.setUpToDate(true);
                    }

                    // without expired products in the cached library, restore them from the preferences
                    if (library.getExpiredProducts() == null) {

                        SharedPreferences expiredIssuesPreferences = context.getSharedPreferences(EXPIRED_ISSUES_PREF, Context.MODE_PRIVATE);
                        String expiredIssuesPreferencesvalue = expiredIssuesPreferences.getString(EXPIRED_ISSUES_KEY, null);
                        if (expiredIssuesPreferencesvalue != null) {
                            // readerForUpdating writes the stored fields into the existing object,
                            // leaving the fields read from lib.json in place.
                            ObjectReader reader = objectMapper.readerForUpdating(library);
                            library = reader.readValue(expiredIssuesPreferencesvalue);
                        }
                    }
                    library = removeExpiredEntitlements(library);

                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return library;
    }

    /**
     * Parses each expired product's date as a UTC time in the "yyyy-MM-dd'T'HH:mm:ss'Z'" pattern.
     * A product whose date is already past is removed from the available issues and the
     * entitlements. A date that cannot be parsed stops the loop: products already handled stay
     * removed and the rest are kept.
     */
    Library removeExpiredEntitlements(Library library) {
        if (library.getExpiredProducts() == null)
            return library;
        for (long expiredProduct : library.getExpiredProducts()) {
            try {
                String date = library.getExpiredProductExpiryDate(expiredProduct);
                //get expirationTime
                DateFormat expirationTimeRequestFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                expirationTimeRequestFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                long expirationTime = expirationTimeRequestFormat.parse(date).getTime();
                long currentTime = System.currentTimeMillis();

                // A negative difference means the expiry time is before now; a product expiring
                // exactly now is kept.
                long diff = expirationTime - currentTime;
                if (diff < 0) {
                    library.getAvailableIssues().remove(expiredProduct);
                    library.getEntitlements().remove(expiredProduct);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                Log.d(TAG, "Received non parseble date-string form subscription api.");
                return library;
            }
        }
        return library;
    }

    /**
     * Replaces lib.json with the given tree. The new modification time makes the next loadLibrary
     * mark the library up to date.
     */
    protected final void saveLibrary(final JsonNode library) {

        JsonGenerator g = null;
        try {
            File libPath = new File(libraryFilePath());
            if (libPath.exists()) {
                libPath.delete();
            }
            if (libPath.createNewFile()) {
                g = objectMapper.getFactory().createGenerator(libPath, JsonEncoding.UTF8);
                objectMapper.writeTree(g, library);
            }
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (g != null) {
                try {
                    g.close();
                } catch (IOException ignored) {
                    // closing not possible
                }
            }
        }
    }

    private String appConfigFilePath() {
        return CACHE_DIRECTORY + "appconf.json";
    }

    /**
     * Used only by fetchAppConfig as the first value before the network answer. It is forced to
     * not up to date, since the server copy is always requested.
     */
    private AppConfig loadAppConfig() {
        File appConfFile = new File(appConfigFilePath());
        if (!appConfFile.exists()) {
            appConfFile = null;
        }
        AppConfig appConfig = null;
        if (appConfFile != null) {
            if (appConfFile.exists()) {
                try {
                    appConfig = objectMapper.readValue(appConfFile, AppConfig.class);

                    //appConfig is never upToDate
                    appConfig.setUpToDate(false);

                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return appConfig;
    }

    /**
     * Replaces appconf.json with the given tree, using the same delete, recreate and write steps
     * as saveLibrary.
     */
    protected final void saveAppConfig(final JsonNode appConf) {
        JsonGenerator g = null;
        try {
            File appConfPath = new File(appConfigFilePath());
            if (appConfPath.exists()) {
                appConfPath.delete();
            }
            if (appConfPath.createNewFile()) {
                g = objectMapper.getFactory().createGenerator(appConfPath, JsonEncoding.UTF8);
                objectMapper.writeTree(g, appConf);
            }
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (g != null) {
                try {
                    g.close();
                } catch (IOException ignored) {
                    // closing not possible
                }
            }
        }
    }


}
