/*
 * Library screen: a list of issues below a header that holds a rotating banner pager, featured
 * content, an archive button and a subscription expiry line. The fragment registers with
 * LibraryManager. onLibraryLoaded turns the library into issue and subscription fetches,
 * featured-content visibility and banner setup. Issues come back through onIssuesLoaded and
 * subscriptions through subCallback. Banner rotation runs by posting bannerRunnable on handler,
 * rescheduled by startBannerRotation and cancelled by stopBannerRotation and onDestroy. EventBus
 * handlers react to finished decompression, purchases and regained connectivity, and
 * onLibraryError falls back to locally stored issues.
 */
package com.alvavex.svenbenny.whitelabelapplication.issues;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alvavex.svenbenny.applib.NetworkUtils;
import com.alvavex.svenbenny.billing.Product;
import com.alvavex.svenbenny.mibkit.events.DecompressEvent;
import com.alvavex.svenbenny.serviceplus.ServicePlusManager;
import com.alvavex.svenbenny.serviceplus.ServicePlusSubscriptionsCallback;
import com.alvavex.svenbenny.serviceplus.pojos.Banner;
import com.alvavex.svenbenny.serviceplus.pojos.Library;
import com.alvavex.svenbenny.serviceplus.pojos.ServicePlusIssue;
import com.alvavex.svenbenny.serviceplus.pojos.ServicePlusSubscription;
import com.alvavex.svenbenny.whitelabelapplication.LibraryCallback;
import com.alvavex.svenbenny.whitelabelapplication.LibraryManager;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.adapters.IssueGridAdapter;
import com.alvavex.svenbenny.whitelabelapplication.events.NetworkConnectivityEvent;
import com.alvavex.svenbenny.whitelabelapplication.events.ProductPurchasedEvent;
import com.alvavex.svenbenny.whitelabelapplication.views.BannerRotationListener;
import com.alvavex.svenbenny.whitelabelapplication.views.BannerViewPager;
import com.alvavex.svenbenny.whitelabelapplication.views.FeaturedContentView;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lint's ValidFragment check is silenced for the String constructor. When the system re-creates
 * the fragment it uses the no-argument constructor, which leaves key unset.
 */
@SuppressLint("ValidFragment")
public class LibraryIssuesFragment extends IssueListBaseFragment implements LibraryCallback, BannerRotationListener {
    View                        connectionPendingFrame;
    FeaturedContentView         featuredView;
    private View   headerView;
    private View   archiveButton;
    private TextView            expireDateView;
    BannerViewPager         bannerView;
    private CirclePageIndicator indicator;
    /**
     * Milliseconds between banner pages. It starts from a resource value raised to at least 500
     * and is replaced by the library's banner display time when that is positive.
     */
    int                     bannerChangeInterval;
    /**
     * Bound to the looper of the thread that constructs the fragment; bannerRunnable runs there.
     */
    final Handler           handler       = new Handler();
    String                  featuredType;
    /**
     * featuredType and featuredId are copied from each newly accepted library.
     */
    long                    featuredId;
    /**
     * Details of the featured product. Kept across view re-creation, and cleared in
     * onLibraryLoaded when the featured id or type changes.
     */
    ProductInfo             productInfo;
    /**
     * Reset to null on view creation and on refresh, so the next library delivered is processed
     * again even if it is the same object.
     */
    Library                 library                          = null;
    final Runnable          bannerRunnable                   = new BannerRotationRunnable(this);
    private final View.OnClickListener      archiveClickListener             = new ArchiveClickListener(this);
    private final ServicePlusSubscriptionsCallback subCallback                      = new FeaturedSubscriptionCallback(this);

    // Applies the given product details to the featured content and hides it when it is an active subscription.
    static void updateFeaturedProduct(final LibraryIssuesFragment fragment, final Product product,
            final ServicePlusIssue issue, final ServicePlusSubscription subscription) {
        // Nothing changes when all three are null. A product takes precedence over an issue, and
        // an issue over a subscription.
        if (product != null || issue != null || subscription != null) {
            if (fragment.productInfo == null) {
                fragment.productInfo = new ProductInfo();
            }
            if (product != null) {
                fragment.productInfo.setFromProduct(product);
            } else if (issue != null) {
                fragment.productInfo.setFromIssue(issue);
            } else {
                fragment.productInfo.setFromSubscription(subscription);
            }
            if (fragment.featuredView != null) {
                boolean subscribed = false;
                // Only type 1 items are looked up among the active subscription product ids; items
                // of any other type stay visible.
                if (fragment.library != null && fragment.productInfo.getType() == 1) {
                    for (final Long id : fragment.library.getActiveSubscriptionProducts()) {
                        if (fragment.productInfo.getId() == id.longValue()) {
                            subscribed = true;
                            break;
                        }
                    }
                }
                if (subscribed) {
                    fragment.featuredView.setVisibility(View.GONE);
                } else {
                    fragment.featuredView.setVisibility(View.VISIBLE);
                    fragment.featuredView.setProductInfo(fragment.productInfo);
                }
            }
        }
    }

    public LibraryIssuesFragment() {
        // Registers for the three event types handled below; onDestroy() unregisters, so every
        // instance must pass through onDestroy() or it stays subscribed.
        de.greenrobot.event.EventBus.getDefault().register(this,
                DecompressEvent.class,
                NetworkConnectivityEvent.class,
                ProductPurchasedEvent.class);
    }

    public LibraryIssuesFragment(final String type) {
        this();
        // This is the value getKey returns.
        key = type;
    }

    @Override
    public final void stopBannerRotation() {
        handler.removeCallbacks(bannerRunnable);
    }

    @Override
    public final void startBannerRotation() {
        // Waits five intervals before resuming: with a 2000 ms interval, the next change comes
        // after 10 seconds.
        handler.postDelayed(bannerRunnable, 5 * bannerChangeInterval);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate because getResources needs the fragment to be attached to an activity.
        bannerChangeInterval = getResources().getInteger(com.driven.R.integer.banner_change_interval);
        // Sets a floor of 500 ms, so a resource value of 100 becomes 500.
        if (bannerChangeInterval < 500) {
            bannerChangeInterval = 500;
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle saved) {
        final View view = inflater.inflate(com.driven.R.layout.issue_list_view, container, false);
        // Inflated without a parent. onLibraryLoaded makes it visible once banners or featured
        // content exist.
        headerView = inflater.inflate(com.driven.R.layout.issues_list_header, null);
        listView = (ListView) view.findViewById(com.driven.R.id.store_library_issues);
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView);
        connectionPendingFrame = headerView.findViewById(com.driven.R.id.issue_connection_pending_frame);
        final IssueGridAdapter arrayAdapter = new IssueGridAdapter(getActivity(), 0, new ArrayList<ProductInfo>());
        arrayAdapter.listener = this;
        listView.setAdapter(arrayAdapter);
        featuredView = (FeaturedContentView) view.findViewById(com.driven.R.id.featured_content_view);
        // productInfo outlives the view, so a rebuilt view shows the last featured product at
        // once.
        if (featuredView != null && productInfo != null) {
            featuredView.setProductInfo(productInfo);
        }
        archiveButton = headerView.findViewById(com.driven.R.id.featured_content_archive_button);
        archiveButton.setOnClickListener(archiveClickListener);
        // listFiles returns null when the directory is missing or unreadable. The button is shown
        // only if at least one entry exists; otherwise it keeps the visibility set in its layout.
        final File[] subIssueDirs = new File(ServicePlusManager.INSTANCE.getIssuesDirectory()).listFiles();
        if (subIssueDirs != null && subIssueDirs.length > 0) {
            archiveButton.setVisibility(View.VISIBLE);
        }
        final com.nostra13.universalimageloader.core.assist.PauseOnScrollListener l = new com.nostra13.universalimageloader.core.assist.PauseOnScrollListener(com.nostra13.universalimageloader.core.ImageLoader.getInstance(), false, true);
        listView.setOnScrollListener(l);
        bannerView = (BannerViewPager) headerView.findViewById(com.driven.R.id.bannerView);
        indicator = (CirclePageIndicator) headerView.findViewById(com.driven.R.id.bannerPagerIndicator);
        expireDateView = (TextView) headerView.findViewById(com.driven.R.id.featured_content_expire_date);

        // Clearing library first guarantees that the library delivered after registering passes
        // the identity check in onLibraryLoaded.
        library = null;
        LibraryManager.getInstance(getActivity()).registerCallback(this);
        return view;
    }

    @Override
    public final void onDestroy() {
        // Removes any pending rotation so bannerRunnable does not fire after destruction.
        handler.removeCallbacks(bannerRunnable);
        LibraryManager.getInstance(getActivity()).removeCallback(this);
        // Matches the registration made in the constructor.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public final String getKey() {
        return key;
    }

    // The library is handed over again, which loads its issues, subscriptions and featured item.
    @Override
    public final void refreshList() {
        library = null;
        LibraryManager.getInstance(getActivity()).registerCallback(this);
    }

    @Override
    public final void onIssuesLoaded(final List<ServicePlusIssue> issues) {
        final Runnable runnable = new IssuesLoadedRunnable(this, issues);
        // Library callbacks can arrive on any thread, but the list must be updated on the main
        // thread; if the fragment is detached (getActivity() is null) the result is dropped.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        }else {
            final Activity fAct = getActivity();
            if (fAct != null) {
                fAct.runOnUiThread(runnable);
            }
        }
    }

    @Override
    public final void onLibraryLoaded(final Library l) {
        // The same Library object delivered twice is ignored; refreshList and view creation reset
        // library to null to force a reload.
        if (library != l) {
            library = l;
            // Copies the lists so that adding the featured id and local ids leaves the library's
            // own lists unchanged.
            final List<Long> issueIds = new ArrayList<Long>(library.getAvailableIssues());
            final List<Long> subIds = new ArrayList<Long>(library.getAvailableSubscriptionProducts());
            if (!subIds.isEmpty()) {
                // Active subscriptions are removed so that only the others are fetched. Available
                // [10, 11] with active [11] leaves [10].
                subIds.removeAll(library.getActiveSubscriptionProducts());
            }
            featuredType = library.getFeaturedContentType();
            featuredId = library.getFeaturedContentId();
            // If the featured item is issue 42 while productInfo holds issue 41, the details are
            // cleared so the old ones are not shown.
            if (productInfo != null && (productInfo.getId() != featuredId || productInfo.getType() != ProductInfo.parseType(featuredType))) {
                productInfo = null;
            }
            if (featuredView != null) {
                // Featured content is shown unless it is a subscription and the user already has
                // an active subscription.
                if (library.hasFeaturedContent() && (!library.getFeaturedContentType().equals("subscription") || library.getActiveSubscriptionProducts().isEmpty())) {
                    featuredView.setVisibility(View.VISIBLE);
                } else {
                    featuredView.setVisibility(View.GONE);
                }
            }
            if (library.hasFeaturedContent()) {
                // The featured id joins the fetch list, so its details arrive even when the
                // library does not list it as available.
                if (featuredType.equals("issue") && !issueIds.contains(featuredId)) {
                    issueIds.add(featuredId);
                }else if (featuredType.equals("subscription") && !subIds.contains(featuredId)) {
                    subIds.add(featuredId);
                }
            }
            // add local issue ids that are missing from the library list
            final List<Long> ids = LibraryManager.getLocalIssueIds();
            // Keeps only local ids the library lacks: local [1, 2, 5] against library [1, 2]
            // appends 5.
            ids.removeAll(issueIds);
            if (!ids.isEmpty()) {
               issueIds.addAll(ids);
            }

            ServicePlusManager.INSTANCE.fetchIssues(issueIds, this);
            // Subscriptions are fetched only when none is active; otherwise subCallback is not
            // called for this library.
            if (library.getActiveSubscriptionProducts().isEmpty()) {
                ServicePlusManager.INSTANCE.fetchSubscriptions(subIds, subCallback);
            }
            if (bannerView != null) {
                bannerView.setListener(this);
                if (library != null) {
                    final int time = library.getBannerDisplayTime();
                    if (time > 0) {
                        // A positive display time replaces the resource value and is not raised to
                        // the 500 ms floor.
                        bannerChangeInterval = time;
                    }
                    final List<Banner> list = library.getBanners();
                    if (((list != null && !list.isEmpty()) || library.hasFeaturedContent())) {
                        headerView.setVisibility(View.VISIBLE);
                    }
                    if (list != null && !list.isEmpty()) {
                        final BannerPagerAdapter adapter = new BannerPagerAdapter(this, getChildFragmentManager(), list);
                        bannerView.setAdapter(adapter);
                        // Any pending rotation is removed first, so only one is queued, and the
                        // first page change comes one interval after the adapter is set.
                        handler.removeCallbacks(bannerRunnable);
                        handler.postDelayed(bannerRunnable, bannerChangeInterval);
                        bannerView.setVisibility(View.VISIBLE);
                        // The indicator is shown only for two or more banners; with a single
                        // banner it keeps its previous visibility.
                        if (list.size() > 1) {
                            indicator.setVisibility(View.VISIBLE);
                        }
                    } else {
                        bannerView.setVisibility(View.GONE);
                        indicator.setVisibility(View.GONE);
                    }
                    // Attached to the pager only when visible.
                    if (indicator != null && indicator.getVisibility() == View.VISIBLE) {
                        indicator.setViewPager(bannerView);
                    }
                }
            }
            if (expireDateView != null) {
                // The expiry line is shown only while at least one subscription is active.
                if (library != null && !library.getActiveSubscriptionProducts().isEmpty()) {
                    expireDateView.setVisibility(View.VISIBLE);
                } else {
                    expireDateView.setVisibility(View.GONE);
                }
            }
            if (connectionPendingFrame != null) {
                // Hidden once a new library has been processed.
                connectionPendingFrame.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onLibraryError(final Exception e) {
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
            if (indicator != null) {
                indicator.setVisibility(View.GONE);
            }
        }
        // Shows issues stored on the device even though the library failed to load.
        final List<Long> ids = LibraryManager.getLocalIssueIds();
        if (!ids.isEmpty()) {
            ServicePlusManager.INSTANCE.fetchIssues(ids, this);
        }
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // With a network, the load is retried after 5 seconds through LibraryRetryRunnable, on
            // the looper of the calling thread.
            new Handler().postDelayed(new LibraryRetryRunnable(this), 5000);

        } else {
            final NetworkConnectivityEvent event = new NetworkConnectivityEvent();
            // Without a network, asks for the connectivity receiver to be started; a later event
            // with hasConnection set reaches onEvent, which registers again.
            event.startBroadcastReceiver = true;
            de.greenrobot.event.EventBus.getDefault().post(event);
        }
    }

    public void onEventMainThread(final DecompressEvent event) {
        // Only a finished, successful decompression shows the button; this handler never hides it.
        if (event.isDone && event.result) {
            if (archiveButton != null && archiveButton.getVisibility() != View.VISIBLE) {
                archiveButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onEventMainThread(final ProductPurchasedEvent event) {
        // Only a result of 1 for a product of type 1 asks LibraryManager, through addCallback with
        // true, to deliver the library again.
        if (event.mResult == 1 && event.mProduct != null && event.mProduct.getType() == 1) {
            LibraryManager.getInstance(getActivity()).addCallback(this, true);
        }
    }

    /**
     * Under EventBus naming, onEvent runs on the posting thread, so this may run off the main
     * thread.
     */
    public void onEvent(final NetworkConnectivityEvent event) {
        // Registers again when a connection exists and either no library has been accepted since
        // the last reset or the current one is not up to date.
        if (event.hasConnection && (library == null || !library.isUpToDate())) {
            LibraryManager.getInstance(getActivity()).registerCallback(this);
        }
    }
}
