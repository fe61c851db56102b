/*
 * Hosts the issue reader: one issue at a time is shown in a content fragment tagged "content",
 * with a sliding menu over it. Taps, long presses, back presses and posted events show or hide the
 * chrome, which is the action bar, its helper and the scrubber drawer. onCreate registers with the
 * default EventBus and reuses the decompressor, compressor and playlist player stored in
 * RetainedFragment instances. It then opens the last issue or the bundled demo. Decompression and
 * load events feed into showIssue, which swaps the content fragment and clears caches. The
 * selected vertical index, set by VerticalSelectedEvent, drives share-intent preparation and share
 * tracking.
 */
package com.alvavex.svenbenny.applib;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.appboy.enums.SocialNetwork;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvavex.svenbenny.applib.analytics.AnalyticsManager;
import com.alvavex.svenbenny.applib.screen.ScreenResourceComparator;
import com.alvavex.svenbenny.applib.util.ActionBarHelper;
import com.alvavex.svenbenny.applib.gcm.GcmRegistrar;
import com.alvavex.svenbenny.applib.events.LoadDemoMIBEvent;
import com.alvavex.svenbenny.applib.events.LoadNewMIBEvent;
import com.alvavex.svenbenny.applib.events.MIBIssueAvailableEvent;
import com.alvavex.svenbenny.applib.events.SlidingMenuEvent;
import com.alvavex.svenbenny.applib.events.ToggleMenuItemVisbilityEvent;
import com.alvavex.svenbenny.applib.events.UpdateShareEvent;
import com.alvavex.svenbenny.applib.hacks.AlvaVexShareActionProvider;
import com.alvavex.svenbenny.applib.hacks.ShareListener;
import com.alvavex.svenbenny.mibkit.events.AnalyticsEvent;
import com.alvavex.svenbenny.mibkit.events.AudioPlaylistEvent;
import com.alvavex.svenbenny.mibkit.events.CompressEvent;
import com.alvavex.svenbenny.mibkit.events.DecompressEvent;
import com.alvavex.svenbenny.mibkit.events.ForceScrubberEvent;
import com.alvavex.svenbenny.mibkit.events.InternalEvent;
import com.alvavex.svenbenny.mibkit.events.IssueSelectedEvent;
import com.alvavex.svenbenny.mibkit.events.LongPressEvent;
import com.alvavex.svenbenny.mibkit.events.SingleTapEvent;
import com.alvavex.svenbenny.mibkit.events.VerticalSelectedEvent;
import com.alvavex.svenbenny.mibkit.fragments.VerticalFragment;
import com.alvavex.svenbenny.mibkit.model.Issue;
import com.alvavex.svenbenny.mibkit.utils.DecompressManager;
import com.alvavex.svenbenny.mibkit.utils.ExpiringCache;
import com.alvavex.svenbenny.mibkit.utils.Logger;
import com.alvavex.svenbenny.mibkit.utils.ManagedMediaPlayer;
import com.alvavex.svenbenny.mibkit.utils.MibCompressor;
import com.alvavex.svenbenny.mibkit.utils.PlaylistPlayer;
import com.alvavex.svenbenny.mibkit.utils.ViewUtils;
import com.alvavex.svenbenny.mibkit.views.ScrubberDrawer;
import com.alvavex.svenbenny.mibkit.views.ScrubberView;
import com.alvavex.svenbenny.serviceplus.events.ServicePlusInitCompleteEvent;
import com.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Subclasses must implement onEvent(SlidingMenuEvent). SlidingMenuEvent is in the bus
 * registration, so the event posted from onKeyUp reaches that method. Following the EventBus
 * naming convention, onEvent handlers run on the posting thread and onEventMainThread handlers on
 * the main thread.
 */
public abstract class ReaderActivity extends FragmentActivity implements ShareListener {
    private static final String TAG = ReaderActivity.class.getSimpleName();
    /**
     * Static, so these are shared by every instance in the process. onCreate only ever sets them
     * to true from brand resources and nothing here resets them, so once set they stay set for the
     * life of the process.
     */
    public static boolean appboyEnabled = false;
    public static boolean pushEnabled = false;

    public SlidingMenu slidingMenu;
    public DecompressManager decompressor;
    protected MibCompressor compressor;
    protected PlaylistPlayer audioPlaylistPlayer;
    protected AlvaVexShareActionProvider shareActionProvider;
    protected Intent shareIntent;
    private CompressProgressDialogFragment compressProgress;

    private boolean bookmarksFullscreen;
    private boolean playlistFullscreen;
    /**
     * Weak references, so tracking does not keep the VerticalFragments reachable. The list is
     * created lazily in onAttachFragment and emptied by showIssue when it removes the old content.
     */
    private ArrayList<WeakReference<Fragment>> weakFragments;
    /**
     * Index of the vertical last reported by VerticalSelectedEvent. It stays -1 until then, which
     * makes prepareShareIntent skip its work.
     */
    private int selectedVertical = -1;

    protected final Handler handler = new Handler();
    protected ActionBarHelper actionBarHelper;
    /**
     * Holds a View visibility constant from ToggleMenuItemVisbilityEvent. The default of 0 equals
     * View.VISIBLE, so the menu group is shown until an event says otherwise.
     */
    private int menuItemVisibility;

    @SuppressWarnings("unused")
    private void loadDemoIssue() {
        try {
            String assetPath = findDemoAssetPath();
            String fullPath = getFilesDir() + File.separator + assetPath;
            @SuppressWarnings("null")
            File src = new File(fullPath.substring(0, fullPath.length() - 4));
            if (!src.exists()) {
                copyAsset(assetPath);
                decompressor.extract(fullPath, null);
            } else {
                showIssue(src.getAbsolutePath(), -1);
            }
        } catch (IOException e) {
            Toast toast = Toast.makeText(getApplicationContext(), StringIds.failLoadDemoIssue, Toast.LENGTH_SHORT);
            toast.setDuration(2000);
            toast.show();
        }
    }

    @SuppressWarnings("null")
    protected final String getDemoPath() {
        String assetPath = findDemoAssetPath();
        String fullPath = getFilesDir() + File.separator + assetPath;
        File src = new File(fullPath.substring(0, fullPath.length() - 4));
        String ret = null;
        if (!src.exists()) {
            Toast toast = Toast.makeText(getApplicationContext(), StringIds.failLoadDemoIssue, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            ret = src.getAbsolutePath();
        }
        return ret;
    }

    @Override
    protected void onStart() {
        // Closes a progress dialog that is still showing once the compressor is no longer running,
        // so a dialog kept from an earlier state does not stay up after compression has ended.
        final Dialog alertDialog = compressProgress.getDialog();
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                if (!compressor.isRunning()) {
                    compressProgress.dismissAllowingStateLoss();
                }
            }
        }

        super.onStart();
        // Skipped on devices whose manufacturer string is amazon, as are the other GcmRegistrar
        // calls in the lifecycle methods.
        if (!isAmazon()) {
            GcmRegistrar.startAppboy(this);
        }
    }

    /**
     * Deletes each entry directly inside the external cache directory, where prepareShareIntent
     * keeps its vertical snapshots. File.delete does not recurse, so non-empty subdirectories
     * stay.
     */
    private void clearCache() {
        File cacheDir = getExternalCacheDir();
        if (cacheDir != null && cacheDir.exists()) {
            for (File f : cacheDir.listFiles()) {
                f.delete();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ActionBar actionBar = getActionBar();
            // With no action bar, the scrubber is forced off and the helper is left as it is.
            if (actionBar == null) {
                ForceScrubberEvent scrubberEvent = new ForceScrubberEvent();
                scrubberEvent.mAction = "off";
                onEvent(scrubberEvent);
            }
            // Once focus returns, the helper is brought back in line with the action bar's current
            // visibility.
            if (actionBarHelper != null && actionBar != null) {
                if (actionBar.isShowing()) {
                    actionBarHelper.show();
                } else {
                    actionBarHelper.hide();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Events
        de.greenrobot.event.EventBus bus = de.greenrobot.event.EventBus.getDefault();
        // Registers only for the listed event classes; onDestroy unregisters.
        bus.register(
                this,
                SingleTapEvent.class,
                ForceScrubberEvent.class,
                LongPressEvent.class,
                InternalEvent.class,
                CompressEvent.class,
                LoadNewMIBEvent.class,
                LoadDemoMIBEvent.class,
                AudioPlaylistEvent.class,
                VerticalSelectedEvent.class,
                SlidingMenuEvent.class,
                UpdateShareEvent.class,
                ToggleMenuItemVisbilityEvent.class,
                ServicePlusInitCompleteEvent.class,
                MIBIssueAvailableEvent.class,
                DecompressEvent.class);

        // Fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        actionBarHelper = ActionBarHelper.create(this, getWindow().getDecorView(), 0);
        actionBarHelper.setup();

        // Remove default background (in default apptheme.)
        Window window = getWindow();
        window.setBackgroundDrawable(null);

        // action bar visibility
        if (savedInstanceState != null && savedInstanceState.getBoolean("actionBarVisible")) {
            actionBarHelper.show();
        } else {
            actionBarHelper.hide();
        }

        // Retained fragment work.
        FragmentManager fragmentManager = getSupportFragmentManager();

        // decompressor
        RetainedFragment retainedFragment = RetainedFragment.obtain(fragmentManager, "decompressor");
        // Each worker is looked up under a fixed tag and only built when none is stored. An
        // instance already held there is reused instead of replaced when the activity is created
        // again.
        decompressor = (DecompressManager) retainedFragment.getValue();
        if (decompressor == null) {
            decompressor = new DecompressManager(getApplicationContext());
            retainedFragment.setValue(decompressor);
        }

        // compressor
        RetainedFragment compressRetained = RetainedFragment.obtain(fragmentManager, "compressor");
        compressor = (MibCompressor) compressRetained.getValue();
        if (compressor == null) {
            compressor = new MibCompressor(getApplicationContext());
            compressRetained.setValue(compressor);
        }

        // Looked up by the same tag the CompressEvent handler shows it with, so an existing dialog
        // fragment is reused rather than duplicated.
        compressProgress = (CompressProgressDialogFragment) fragmentManager.findFragmentByTag("compress_progress");
        if (compressProgress == null) {
            compressProgress = new CompressProgressDialogFragment();
        }

        // playlister
        RetainedFragment playerRetained = RetainedFragment.obtain(fragmentManager, "audioPlaylistPlayer");
        audioPlaylistPlayer = (PlaylistPlayer) playerRetained.getValue();
        if (audioPlaylistPlayer == null) {
            audioPlaylistPlayer = new PlaylistPlayer(ManagedMediaPlayer.UNSET_ID, this);
            playerRetained.setValue(audioPlaylistPlayer);
        }

        String lastIssue = null;
        // The last opened issue folder is read from preferences and dropped when its issue.xml no
        // longer exists, so the demo loads in its place.
        SharedPreferences prefs = this.getSharedPreferences("com.alvavex.svenbenny.mibkit.ContentFragment", Context.MODE_PRIVATE);
        lastIssue = prefs.getString("issue", null);
        if (lastIssue != null) {
            File source = new File(lastIssue + File.separator + "issue.xml");
            if (!source.exists()) {
                lastIssue = null;
            }
        }

        // Initial content
        Fragment contentFragment = fragmentManager.findFragmentByTag("content");

        // The external cache is emptied on each creation, so share snapshots left from before are
        // not reused for another issue.
        clearCache();

        // Content is only chosen when no content fragment exists. After recreation the fragment
        // manager restores the one already there.
        if (contentFragment == null) {
            if (lastIssue == null) {
                loadDemoIssue();
            } else {
                showIssue(lastIssue, -1);
            }

        }

        // ActionBar
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setIcon(DrawableResources.menu_reader_button_drawable);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
            // Uses the same saved flag as the helper decision above, so the action bar and helper
            // start out matching.
            if (savedInstanceState != null && savedInstanceState.getBoolean("actionBarVisible")) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }

        // SlidingMenu
        slidingMenu = new SlidingMenu(getApplicationContext());
        slidingMenu.setMode(0);
        slidingMenu.setTouchModeAbove(2);
        slidingMenu.attachToActivity(this, 0);

        // Opening the menu posts an IssueSelectedEvent with no GUID set. Closing it posts one that
        // carries the current issue's GUID.
        slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public final void onOpen() {
                IssueSelectedEvent event = new IssueSelectedEvent();
                de.greenrobot.event.EventBus.getDefault().post(event);
            }
        });

        slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public final void onClosed() {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // Reads the top back-stack entry. When an entry such as "playlist" is on top, the
                // issue is covered and no event is posted.
                FragmentManager.BackStackEntry current = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
                if (current != null && current.getName() != null && current.getName().equals("content")) {
                    ContentFragment cf = ((ContentFragment) getSupportFragmentManager().findFragmentByTag("content"));
                    Issue issue = cf.getIssue();
                    IssueSelectedEvent event = new IssueSelectedEvent();
                    event.mIssueGUID = issue.issueGuid;
                    de.greenrobot.event.EventBus.getDefault().post(event);
                }
            }
        });

        // Configure the shared image loader once.
        Context context = getApplicationContext();
        // The image loader is a process-wide singleton, so only the first activity instance to get
        // here configures it.
        if (!ImageLoader.getInstance().isInited()) {
            // memClass is the maximum heap in units of 1024 bytes, and the memory cache gets one
            // eighth of it. For a 64 MB heap, 67108864 / 1024 = 65536 and 65536 / 8 = 8192.
            final int memClass = (int) ((Runtime.getRuntime().maxMemory() / 1024));
            final int cacheSize = memClass / 8;
            com.nostra13.universalimageloader.core.DisplayImageOptions.Builder defaultOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
            defaultOptions.cacheInMemory(true);
            defaultOptions = defaultOptions.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(250));
            com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder defaultConfiguration = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
            defaultConfiguration.defaultDisplayImageOptions(defaultOptions.build());
            defaultConfiguration.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(cacheSize));
            String currAppPath;
            // The disc cache goes under the external downloads files directory when external
            // storage is mounted, otherwise under the internal files directory. In both cases it
            // sits in cache/img/.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                currAppPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/cache/img/";
            } else {
                currAppPath = context.getFilesDir() + "/cache/img/";
            }
            if (!TextUtils.isEmpty(currAppPath)) {
                File imageCacheDir = new File(currAppPath);
                defaultConfiguration.discCache(new ExpiringCache(context, imageCacheDir, 20, 20 * 1024 * 1024));
            }
            // LIFO processing means the most recently requested images are loaded first.
            defaultConfiguration.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO);
            ImageLoader.getInstance().init(
                    defaultConfiguration
                            .build());
        }

        // Brand resources decide whether bookmarks and playlist open as fullscreen fragments or as
        // dialogs in onOptionsItemSelected.
        this.bookmarksFullscreen = getResources().getBoolean(IntegerResources.bookmarks_fullscreen);

        this.playlistFullscreen = getResources().getBoolean(IntegerResources.playlist_fullscreen);

        if (getResources().getBoolean(IntegerResources.brand_appboy_enabled)) {
            appboyEnabled = true;
        }

        if (getResources().getBoolean(IntegerResources.brand_push_enabled)) {
            pushEnabled = true;
        }

        // Registration runs when either push or Appboy is enabled, except on amazon devices.
        if ((pushEnabled || appboyEnabled)) {
            if (!isAmazon()) {
                GcmRegistrar.INSTANCE.register(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the registration in onCreate. The default bus holds its subscribers, so without
        // this it would keep delivering to a destroyed activity.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved here and read twice in onCreate, once for the helper and once for the action bar.
        outState.putBoolean("actionBarVisible", getActionBar().isShowing());
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.main_menu, menu);

        MenuItem shareItem = menu.findItem(ViewIds.shareActionItem);
        shareActionProvider = (AlvaVexShareActionProvider) shareItem.getActionProvider();
        if (shareIntent == null) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
        }
        shareActionProvider.setShareIntent(shareIntent);
        shareActionProvider.setShareListener(this);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Logger.debug(TAG, "onPrepareOptionsMenu mMenuItemVisibility:" + menuItemVisibility);
        // The whole group follows menuItemVisibility. Single items are then narrowed by what the
        // current issue offers.
        menu.setGroupVisible(ViewIds.menuItemGroup, menuItemVisibility == View.VISIBLE);

        if(menuItemVisibility == View.VISIBLE){
            ContentFragment cf = (ContentFragment)getSupportFragmentManager().findFragmentByTag("content");
            Issue issue;
            boolean hasToc = false, hasPlaylist = false, hasBookmarks = false;
            // With no content fragment or no issue yet, all three flags stay false and the three
            // items are hidden. A cover vertical enables the table of contents, a non-empty asset
            // list the playlist, and an interactive issue the bookmarks.
            if(cf!=null && (issue = cf.getIssue())!=null){
                hasToc = issue.coverVertical != null;
                hasPlaylist = !issue.assets.isEmpty();
                hasBookmarks = issue.interactive;
            }

            MenuItem tocItem = menu.findItem(ViewIds.tocActionItem);
            if(tocItem!=null){
                tocItem.setVisible(hasToc);
            }

            MenuItem playlistItem = menu.findItem(ViewIds.playlistActionItem);
            if(playlistItem!=null){
                playlistItem.setVisible(hasPlaylist);
            }

            MenuItem bookmarksItem = menu.findItem(ViewIds.bookmarksActionItem);
            if(bookmarksItem!=null){
                bookmarksItem.setVisible(hasBookmarks);
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean processed = false;

        // The home button toggles the sliding menu.
        if (id == android.R.id.home) {
            slidingMenu.toggle();
            processed = true;
        } else if (id == ViewIds.bookmarksActionItem) {
            FavoritesDialogFragment frag = FavoritesDialogFragment.newInstance();
            // In fullscreen mode the bookmarks fragment is added with no container and pushed on
            // the back stack without a name. Otherwise it is shown as a dialog.
            if (bookmarksFullscreen) {
                getSupportFragmentManager().beginTransaction().add(frag, "bookmarks").addToBackStack(null).commit();
            } else {
                frag.show(getSupportFragmentManager(), "bookmarks");
            }
            processed = true;
        } else if (id == ViewIds.tocActionItem) {
            ContentFragment cf = (ContentFragment)getSupportFragmentManager().findFragmentByTag("content");

            // Opens the table of contents only for issues with a cover vertical, the same test
            // onPrepareOptionsMenu uses to show the item.
            if(cf.getIssue().coverVertical!=null){
                TocDialogFragment frag = TocDialogFragment.newInstance();
                frag.show(getSupportFragmentManager(), "toc");
            }
            processed = true;
        } else if (id == ViewIds.playlistActionItem) {

            // Both paths hand the same playlist player to the fragment, so playback goes through
            // the instance kept in the retained fragment.
            if (playlistFullscreen) {
                android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                PlaylistFragment frag = PlaylistFragment.newInstance();
                frag.setPlayer(audioPlaylistPlayer);
                // The fullscreen playlist is added to the content frame and is pushed under the name
                // "playlist". As a result "content" is no longer the top back-stack entry, which
                // the tap and menu-closed handlers check.
                transaction.add(ViewIds.contentFrame, frag, "playlist").addToBackStack("playlist").commit();
            } else {
                PlaylistDialogFragment frag = PlaylistDialogFragment.newInstance();
                frag.setPlayer(audioPlaylistPlayer);
                frag.show(getSupportFragmentManager(), "playlist");
            }

            processed = true;
        }

        // Items not handled here go to the superclass.
        if (!processed) {
            processed = super.onOptionsItemSelected(item);
        }

        return processed;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean processed = false;
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Back is handled in a fixed order. An open sliding menu is closed first. Otherwise a
        // showing drawer is hidden together with the action bar, or else a showing action bar is
        // hidden. Otherwise, with at most one back-stack entry left, the activity finishes. With
        // more entries, processed stays false and super.onKeyUp is not called for back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (slidingMenu.isMenuShowing()) {
                slidingMenu.showContent();
                processed = true;
            } else {
                // Toggle chrome off when pressing back.
                ScrubberDrawer drawer = (ScrubberDrawer) findViewById(ViewIds.scrubber_drawer);
                if (drawer != null && drawer.isShowing()) {
                    drawer.hide();
                    getActionBar().hide();
                    processed = true;
                } else if (getActionBar().isShowing()) {
                    getActionBar().hide();
                    processed = true;
                } else if (fragmentManager.getBackStackEntryCount() <= 1) {
                    // Releasing the player before finish stops its audio. Setting the field to
                    // null keeps the AudioPlaylistEvent handler from using the released player.
                    if (audioPlaylistPlayer != null) {
                        audioPlaylistPlayer.release();
                        audioPlaylistPlayer = null;
                    }
                    finish();
                    processed = true;
                }
            }
            // Every back press tells listeners the reader is now current, after the branch above
            // has seen the chrome as it was.
            de.greenrobot.event.EventBus.getDefault().post(new SlidingMenuEvent(SlidingMenuEvent.EVENT.NOW_READING));
        } else {
            processed = super.onKeyUp(keyCode, event);
        }

        return processed;
    }

    /**
     * Called for every SlidingMenuEvent on the bus, including the NOW_READING event posted from
     * onKeyUp.
     */
    public abstract void onEvent(SlidingMenuEvent event);

    public void onEvent(SingleTapEvent event) {
        FragmentManager manager = getSupportFragmentManager();

        // Taps count only when the issue content is the top back-stack entry. This assumes the
        // stack is not empty; an entry pushed without a name is not the content.
        if ("content".equals(manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1).getName())) {
            ContentFragment cf = (ContentFragment) manager.findFragmentByTag("content");

            // Hide chrome.
            ActionBar actionBar = getActionBar();

            // With no scrubber drawer in the layout, chromeShowing stays false even while the
            // action bar is up.
            boolean chromeShowing = false;
            ScrubberDrawer drawer = (ScrubberDrawer) findViewById(ViewIds.scrubber_drawer);
            if (drawer != null) {
                if (actionBar.isShowing() || drawer.isShowing()) {
                    chromeShowing = true;
                }
            }

            // For long-press-only issues a tap can only hide chrome that is showing; it never
            // brings chrome up. Other issues toggle on every tap.
            if (!cf.getIssue().longPressOnly || chromeShowing) {
                toggleChrome();
            }
        }
    }

    /**
     * Actions are matched ignoring case. "on" shows the drawer, action bar and helper even over an
     * open sliding menu. "off" hides all three and "toggle" flips them, but only while slidingMenu
     * exists and its menu is closed. Any other action does nothing.
     */
    public void onEvent(ForceScrubberEvent event) {
        ActionBar actionBar = getActionBar();
        ScrubberDrawer drawer = (ScrubberDrawer) findViewById(ViewIds.scrubber_drawer);
        if (event.mAction.equalsIgnoreCase("on")) {
            if (drawer != null && !drawer.isShowing()) {
                drawer.show();
            }
            if (actionBar != null && !actionBar.isShowing()) {
                actionBar.show();
            }
            if (!actionBarHelper.isVisible()) {
                actionBarHelper.show();
            }
        } else if (slidingMenu != null && !slidingMenu.isMenuShowing()) {
            if (event.mAction.equalsIgnoreCase("off")) {
                if (drawer != null && drawer.isShowing()) {
                    drawer.hide();
                }
                if (actionBar != null && actionBar.isShowing()) {
                    actionBar.hide();
                }
                if (actionBarHelper.isVisible()) {
                    actionBarHelper.hide();
                }
            } else if (event.mAction.equalsIgnoreCase("toggle")) {
                toggleChrome();
            }
        }
    }

    public void onEvent(LongPressEvent event) {
        toggleChrome();
    }

    public void onEvent(InternalEvent event) {
        // Destinations are split on slashes, so scrubber/toggle becomes [scrubber, toggle] and is
        // forwarded as a ForceScrubberEvent with action toggle. share/open builds the share intent
        // and opens a chooser. A destination without a second part is ignored.
        String[] dest = event.mDestination.split("/");
        if (dest.length > 1 && dest[0].equalsIgnoreCase("scrubber")) {
            ForceScrubberEvent scrubberEvent = new ForceScrubberEvent();
            scrubberEvent.mAction = dest[1];
            onEvent(scrubberEvent);
        } else if (dest.length > 1 && dest[0].equalsIgnoreCase("share")) {
            if (dest[1].equalsIgnoreCase("open")) {
                prepareShareIntent();
                startActivity(Intent.createChooser(shareIntent, getResources().getString(StringIds.shareactionprovider_share_with_application)));
            }
        }
    }

    /**
     * Does nothing while the sliding menu is open. With a drawer, everything is hidden only when
     * both the action bar and the drawer are showing; any other mix shows all of them, so a
     * half-shown state resolves to shown. Showing also moves the scrubber selection to the pager's
     * current page. Without a drawer only the action bar and helper toggle.
     */
    private void toggleChrome() {
        if (!slidingMenu.isMenuShowing()) {
            ActionBar actionBar = getActionBar();
            ScrubberDrawer drawer = (ScrubberDrawer) findViewById(ViewIds.scrubber_drawer);
            if (drawer != null) {
                if (actionBar.isShowing() && drawer.isShowing()) {
                    actionBar.hide();
                    drawer.hide();
                    actionBarHelper.hide();
                } else {
                    actionBar.show();
                    drawer.show();
                    actionBarHelper.show();
                    ViewPager pager = (ViewPager) findViewById(ViewIds.pager);
                    if (pager != null) {
                        ((ScrubberView) findViewById(ViewIds.scrubber)).setSelection(pager.getCurrentItem());
                    }
                }
            } else {
                if (actionBar.isShowing()) {
                    actionBar.hide();
                    actionBarHelper.hide();
                } else {
                    actionBar.show();
                    actionBarHelper.show();
                }
            }
        }
    }

    /**
     * Compares the device manufacturer string, ignoring case.
     */
    private static boolean isAmazon()
    {
    	return Build.MANUFACTURER.equalsIgnoreCase("amazon");
    }
    /**
     * Copies an asset to the same relative path under the files directory in 2048-byte chunks.
     * Only the immediate parent directory is created when missing, and an IOException goes to the
     * caller.
     */
    protected final void copyAsset(String assetPath) throws IOException {
        InputStream in = getAssets().open(assetPath);
        File destFile = new File(getFilesDir(), assetPath);
        if (!destFile.getParentFile().exists()) {
            destFile.getParentFile().mkdir();
        }
        FileOutputStream out = new FileOutputStream(destFile);
        byte[] buffer = new byte[2048];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        if (in != null) {
            in.close();
        }
        out.close();
    }

    @SuppressWarnings("null")
    private String findDemoAssetPath() {
        String[] demofiles = null;
        try {
            demofiles = getAssets().list("demo");
        } catch (IOException e) {
            e.printStackTrace();
        }
        List<String> demoList = Arrays.asList(demofiles);
        Collections.sort(demoList, new ScreenResourceComparator(getResources()));
        return "demo/" + demoList.get(0);
    }

    @Override
    public final void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        if (weakFragments == null) {
            weakFragments = new ArrayList<WeakReference<Fragment>>();
        }

        if (fragment instanceof VerticalFragment) {
            weakFragments.add(new WeakReference<Fragment>(fragment));
        }
    }

    /**
     * Opens an issue at its default position; -1 tells showIssue not to store a starting vertical.
     */
    protected final void openIssue(String issuePath) {
        showIssue(issuePath, -1);
    }

    /**
     * Removes the old content and tracked verticals in one transaction, then clears the cache. It
     * pops the back stack through the entry named content, which also drops entries above it, such
     * as a fullscreen playlist. Finally it adds a new ContentFragment for path to
     * android.R.id.content and pushes it as content. A startVertical other than -1 is saved in
     * StartingPosition preferences keyed by path, e.g. path mapped to 3.
     */
    protected void showIssue(String path, int startVertical) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();

        ContentFragment contentFragment = (ContentFragment) fragmentManager.findFragmentByTag("content");

        if (contentFragment != null) {
            // Removes the old content and any surviving VerticalFragments, clears the tracked
            // list, and clears the image loader's memory cache before the commit. These steps assume
            // weakFragments is not null.
            transaction.remove(contentFragment);
            for (WeakReference<Fragment> ref : weakFragments) {
                Fragment f = ref.get();
                if (f != null) {
                    transaction.remove(f);
                }
            }
            weakFragments.clear();
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
            transaction.commit();
        }

        // Delete the external cache
        clearCache();

        // Pops the previous content off the back stack
        fragmentManager.popBackStack("content", FragmentManager.POP_BACK_STACK_INCLUSIVE);

        android.support.v4.app.FragmentTransaction newTran = fragmentManager.beginTransaction();

        if (startVertical != -1) {
            this.getSharedPreferences("StartingPosition",
                    Context.MODE_PRIVATE).edit().putInt(path, startVertical).apply();
        }
        // Create the content fragment for the issue
        Fragment newFragment = ContentFragment.newInstance(path);

        // Add fragment to the specified view placeholder
        // Also add the transaction to the back stack so the user can navigate back
        newTran.add(android.R.id.content, newFragment, "content");
        newTran.addToBackStack("content");

        newTran.commit();

        // Force the scrubber off when a new issue is loaded.
        ForceScrubberEvent scrubberEvent = new ForceScrubberEvent();
        scrubberEvent.mAction = "off";
        onEvent(scrubberEvent);
    }

    /**
     * Only events whose class is exactly CompressEvent are handled, so subclasses are ignored. A
     * start event shows the progress dialog with max set to the entry count. A done event closes
     * it and reports success or failure, deleting any output at mMIBPath on failure. Every other
     * event, including a start event that is not done, updates the progress.
     */
    public void onEventMainThread(CompressEvent event) {
        if (event != null && event.getClass().equals(CompressEvent.class)) {
            if (event.isStart) {
                Bundle args = new Bundle();
                args.putInt("max", event.mNumOfEntries);
                this.compressProgress.setArguments(args);
                this.compressProgress.show(getSupportFragmentManager(), "compress_progress");
            }
            if (event.isDone) {
                if (compressProgress != null) {
                    // isAdded() decides between dismiss() and dismissAllowingStateLoss() for closing the
                    // dialog. A NullPointerException from dismissAllowingStateLoss() is swallowed.
                    if (compressProgress.isAdded()) {
                        compressProgress.dismiss();
                    } else {
                        try {
                            compressProgress.dismissAllowingStateLoss();
                        } catch (NullPointerException e) {
                        }
                    }
                }
                // Success needs both a true result and a path; a true result with no path is
                // reported as failure.
                if (event.result && event.mMIBPath != null) {

                    // Report success.
                    Toast.makeText(getApplicationContext(), StringIds.compress_notification_message, Toast.LENGTH_SHORT).show();

                } else {
                    // Delete the assumed failed compressed issue.
                    if (event.mMIBPath != null) {
                        File d = new File(event.mMIBPath);
                        if (d.exists()) {
                            ViewUtils.deleteRecursively(d);
                        }
                    }
                    // Report failure.
                    Toast.makeText(getApplicationContext(), StringIds.compress_error_notification_message, Toast.LENGTH_SHORT).show();
                }
            } else {
                compressProgress.setProgress(event.mProgress);
            }
        }
    }

    /**
     * A null path does nothing. A start vertical of 0 is treated like none and mapped to -1, so
     * only non-zero positions are stored, e.g. 4 is saved for the path while 0 is not.
     */
    public void onEventMainThread(LoadNewMIBEvent event) {
        if (event.mMIBPath != null) {
            if (event.mStartVertical != 0) {
                showIssue(event.mMIBPath, event.mStartVertical);
            } else {
                showIssue(event.mMIBPath, -1);
            }
            if (appboyEnabled) {
                com.appboy.Appboy.getInstance(this).logCustomEvent("Issue Opened");
            }
        }
    }


    /**
     * Reruns the demo load, which either shows the extracted demo or starts extracting it.
     */
    public void onEventMainThread(LoadDemoMIBEvent event) {
        loadDemoIssue();
    }

    public void onEventMainThread(AudioPlaylistEvent event) {
        if (audioPlaylistPlayer != null) {
            audioPlaylistPlayer.onPlaylistEvent(event);
        }
    }

    /**
     * Runs on the posting thread and only stores the index that share preparation and onShare
     * read.
     */
    public void onEvent(VerticalSelectedEvent event) {
        this.selectedVertical = event.mPosition;
    }

    public void onEventMainThread(ToggleMenuItemVisbilityEvent event) {
        this.menuItemVisibility = event.visibility;
        // Makes the framework call onPrepareOptionsMenu again, so the group follows the new
        // visibility.
        invalidateOptionsMenu();
    }

    public void onEventMainThread(MIBIssueAvailableEvent event) {
        // Issue has changed, menu items must change too.
        invalidateOptionsMenu();
    }

    /**
     * Uses the same exact-class match as the CompressEvent handler, and events that are not done
     * are ignored. On success, the notify_decompress_complete flag decides whether to ask before
     * opening, and the demo folder always opens directly. Yes posts a LoadNewMIBEvent, which
     * returns through the handler above into showIssue; no leaves the current issue. On failure
     * any partial folder is deleted and an error toast is shown.
     */
    public void onEventMainThread(final DecompressEvent event) {
        if (event != null && event.getClass().equals(DecompressEvent.class)) {


            if (event.isDone) {
                if (event.result && event.decompressPath != null) {
                    // When the demo folder is absent, getDemoPath shows its own failure toast and
                    // returns null. The comparison is then false and the dialog appears.
                    if (getResources().getBoolean(IntegerResources.notify_decompress_complete) && !event.decompressPath.equals(getDemoPath())) {
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        LoadNewMIBEvent loadEvent = new LoadNewMIBEvent();
                                        loadEvent.mMIBPath = event.decompressPath;
                                        de.greenrobot.event.EventBus.getDefault().post(loadEvent);
                                        break;
                                }
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(StringIds.read_now_title);
                        builder.setMessage(getString(StringIds.read_now_message)).setPositiveButton(getString(StringIds.dialog_button_YES), dialogClickListener)
                                .setNegativeButton(getString(StringIds.dialog_button_NO), dialogClickListener);
                        builder.show();
                    } else {
                        showIssue(event.decompressPath, -1);
                    }
                } else {
                    // Delete the issue folder.
                    if (event.decompressPath != null) {
                        File d = new File(event.decompressPath);
                        if (d.exists()) {
                            ViewUtils.deleteRecursively(d);
                        }
                    }

                    // Report failure.
                    Toast.makeText(getApplicationContext(), StringIds.decompress_error_notification_message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Does nothing until onCreateOptionsMenu has created the provider. After that it rebuilds the
     * intent and hands it to the provider again.
     */
    public void onEvent(UpdateShareEvent event) {
        if (shareActionProvider != null) {
            prepareShareIntent();
            shareActionProvider.setShareIntent(shareIntent);
        }
    }

    @Override
    public final boolean onShare(Intent shareIntent) {
        // Track the share.
        ContentFragment cf = (ContentFragment) getSupportFragmentManager().findFragmentByTag("content");
        AnalyticsEvent event = new AnalyticsEvent();
        event.mEvent = AnalyticsEvent.EVENT.ARTICLE_SHARED;
        event.mParameters.put(AnalyticsEvent.ATTRIBUTE_PARAM.ISSUE, cf.getIssue().issueGuid);
        String title = cf.getIssue().verticals.get(this.selectedVertical).value;
        event.mParameters.put(AnalyticsEvent.ATTRIBUTE_PARAM.ARTICLE, title);
        event.mParameters.put(AnalyticsEvent.ATTRIBUTE_PARAM.SHARE_METHOD, shareIntent.getComponent().flattenToShortString());
        de.greenrobot.event.EventBus.getDefault().post(event);
        // Track the share on the social network used.
        boolean invoke = false;
        if (appboyEnabled) {
            SocialNetwork target = null;
            String value = shareIntent.getComponent().flattenToShortString();
            if (value.contains("com.google.android.apps.plus")) target = SocialNetwork.GOOGLE;
            else if (value.contains("com.facebook.katana")) target = SocialNetwork.FACEBOOK;
            else if (value.contains("com.twitter.android")) target = SocialNetwork.TWITTER;
            if (target != null) {
                com.appboy.Appboy.getInstance(this).logShare(target);
            }
        }

        return invoke;
    }

    private void prepareShareIntent() {
        Issue issue = ((ContentFragment) getSupportFragmentManager().findFragmentByTag("content")).getIssue();
        // Extras are built only when selectedVertical lies within 0..size-1. With -1 the intent
        // keeps its earlier extras.
        if (this.selectedVertical >= 0 && this.selectedVertical <= (issue.verticals.size() - 1)) {
            // The snapshot is cached per index as vertical_<n>.jpg in the external cache and
            // reused while it exists. The cache is emptied when clearCache runs on issue load or
            // on creation.
            File vertical = new File(this.getExternalCacheDir() + File.separator + "vertical_" + this.selectedVertical + ".jpg");
            Bundle bundle = new Bundle();
            if (!vertical.exists()) {
                FileOutputStream fos = null;
                try {
                    View rootView = this.findViewById(ViewIds.issueViewFrame);
                    if (rootView != null) {
                        // Draws the view into a full-size ARGB_8888 bitmap and writes it as JPEG
                        // at quality 70. Bitmap.createBitmap rejects a zero width or height with
                        // IllegalArgumentException, which is caught below and leaves the extras as
                        // they were.
                        Bitmap snapshot = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(snapshot);
                        rootView.layout(0, 0, rootView.getWidth(), rootView.getHeight());
                        rootView.draw(canvas);

                        fos = new FileOutputStream(vertical);
                        //write the bytes in file
                        snapshot.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                        rootView.requestLayout();
                        rootView.invalidate();
                    } else {
                        return;
                    }
                } catch (IllegalArgumentException e) {
                    return;
                } catch (FileNotFoundException e) {
                    // When the file cannot be opened, or flushing and closing fail, the type
                    // becomes plain/text.
                    this.shareIntent.setType("plain/text");
                } finally {
                    if (fos != null) {
                        try {
                            fos.flush();
                            fos.close();
                        } catch (IOException e) {
                            this.shareIntent.setType("plain/text");
                        }
                    }
                }
            }

            // The stream extra is added only when a snapshot file exists.
            if (vertical.exists()) {
                bundle.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(vertical));
            }
            String title = issue.verticals.get(this.selectedVertical).value;
            String brand = issue.brand;
            String issueName = issue.shortDescription;
            // The text reads as title from brand, issue name, e.g. Cover Story from Brand, Issue
            // Four. Without a short description the comma part is dropped.
            bundle.putString(Intent.EXTRA_TEXT, title + " from " + brand + (issueName != null ? ", " + issueName : ""));
            // replaceExtras drops every earlier extra, so an old stream is not kept when no
            // snapshot exists.
            this.shareIntent.replaceExtras(bundle);
        }
    }

    @Override
    protected void onPause() {
        // Analytics pauses before super.onPause and resumes after super.onResume.
        AnalyticsManager.getInstance().pause(this);
        if (!isAmazon()) {
            GcmRegistrar.onActivityPaused(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        AnalyticsManager.getInstance().resume(this);
        super.onResume();

        // Refreshes the menu so item visibility matches the current issue on return.
        invalidateOptionsMenu();
        if (!isAmazon()) {
            GcmRegistrar.INSTANCE.onActivityResumed(this);
        }

    }

    @Override
    protected void onStop() {
        if (!isAmazon()) {
            GcmRegistrar.onActivityStopped(this);
        }
        super.onStop();
    }
}
