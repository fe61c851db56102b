/*
 * Routes navigation, downloads and store data for the app's main reading screen. Internal URIs and
 * menu selections become SlidingMenuEvents, which pick a reused content fragment and stack it
 * above the "content" back-stack entry. DownloadManager broadcasts and onPostCreate trigger a scan
 * of stored download ids; a finished download is handed to the decompressor, and its
 * DecompressEvent either opens the brand's start screen or marks an issue as available. App-config
 * and library events start analytics, offer the inclusive issue once, rebuild the menu and
 * reconcile purchases with the billing store. Public static flags set in onCreate and on config
 * load are shared with other code, and the EventBus subscription and the receivers registered in
 * onCreate are undone in onDestroy.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.appboy.ui.AppboyFeedbackFragment;
import com.crashlytics.android.Crashlytics;
import com.driven.R;
import com.alvavex.svenbenny.applib.BookmarkManager;
import com.alvavex.svenbenny.applib.ReaderActivity;
import com.alvavex.svenbenny.applib.analytics.AnalyticsManager;
import com.alvavex.svenbenny.applib.analytics.AnalyticsProvider;
import com.alvavex.svenbenny.applib.analytics.ProviderConfig;
import com.alvavex.svenbenny.applib.events.SlidingMenuEvent;
import com.alvavex.svenbenny.applib.feedback.FeedFragment;
import com.alvavex.svenbenny.applib.feedback.FeedbackFragment;
import com.alvavex.svenbenny.billing.Product;
import com.alvavex.svenbenny.mibkit.events.AnalyticsEvent;
import com.alvavex.svenbenny.mibkit.events.DecompressEvent;
import com.alvavex.svenbenny.mibkit.events.ForceScrubberEvent;
import com.alvavex.svenbenny.mibkit.events.InternalEvent;
import com.alvavex.svenbenny.mibkit.utils.Logger;
import com.alvavex.svenbenny.serviceplus.ServicePlusManager;
import com.alvavex.svenbenny.serviceplus.ServicePlusSubscriptionsCallback;
import com.alvavex.svenbenny.serviceplus.events.ServicePlusGetAppConfigCompleteEvent;
import com.alvavex.svenbenny.serviceplus.events.ServicePlusGetLibraryCompleteEvent;
import com.alvavex.svenbenny.serviceplus.pojos.AppConfig;
import com.alvavex.svenbenny.serviceplus.pojos.Library;
import com.alvavex.svenbenny.serviceplus.pojos.ServicePlusSubscription;
import com.alvavex.svenbenny.whitelabelapplication.events.DownloadMIBEvent;
import com.alvavex.svenbenny.whitelabelapplication.events.IssuePreviewEvent;
import com.alvavex.svenbenny.whitelabelapplication.events.NetworkConnectivityEvent;
import com.alvavex.svenbenny.whitelabelapplication.events.ProductPurchasedEvent;
import com.alvavex.svenbenny.whitelabelapplication.events.PurchaseProductEvent;
import com.alvavex.svenbenny.whitelabelapplication.events.SubscriptionPopupEvent;
import com.alvavex.svenbenny.whitelabelapplication.fragments.AboutFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.FavoritesFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.HelpFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.ImportExportFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.IssuesFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.LiveFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.MyAccountFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.SlidingMenuFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.SubscriptionsFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WhiteLabelActivity extends ReaderActivity implements
                                                       SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Log tag for every Logger and Log call in this class.
	 */
	static final String TAG = WhiteLabelActivity.class.getSimpleName();

	/**
	 * Set to true in onCreate when R.bool.konrad is true, and read by the IMPORT_EXPORT menu case;
	 * being static it keeps its value for the whole process and is not reset to false here.
	 */
	public static boolean importExportEnabled = false;

    /**
     * Set to true after a successful app config reports the subscription API as enabled; it is not
     * cleared here.
     */
    public static boolean subscriptionApiEnabled = false;

    /**
     * Not assigned here; when it is true the inclusive-issue dialog is not offered.
     */
    public static boolean inclusiveIssueBlocked = false;

    /**
     * Not assigned here; like inclusiveIssueBlocked, a true value suppresses the inclusive-issue
     * dialog.
     */
    public static boolean inclusiveIssueLocked = false;

    /**
     * Set to true in onCreate when appboyEnabled is true.
     */
    public static boolean alertsAndFeedbackEnabled = false;

	/**
	 * Each screen fragment is created once per activity instance and reused;
	 * onEvent(SlidingMenuEvent) adds the same object again only after a tag lookup finds none
	 * attached.
	 */
	Fragment aboutFragment = new AboutFragment();
	Fragment alertsFragment = new FeedFragment();
	Fragment feedbackFragment = new FeedbackFragment();
	/**
	 * Set to null in onCreate when import/export is off; the IMPORT_EXPORT case does not read it
	 * then.
	 */
	Fragment importExportFragment = new ImportExportFragment();
	Fragment favoritesFragment = new FavoritesFragment();
	Fragment liveFragment = new LiveFragment();
	Fragment myAccountFragment = new MyAccountFragment();

	Fragment storeLibraryFragment = new IssuesFragment();

	/**
	 * Values compared with R.string.brand_start_in once the demo asset is unpacked, to choose the
	 * first screen; any other value opens no screen.
	 */
	private static String brandStartLibrary = "Library";
	private static String brandStartMyAccount = "MyAccount";
	private static String brandStartLive = "Live";

	/**
	 * Preference file and key recording whether the inclusive-issue offer is still pending; a
	 * missing key reads as true, meaning not offered yet.
	 */
	private static String inclusiveIssuePrefsName = "IncusiveIssuePreferences";
    private static String inclusiveIssueFirstKey = "IncusiveIssueFirst";

	/**
	 * Called When The Activity Is First Created
	 */
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		// Called before super.onCreate so this singleton is set up before the base class's
		// creation code runs.
		LibraryManager.getInstance(this);

		super.onCreate(savedInstanceState);

        // Subscribes only for these five event types; the subscription is dropped in onDestroy.
        EventBus.getDefault().register(this, PurchaseProductEvent.class,
                ServicePlusGetAppConfigCompleteEvent.class,
                NetworkConnectivityEvent.class,
                SubscriptionPopupEvent.class,
                ServicePlusGetLibraryCompleteEvent.class);

		Crashlytics.start(this);

		// Decides once per creation whether import/export is offered.
		if (getResources().getBoolean(R.bool.konrad))
		{
			importExportEnabled = true;
		}
		else
		{
			importExportFragment = null;
		}

		// Alerts and feedback are Appboy's feed and feedback form, so they follow its brand flag.
		if (appboyEnabled)
		{
			alertsAndFeedbackEnabled = true;
		}

		// Register the receiver to return successful downloads
		registerReceiver(downloadCompleteReceiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE
		));

		// Register the receiver to allow users to see download status and potentially cancel them
		registerReceiver(downloadClickedReceiver, new IntentFilter(
				DownloadManager.ACTION_NOTIFICATION_CLICKED
		));

		// Set our SLiding Content

		slidingMenu.setMenu(R.layout.menu_fragment);

		Resources resources = getResources();
		 
		slidingMenu.setShadowDrawable(R.drawable.shadow);
	 
		int sideAssetWidth = (int) resources.getDimension(R.dimen.default_sliding_menu_width);
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		// Leaves exactly the menu width uncovered when the menu is open; for example a 1080 px
		// wide screen with a 300 px menu gives an offset of 780.
		int behindOffset = displayMetrics.widthPixels - sideAssetWidth;
		slidingMenu.setBehindOffset(behindOffset);
		
		slidingMenu.setFadeEnabled(resources.getBoolean(R.bool.slidingmenu_fading_enabled));
		// The fade degrees are stored as string resources and parsed with Float.valueOf, so a
		// non-numeric value throws during onCreate.
		slidingMenu.setFadeDegree(Float.valueOf(resources.getString(R.string.sliding_menu_fadedegree)));
		slidingMenu.setContentFadeEnabled(resources.getBoolean(R.bool.content_fading_enabled));
		slidingMenu.setContentFadeDegree(Float.valueOf(resources.getString(R.string.content_fadedegree)));

		slidingMenu.setShadowWidthRes(R.dimen.default_sliding_menu_shadow_width);
		  
		// Puts the menu fragment in place; it is replaced again with a new instance when the app
		// config loads.
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.menu_fragment, new SlidingMenuFragment());
		t.commit();

		// Badge changes in the "Badge New" file call onSharedPreferenceChanged; the same file name
		// is used to unregister in onDestroy.
		getSharedPreferences("Badge New", MODE_PRIVATE)
				.registerOnSharedPreferenceChangeListener(this);

		Intent startIntent = getIntent();
		if (startIntent != null)
		{
			// A launch from the recent-apps list carries the old intent again, so its internal URI
			// is not handled a second time.
			if ((startIntent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0)
			{
				// After handling, the intent is swapped for a plain ACTION_MAIN so later getIntent
				// calls no longer see the internal URI.
				if (handleInternalUri(startIntent))
				{
					// Internal uri was processed; reset the intent
					setIntent(new Intent(Intent.ACTION_MAIN));
				}
			}
		}
	}

	/**
	 * Called after onCreate and onStart have run
	 */
	@Override
	protected void onPostCreate (Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);

		// Runs after onStart so downloads that finished while the app was not running are found
		// and unpacked.
		findDemoAssetPath();
	}

	/**
	 * Called when the activity becomes visible.
	 */
	@Override
	protected void onStart () {
		super.onStart();
	}

	/**
	 * Called when the activity stops
	 */
	@Override
	protected void onStop() {

		super.onStop();
	}

	/**
	 * Called when the activity is about to be shut down
	 */
	@Override
	protected void onDestroy() {
		
		// Both download receivers are registered unconditionally in onCreate, so both are removed
		// unconditionally; the connectivity receiver is removed only while its flag says it is
		// registered.
		unregisterReceiver(downloadCompleteReceiver);
		unregisterReceiver(downloadClickedReceiver);

		if (connectivityRegistered)
		{
			unregisterReceiver(connectivityReceiver);
			connectivityRegistered = false;
		}

		getSharedPreferences("Badge New", MODE_PRIVATE)
				.unregisterOnSharedPreferenceChangeListener(this);

		super.onDestroy();

        EventBus.getDefault().unregister(this);
	}

    @Override
    protected void onNewIntent(Intent intent) {
        // Unlike onCreate, a new intent is handled without the history check and is not replaced
        // afterwards.
        super.onNewIntent(intent);

		handleInternalUri(intent);
	}

	private boolean handleInternalUri(Intent intent)
	{
		Uri uri = intent.getData();
		if (uri != null
				&& uri.getScheme() != null
				&& uri.getScheme().equals("internal"))
		{
			// Parse uri and create internal event
			InternalEvent e = new InternalEvent();
			e.mDestination = uri.getSchemeSpecificPart().substring(2);
			onEvent(e);
			return true;
		}

		return false;
	}

	/**
	 * Recognised destinations are "issue/<id>", "subscriptions/open", "subscriptions/<id>" and
	 * "library/open"; any other first segment, or a first segment with no second, does nothing
	 * beyond the base handler.
	 */
	@Override
	public void onEvent(InternalEvent e)
	{
		super.onEvent(e);

		String[] pieces = e.mDestination.split("/");

		if (pieces.length > 0)
		{
			if (pieces[0].equals("issue"))
			{
				// Stays -1 when the id is not a number, so "issue/abc" logs the parse error and
				// still posts a preview for product -1.
				long productId = -1L;

				if (pieces.length > 1)
				{
					IssuePreviewEvent ipe = new IssuePreviewEvent();
					ipe.mProduct = new ProductInfo();
					try {
                        productId = Long.valueOf(pieces[1]);
                    } catch (NumberFormatException e1) {
						Logger.error(TAG, "Unable to parse issue id", e1);
                    }
					ipe.mProduct.setId(productId);
                    // Issues are previewed with type 0 and subscriptions with type 1.
                    ipe.mProduct.setType(0);
					ipe.mOnlyThisProduct = true;

					// The menu switch is posted first, and the preview is posted sticky so it
					// stays available to subscribers that register after it is posted.
					EventBus.getDefault().post(new SlidingMenuEvent(SlidingMenuEvent.EVENT.STORELIBRARY));

					EventBus.getDefault().postSticky(ipe);
				}
			}
			else if (pieces[0].equals("subscriptions"))
			{
				if (pieces.length > 1)
				{
					if (pieces[1].equals("open"))
					{
						// Handled by onEventMainThread(SubscriptionPopupEvent), which shows the
						// subscriptions dialog.
						EventBus.getDefault().post(new SubscriptionPopupEvent());
					}
					else
					{
						IssuePreviewEvent ipe = new IssuePreviewEvent();
						ipe.mProduct = new ProductInfo();
                        long productId = -1L;
                        try {
                            productId = Long.valueOf(pieces[1]);
                        } catch (NumberFormatException e1) {
                            Logger.error(TAG, "Unable to parse subscription id", e1);
                        }
						ipe.mProduct.setId(productId);
                        ipe.mProduct.setType(1);
						ipe.mOnlyThisProduct = true;

						EventBus.getDefault().post(new SlidingMenuEvent(SlidingMenuEvent.EVENT.STORELIBRARY));

						EventBus.getDefault().postSticky(ipe);
					}
				}
			}
			else if (pieces[0].equals("library"))
			{
				if (pieces.length > 1)
				{
					if (pieces[1].equals("open"))
					{
						// Only "open" is acted on; it shows the store/library screen.
						EventBus.getDefault().post(new SlidingMenuEvent(SlidingMenuEvent.EVENT.STORELIBRARY));
					}
				}
			}
		}
	}

	/**
	 * Picks a fragment for the chosen menu entry; each case picks one only when no fragment with
	 * its tag is attached, so choosing the current screen again adds nothing but still closes the
	 * menu and logs the screen.
	 */
	@Override
	public void onEvent(SlidingMenuEvent event)
	{		
		Fragment newFragment = null;
		String tag = null;

		// Get reference to Action Bar 
		ActionBar actionBar = getActionBar();
			    
		FragmentManager t = getSupportFragmentManager();

		// Check if the Action Bar is showing.
		if (actionBar != null && !actionBar.isShowing())
		{
			// Action Bar is hidden, so show it.
			actionBar.show();
		}

		switch (event.eventType)
		{
			case ABOUT:
				if (t.findFragmentByTag("about") == null)
				{
					newFragment = aboutFragment;
					tag = "about";
				}
				break;
			case HELP:
				// Help needs the unpacked demo path; while getDemoPath() returns null nothing is
				// shown and no screen is logged.
				if (t.findFragmentByTag("help") == null)
				{
					String demoPath = getDemoPath();
					if (demoPath != null)
					{
						newFragment = HelpFragment.newInstance(demoPath);
						tag = "help";
					}
				}
				break;
			case FAVORITES:
				if (t.findFragmentByTag("favorites") == null)
				{
					newFragment = favoritesFragment;
					tag = "favorites";
				}
				break;
			case NOW_READING:
				Logger.debug(TAG, "Now Reading");
				// Flag 0 keeps the "content" entry itself and removes only what was stacked above
				// it, returning to the reader; tag stays null, so no screen is logged.
				t.popBackStack("content", 0);
				ForceScrubberEvent fse = new ForceScrubberEvent();
				fse.mAction = "off";
				EventBus.getDefault().post(fse);
				break;
			case STORELIBRARY:
				if (t.findFragmentByTag("storelibrary") == null)
				{
					newFragment = storeLibraryFragment;
					tag = "storelibrary";
				}
				break;
			case MYACCOUNT:
				if (t.findFragmentByTag("myaccount") == null)
				{
					newFragment = myAccountFragment;
					tag = "myaccount";
				}
				break;
			case LIVE:
				if (t.findFragmentByTag("live") == null)
				{
					newFragment = liveFragment;
					tag = "live";
				}
				break;
			case IMPORT_EXPORT:
				// With import/export off, no fragment or tag is chosen.
				if (importExportEnabled)
				{
					if (t.findFragmentByTag("importexport") == null)
					{
						newFragment = importExportFragment;
						tag = "importexport";
					}
				}
				break;
			case ALERTS:
				if (t.findFragmentByTag("alerts") == null)
				{
					newFragment = alertsFragment;
					tag = "alerts";
				}
				break;
			case FEEDBACK:
				if (t.findFragmentByTag("feedback") == null)
				{
					// The cast holds only while FeedbackFragment is an AppboyFeedbackFragment; the
					// listener reopens the menu when the feedback form finishes and is set again
					// each time the fragment is added.
					newFragment = feedbackFragment;

                    ((AppboyFeedbackFragment) feedbackFragment).setFeedbackFinishedListener(new AppboyFeedbackFragment.FeedbackFinishedListener() {

                        @Override
                        public void onFeedbackFinished() {
                            slidingMenu.showMenu();
                        }
                    });

					tag = "feedback";
				}
				break;
			default:
				break;
		}
		
		// Because each screen is added right after popping to "content", this method keeps at most
		// one menu screen above that entry, and Back returns to the reader.
		if (newFragment != null && tag != null)
		{
			// Pop back to the "content" entry before showing the new fragment
			t.popBackStack("content", 0);
			// Show the fragment in the content frame and add it to the back stack
			FragmentTransaction transaction = t.beginTransaction();
			transaction.add(R.id.contentFrame, newFragment, tag);
			// The back-stack entry uses the tag as its name, so the next popBackStack("content",
			// 0) removes it.
			transaction.addToBackStack(tag);
			transaction.commit();
		}
		 
		// The menu closes even when no new fragment was added.
		slidingMenu.showContent();

		// Every case sets tag together with a fragment, so a screen view is logged only when a
		// fragment was just added.
		if (tag != null)
		{
			AnalyticsEvent e = new AnalyticsEvent();
			e.mScreenTag = tag;
			EventBus.getDefault().post(e);
		}
	}

	/**
	 * Scans the stored "_downloadID" keys, skips zero ids, and queries each download's status. The
	 * first one that finished successfully has its key removed and its file extracted, and the
	 * loop stops, so each call unpacks at most one download and leaves the rest, including pending
	 * and failed ones, for later calls. Map iteration order is not specified, so which finished
	 * download goes first is not fixed.
	 */
	protected final void findDemoAssetPath() {
		// Check for success downloads
		SharedPreferences prefs = getSharedPreferences("AlvaVexStoreItemViewStates", MODE_PRIVATE);

		Map<String, ?> all = prefs.getAll();
		for (String key : all.keySet())
		{
			if (!key.contains("_downloadID")) continue;
			
			long downloadId = prefs.getLong(key, 0);
			if (downloadId == 0) continue;
			
			DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
			// The file's own uri: getUriForDownloadedFile gives a content: uri, whose path is no file.
			Cursor c = manager.query(new DownloadManager.Query().setFilterById(downloadId));
			Uri data = c.moveToFirst() && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
					? Uri.fromFile(new java.io.File(Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath())) : null;
			c.close();
			if (data != null)
			{
				// The key is removed before extraction so the next scan, from onPostCreate or
				// another broadcast, does not unpack the same file again.
				prefs.edit().remove(key).apply();
				// The outcome comes back as a DecompressEvent, handled in
				// onEventMainThread(DecompressEvent).
				decompressor.extract(data.getPath(), null);
				break;
			}
		}
	}

	/**
	 * Reports the status of the download named in each completion broadcast; on success it rescans
	 * every stored download id rather than only the one broadcast.
	 */
	private final BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Look up the status of the download named in the broadcast
			DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
			// With no id extra the id defaults to 0.
			Long ref = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(ref));
			while (c.moveToNext())
			{
				int status = c.getInt(c.getColumnIndex(
						DownloadManager.COLUMN_STATUS));
				switch (status)
				{
					case DownloadManager.STATUS_FAILED:
						Logger.debug(TAG, "Download failed!");
						// The application context is used for the toast, not the receiver's
						// context.
						Toast.makeText(getApplicationContext(), "Download Failed!", Toast.LENGTH_SHORT).show();
						break;
					case DownloadManager.STATUS_PAUSED:
						Logger.debug(TAG, "Download paused!");
						break;
					case DownloadManager.STATUS_PENDING:
						Logger.debug(TAG, "Download pending!");
						break;
					case DownloadManager.STATUS_RUNNING:
						Logger.debug(TAG, "Download in progress!");
						break;
					case DownloadManager.STATUS_SUCCESSFUL:
						Logger.debug(TAG, "Download complete!");
						findDemoAssetPath();
						if (appboyEnabled)
						{
							// The custom event is logged only when Appboy is enabled for the
							// brand.
							com.appboy.Appboy.getInstance(context).logCustomEvent("Issue Downloaded");
						}
						break;
					default:
						Logger.debug(TAG, "Download is nowhere in sight");
						break;	
				}			
			}
			c.close();
		}
	};

	/*
	* Cancels the clicked download if it is still pending, running or paused
	*/
	private final BroadcastReceiver downloadClickedReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			long downloadIds[] = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
			if (downloadIds == null || downloadIds.length == 0)
			{
				return;
			}
			final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadIds);
			Cursor c = manager.query(query);

			boolean isDownloading = false;
			long downloadId;
			int columnIdx;
			// Stops at the first clicked download that is still running, paused or pending.
			while (c.moveToNext())
			{
				columnIdx = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
				if (DownloadManager.STATUS_RUNNING == c.getInt(columnIdx))
				{
					isDownloading = true;
					break;
				} else if (DownloadManager.STATUS_PAUSED == c.getInt(columnIdx))
				{
					isDownloading = true;
					break;
				}
				else if (DownloadManager.STATUS_PENDING == c.getInt(columnIdx))
				{
					isDownloading = true;
					break;
				}
			}

			// The cursor is rewound, so the pause reason checked below is the first row's (a download
			// paused for an unknown reason is kept), and only the first clicked id is removed, even
			// when several ids were clicked.
			c.moveToFirst();

			// When no clicked download is active, for example a finished one, nothing is removed.
			if (isDownloading)
			{
				//Remove notification(s) and stop download(s)
				downloadId = downloadIds[0];
				if (DownloadManager.PAUSED_UNKNOWN != c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON)))
				{
					manager.remove(downloadId);
					// The toast uses the activity as its context.
					Toast.makeText(WhiteLabelActivity.this, "Download Cancelled!", Toast.LENGTH_SHORT).show();
				}
			}
			c.close();
		}
	};
	
	/**
	 * Tracks whether connectivityReceiver is registered, so it is registered at most once and
	 * unregistered at most once.
	 */
	boolean connectivityRegistered = false;

	/**
	 * Acts as a one-shot wait for the network: it posts the current state each time, and once a
	 * connection is reported it unregisters itself and clears the flag.
	 */
	final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra counts as connected.
            boolean intentExtraNoConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

            EventBus.getDefault().post(new NetworkConnectivityEvent(!intentExtraNoConnectivity));

            if (!intentExtraNoConnectivity) {
            	unregisterReceiver(connectivityReceiver);
            	connectivityRegistered = false;
            }
        }

    };
	
	/**
	 * Registers the connectivity receiver on request unless it is already registered.
	 * CONNECTIVITY_ACTION is a sticky broadcast, so the receiver is called with the current state
	 * right after registration.
	 */
	public void onEvent(NetworkConnectivityEvent event)
	{
		if (event.startBroadcastReceiver)
		{
			if (!connectivityRegistered)
			{
				registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
				connectivityRegistered = true;
			}
		}
	}

	/**
	 * Only finished, successful decompressions are handled here. The demo asset opens the brand's
	 * start screen, and any other path marks that issue as available; failures and progress events
	 * go only to the base class.
	 */
	@Override
	public void onEventMainThread(DecompressEvent e)
	{
		super.onEventMainThread(e);

		if (e.isDone)
		{
			// equals returns false when getDemoPath() is null, so such a result is treated as an
			// ordinary issue.
			if (e.result && e.decompressPath.equals(getDemoPath()))
			{			
				String brandingStartIn = getResources().getString(R.string.brand_start_in);
				if (brandingStartIn.equals(brandStartLibrary))
				{
					EventBus.getDefault().post(new SlidingMenuEvent(SlidingMenuEvent.EVENT.STORELIBRARY));
				}
				else if (brandingStartIn.equals(brandStartLive))
				{
					EventBus.getDefault().post(new SlidingMenuEvent(SlidingMenuEvent.EVENT.LIVE));
				}
				else if (brandingStartIn.equals(brandStartMyAccount))
				{
					EventBus.getDefault().post(new SlidingMenuEvent(SlidingMenuEvent.EVENT.MYACCOUNT));
				}
				
				// Make sure the action bar is shown after slidingmenu event
				getActionBar().show();
			}
			else if (e.result)
			{
				BookmarkManager lib = BookmarkManager.getInstance(this);
				lib.setIssueAvailable(e.decompressPath, true);
			}
		}
	}

	/**
	 * Only a successful config load does anything. Analytics starts with one provider per non-null
	 * key, and Omniture also takes its tracking server as the extra value; if no key is set, start
	 * still runs with an empty list.
	 */
	public void onEventMainThread(ServicePlusGetAppConfigCompleteEvent event)
	{
		if (event.success)
		{
			final AppConfig config = ServicePlusManager.INSTANCE.getAppConfig();

			// Setup analytics
			ArrayList<ProviderConfig> providerConfigs = new ArrayList<>();

			if (config.getLocalyticsKey() != null) {
				ProviderConfig localytics = new ProviderConfig();
				localytics.provider = AnalyticsProvider.Localytics;
				localytics.key = config.getLocalyticsKey();
				providerConfigs.add(localytics);
			}

			if (config.getOmnitureKey() != null) {
				ProviderConfig adobe = new ProviderConfig();
				adobe.provider = AnalyticsProvider.Omniture;
				adobe.key = config.getOmnitureKey();
				adobe.extra = config.getOmnitureTrackingServer();
				providerConfigs.add(adobe);
			}

			if (config.getFlurryKey() != null) {
				ProviderConfig flurry = new ProviderConfig();
				flurry.provider = AnalyticsProvider.Flurry;
				flurry.key = config.getFlurryKey();
				providerConfigs.add(flurry);
			}

			if (config.getGoogleAnalyticsKey() != null) {
				ProviderConfig google = new ProviderConfig();
				google.provider = AnalyticsProvider.Google;
				google.key = config.getGoogleAnalyticsKey();
				providerConfigs.add(google);
			}

			AnalyticsManager.getInstance().start(this, providerConfigs);

			SharedPreferences inclusivePrefs = getSharedPreferences(inclusiveIssuePrefsName, MODE_PRIVATE);
			// The offer needs a non-zero inclusive issue id, neither blocking flag set, and the
			// first-time preference still true.
			if (config.getInclusiveIssueId() != 0
					&& !inclusiveIssueBlocked
					&& !inclusiveIssueLocked
					&& inclusivePrefs.getBoolean(inclusiveIssueFirstKey, true)) {
				// The preference is written before the dialog appears, so the issue is offered
				// once even if the dialog is dismissed or the activity is recreated.
				inclusivePrefs.edit().putBoolean(inclusiveIssueFirstKey, false).apply();

				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which){
							case DialogInterface.BUTTON_POSITIVE:
								// Yes posts the issue id as a sticky download request, then shows
								// the store/library screen; No does nothing.
								DownloadMIBEvent e = new DownloadMIBEvent();
								e.mMIBId = String.valueOf(config.getInclusiveIssueId());
								EventBus.getDefault().postSticky(e);
								EventBus.getDefault().post(new SlidingMenuEvent(SlidingMenuEvent.EVENT.STORELIBRARY));
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								//No button clicked
								break;
						}
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.inclusive_issue_download_dialog_title);
				builder.setMessage(R.string.inclusive_issue_download_dialog_text);
				builder.setPositiveButton(getString(R.string.dialog_button_YES), dialogClickListener);
				builder.setNegativeButton(getString(R.string.dialog_button_NO), dialogClickListener);
				builder.show();
			}

			if (config.isSubscriptionApiEnabled()) {
				subscriptionApiEnabled = true;
			}

		// Reload the sliding menu

		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		// Replaces the menu with a new instance created after the static flags above were updated.
		t.replace(R.id.menu_fragment, new SlidingMenuFragment());
		t.commit();

			// When billing is ready, a change in owned purchases marks the cached library as out
			// of date and fetches it again; when it is not ready, no check runs here.
			BillingFacade billingFacade = BillingFacade.getInstance();
			if (billingFacade.isReady())
			{
				billingFacade.queryPurchases(new PurchaseCheckListener() {
					@Override
					public void onPurchaseCheck(int status, boolean changed) {
						Logger.debug(TAG, "Updated purchases, changed?" + changed);
						if (changed)
						{
							Library dataLib = ServicePlusManager.INSTANCE.getLibrary();
							if (dataLib != null)
							{
								dataLib.setUpToDate(false);
							}
							ServicePlusManager.INSTANCE.fetchLibrary();
						}
					}
				});
			}
		}
	}

	/**
	 * Runs on a background thread. It proceeds only after a successful library load with a
	 * non-null library, with billing ready and store type 2, and only when there are active
	 * subscription products.
	 */
	public void onEventBackgroundThread(ServicePlusGetLibraryCompleteEvent event)
	{
		final Library library = ServicePlusManager.INSTANCE.getLibrary();
		if (event.success && library != null) {

			BillingFacade billingFacade = BillingFacade.getInstance();
			if (billingFacade.isReady())
			{
				if (BillingFacade.getInstance().getStoreType() == 2)
				{
					List<Long> subs = library.getActiveSubscriptionProducts();
					if (!subs.isEmpty())
					{
						ServicePlusManager.INSTANCE.fetchSubscriptions(subs, new ServicePlusSubscriptionsCallback()
						{
							@Override
							public void onSubscriptionsLoaded (List<ServicePlusSubscription> subs)
							{
								boolean changed = false;
								for (ServicePlusSubscription sub : subs)
								{
									// Each subscription is mapped to its identifier for the
									// current store key and checked as a product of type 1.
									String googleIdentifier = sub.getProductIdentifier(BillingFacade.getInstance().getStoreKey());
									Product storeProduct = new Product(googleIdentifier, 1);
									try
									{
										// A subscription the store says is not owned is deleted
										// from the service; a failed delete is logged and does not
										// count as a change.
										if (!BillingFacade.getInstance().isProductOwned(storeProduct))
										{
											if (ServicePlusManager.INSTANCE.deletePurchase(storeProduct.getSku()))
											{
												changed = true;
											}
											else
											{
												Logger.error(TAG, "Unable to remove invalid google subscription.");
											}
										}
									}
									catch (UnsupportedOperationException e)
									{
										// An ownership check that is not supported is logged, and
										// the loop moves on to the next subscription.
										Logger.error(TAG, "Unable to check if product is owned", e);
									}
								}

								// One refetch covers all deletions made in the loop.
								if (changed)
								{
									Library dataLib = ServicePlusManager.INSTANCE.getLibrary();
									if (dataLib != null)
									{
										dataLib.setUpToDate(false);
									}
									ServicePlusManager.INSTANCE.fetchLibrary();
								}
							}

							@Override
							public void onFailure()
							{
								Logger.debug(TAG, "Unable to verify owned subscriptions.");
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Ignores events with no product. Every purchase result is posted as a ProductPurchasedEvent;
	 * for result code 5 owned purchases are also queried, and the library is refreshed if they
	 * changed.
	 */
	public void onEventMainThread(PurchaseProductEvent event)
	{		
		if (event.mProduct != null)
		{
			BillingFacade.getInstance().purchase(this, event.mProduct, new PurchaseResultListener() {
				@Override
				public void onPurchaseResult(int resultCode, ProductInfo productInfo) {
					
					Log.d(TAG, "onPurchaseComplete: " + resultCode + " sku: " + productInfo.getProductIdentifier());
					
					EventBus.getDefault().post(new ProductPurchasedEvent(resultCode, productInfo));
					
					if (resultCode == 5) 
					{
						BillingFacade.getInstance().queryPurchases(new PurchaseCheckListener() {
							@Override
							public void onPurchaseCheck(int status, boolean changed) {
								Log.d(TAG, "onPurchasesUpdated: " + status + " changed?" + changed);
								if (changed)
								{
									Library dataLib = ServicePlusManager.INSTANCE.getLibrary();
									if (dataLib != null)
									{
										dataLib.setUpToDate(false);
									}
									ServicePlusManager.INSTANCE.fetchLibrary();
								}
							}
						});
					}
				}
			});
		}
	}

	/**
	 * Shows a new subscriptions dialog for each event under the tag "SubscriptionsPopup", without
	 * checking whether one is already showing.
	 */
	public void onEventMainThread(SubscriptionPopupEvent event)
	{
		SubscriptionsFragment frag = SubscriptionsFragment.newInstance();

		frag.show(getSupportFragmentManager(), "SubscriptionsPopup");

	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {

		// Billing sees the result before the base class handles it.
		BillingFacade.getInstance().handleActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		FragmentManager supportFragmentManager = getSupportFragmentManager();

		if (supportFragmentManager != null)
		{
			// The key is not checked. The cast relies on R.id.menu_fragment holding the
			// SlidingMenuFragment placed there in onCreate and on config load.
			SlidingMenuFragment menuFragment = (SlidingMenuFragment) supportFragmentManager.findFragmentById(R.id.menu_fragment);

			// Any change in "Badge New" refreshes the menu fragment, but only while it exists and
			// is not being removed.
			if (menuFragment != null && !menuFragment.isRemoving())
			{
				menuFragment.updateBadge();
			}
		}
	}
}
