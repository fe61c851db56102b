/*
 * Drives one store list entry for a product through purchase, download, unpacking and reading, and
 * keeps its buttons, progress bars and text in step with an integer state. bindProduct restores
 * that state from the "AlvaVexStoreItemViewStates" preferences, or works it out from storage and
 * entitlement, and setAndStoreState writes each change back together with download keys in
 * "DownloadProgress". Download progress is polled: schedulePoll posts pollRunnable one second
 * later, and the DownloadListener callbacks either poll again or show a failure dialog. Unpacking
 * progress and purchase results arrive as EventBus events. Preference listeners and EventBus
 * registration are dropped on detach and renewed on attach, and a poll requested while detached
 * waits in pendingPoll.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.driven.R;
import com.alvavex.svenbenny.applib.animation.AnimationUtils;
import com.alvavex.svenbenny.applib.events.LoadNewMIBEvent;
import com.alvavex.svenbenny.mibkit.events.DecompressEvent;
import com.alvavex.svenbenny.mibkit.utils.DecompressManager;
import com.alvavex.svenbenny.mibkit.utils.Logger;
import com.alvavex.svenbenny.serviceplus.ServicePlusManager;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.events.DeleteIssueEvent;
import com.alvavex.svenbenny.whitelabelapplication.events.ProductPurchasedEvent;

import java.io.File;

public abstract class AbstractProductItemView extends RelativeLayout implements View.OnAttachStateChangeListener, DownloadListener {
    private static final String TAG = AbstractProductItemView.class.getSimpleName();

    /**
     * Lifecycle states, saved as an int under the plain productId key in stateprefs. A missing key
     * reads as -1, which bindProduct replaces with a state it works out. The value 99 is also
     * accepted by setAndStoreState, which turns it into STATE_ENTITLED.
     */
    protected static final int STATE_NOT_ENTITLED = 0;
    protected static final int STATE_ENTITLED = 1;
    protected static final int STATE_DOWNLOADING = 2;
    protected static final int STATE_READY = 3;
    protected static final int STATE_INSTALLING = 4;

    protected ProductInfo product;

    /**
     * The product id as a string, used as the key and as the prefix of every per-product key, for
     * example "42", "42_downloadID", "42_downloadSize" and "42_downloadProgress".
     */
    protected String productId;
    protected int state;

    protected View badgeFrame;

    protected DownloadManager downloadManager;
    /**
     * -1 until a download is started or restored. bindProduct may load 0 from preferences, meaning
     * no id was saved. setState treats only values above 0 as a download started by this view.
     */
    protected long downloadId = -1;
    protected DownloadProgressTask downloadTask;
    protected TextView downloadText;

    protected ProgressBar downloadProgress;
    protected ProgressBar decompressProgress;
    protected Button purchaseButton;
    protected Button downloadButton;
    protected Button readButton;
    protected Button downloadCancelButton;
    protected FavoriteStarView favoriteStar;
    protected ImageView thumbnail;

    /**
     * When true, onInterceptTouchEvent takes every touch away from the child buttons. In this
     * class only hideReadButton sets it.
     */
    protected boolean touchBlocked = false;
    /**
     * Set when schedulePoll runs without a Handler, which is the case before the view is attached.
     * onViewAttachedToWindow then posts the poll and clears the flag.
     */
    protected boolean pendingPoll = false;

    /**
     * Four preference files: states and download ids, byte counts, unread flags and "new" badge
     * flags. Each is keyed by the product id or by the id plus a suffix.
     */
    protected SharedPreferences stateprefs;
    protected SharedPreferences progressPrefs;
    protected SharedPreferences unreadPrefs;
    protected SharedPreferences badgePrefs;

    /**
     * The listeners are kept in fields so the very same instances can be unregistered on detach.
     * SharedPreferences holds its change listeners only weakly, so these references also keep them
     * alive.
     */
    protected OnClickListener downloadClickListener = new DownloadClickListener(this);
    protected OnClickListener cancelClickListener = new CancelDownloadClickListener(this);
    protected OnClickListener purchaseClickListener = new PurchaseClickListener(this);
    protected OnClickListener readClickListener = new ReadClickListener(this);
    protected CompoundButton.OnCheckedChangeListener favoriteCheckListener = new FavoriteCheckedChangeListener(this);
    protected SharedPreferences.OnSharedPreferenceChangeListener statePrefsListener = new StatePreferenceListener(this);
    protected SharedPreferences.OnSharedPreferenceChangeListener badgePrefsListener = new BadgePreferenceListener(this);
    protected SharedPreferences.OnSharedPreferenceChangeListener progressPrefsListener = new ProgressPreferenceListener(this);
    protected Runnable pollRunnable = new DownloadPollRunnable(this);

    public AbstractProductItemView(Context context){
        this(context, null);
    }

    public AbstractProductItemView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public AbstractProductItemView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);

        // In the layout editor no system services or preferences are available, so the view skips
        // registration there. The view then stays an empty layout.
        if(!this.isInEditMode()) {
            addOnAttachStateChangeListener(this);

            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

            stateprefs = context.getSharedPreferences("AlvaVexStoreItemViewStates", Context.MODE_PRIVATE);
            progressPrefs = context.getSharedPreferences("DownloadProgress", Context.MODE_PRIVATE);
            unreadPrefs = context.getSharedPreferences("UnreadIssues", Context.MODE_PRIVATE);
            badgePrefs = context.getSharedPreferences("Badge New", Context.MODE_PRIVATE);

            stateprefs.registerOnSharedPreferenceChangeListener(statePrefsListener);
            progressPrefs.registerOnSharedPreferenceChangeListener(progressPrefsListener);
            badgePrefs.registerOnSharedPreferenceChangeListener(badgePrefsListener);

            // Only these three event types are delivered, one to each onEventMainThread overload
            // below. onViewAttachedToWindow checks isRegistered because this constructor has
            // already registered once.
            de.greenrobot.event.EventBus.getDefault().register(this, DecompressEvent.class, DeleteIssueEvent.class, ProductPurchasedEvent.class);
        }
    }

    /**
     * Bind a product to this view.
     *
     * @param product the product to bind
     */
    public void bindProduct(ProductInfo product) {
        // A null product is ignored, and the view keeps showing whatever it showed before.
        if (product != null) {
            // The view can be rebound to another product. Any task and queued poll left from the
            // previous product are stopped first, so they cannot update this view with the old
            // product's download.
            if (downloadTask != null) {
                downloadTask.cancel(true);
                downloadTask = null;
            }

            Handler handler = getHandler();
            if (handler != null) {
                handler.removeCallbacks(pollRunnable);
            }
            pendingPoll = false;

            this.product = product;
            productId = String.valueOf(this.product.getId());

            if(this.product.getType() == 1 &&
                    favoriteStar != null){
                favoriteStar.setVisibility(View.GONE);
            }

            // Runs in the background. When it finishes, the favourite star is set from the
            // bookmark state.
            new FavoriteCheckTask(this).execute();

            // A saved state wins. Otherwise files on storage count before entitlement: an issue
            // found at <issues dir>/<id> or <id>.mib shows Read even if isEntitled() is false.
            state = stateprefs.getInt(productId, -1);
            if (state == -1) {
                if (isDownloaded()) {
                    state = STATE_READY;
                } else if (this.product.isEntitled()) {
                    state = STATE_ENTITLED;
                } else {
                    state = STATE_NOT_ENTITLED;
                }
            }

            if(badgeFrame != null){
                // The badge is shown only when "Badge New" holds true for this id. A missing key
                // reads as false and hides it.
                badgeFrame.setVisibility(!badgePrefs.getBoolean(String.valueOf(this.product.getId()), false) ? View.GONE : View.VISIBLE);
            }

            if (state == STATE_DOWNLOADING) {
                // check downloadmanager
                downloadId = stateprefs.getLong(productId + "_downloadID", 0);
                if (downloadId != 0) {
                    schedulePoll();
                } else if (isDownloaded()) {
                    // our download manager download id is gone but there is an MIB on the storage, could be a previous
                    // downloadish operation
                    setAndStoreState(STATE_READY);
                }
            }

            // This runs for every non-null product, so the views always reflect the state chosen
            // above.
            updateViews();
        }
    }

    /**
     * Set a new state for this product and update both view and state storage.
     *
     * @param newState the new state to apply
     */
    protected void setAndStoreState(int newState) {
        // first set the new state and the member variable
        setState(newState);

        // then update the states in the shared storage
        SharedPreferences.Editor editor = stateprefs.edit();
        // Byte counts and the download id are kept in two different files, so each case edits one
        // or both. Both editors are applied at the end.
        SharedPreferences.Editor downloadProgressEditor = progressPrefs.edit();
        // This switch reads this.state after setState, so it sees the new value.
        switch (this.state) {
            case STATE_ENTITLED:
            case STATE_NOT_ENTITLED:
            case STATE_READY:
                // delete Download ID when download could not be started or download was deleted
                downloadProgressEditor.remove(productId + "_downloadID");
                downloadProgressEditor.remove(productId + "_downloadSize");
                downloadProgressEditor.remove(productId + "_downloadProgress");
                break;
            case STATE_DOWNLOADING:
                // save download id when download starts
                editor.putLong(productId + "_downloadID", this.downloadId);
                break;
            case STATE_INSTALLING:
                // Nothing to do here - EventBus is used for progress events instead of Shared Preferences
                break;
            case 99: // deleted, reset state
                // delete Download ID when download was deleted
                editor.remove(productId + "_downloadID");
                downloadProgressEditor.remove(productId + "_downloadSize");
                downloadProgressEditor.remove(productId + "_downloadProgress");
                setState(STATE_ENTITLED);
                break;
        }

        // The state itself is always saved under the bare productId key, whichever case ran.
        editor.putInt(productId, this.state);
        editor.apply();
        downloadProgressEditor.apply();
    }

    /**
     * Set a new state for this product without writing anything to the preferences.
     *
     * @param newState the new state to apply
     */
    protected void setState(int newState) {
        if(newState == STATE_READY && product != null){
            Logger.log("decompress", "Set to ready: " + product.getId());
        }

        // Only a download that ends ready (directly, or through unpacking it) reports completion and
        // marks the issue unread; unpacking an archive that no download of this view left does not.
        if((this.state == STATE_DOWNLOADING || this.state == STATE_INSTALLING && downloadId > 0) && newState == STATE_READY) {
            ServicePlusManager.INSTANCE.postDownloadComplete(product.getId(), product.getMibId());

            // download was successful - mark as unread
            unreadPrefs.edit().putBoolean(String.valueOf(product.getId()), true).apply();
        }

        // The assignment comes after the completion check, because that check compares the
        // previous state with the new one.
        this.state = newState;
    }

    protected final void clearBadge(){
        // Stores false rather than removing the key. bindProduct reads false as hidden.
        badgePrefs.edit().putBoolean(String.valueOf(product.getId()), false).apply();
    }

    /**
     * Check if the current Product is downloaded to the device storage.
     *
     * @return if the product is downloaded to the device
     */
    private boolean isDownloaded() {

        // The paths are joined with a separator here, giving <issues dir>/<id> for the unpacked
        // directory and <issues dir>/<id>.mib for the archive.
        String rootPath = ServicePlusManager.INSTANCE.getIssuesDirectory();

        // init paths for issue directory and for single file issue
        File issuePath = new File(rootPath.concat(File.separator + productId));
        File singleIssuePath = new File(rootPath.concat(File.separator + productId + ".mib"));

        // downloaded if the issue directory or the MIB archive file exists
        return issuePath.exists() || singleIssuePath.exists();
    }

    /**
     * Needs the child views looked up in onFinishInflate, and a bound product for the price text.
     * It only sets visibility and text; it does not change the state.
     */
    protected void updateViews() {
        switch (this.state) {
            case STATE_NOT_ENTITLED:
                downloadText.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                readButton.setVisibility(View.GONE);
                downloadCancelButton.setVisibility(View.GONE);
                downloadProgress.setVisibility(View.INVISIBLE);
                downloadProgress.setProgress(0);
                purchaseButton.setVisibility(View.VISIBLE);
                purchaseButton.setText(product.getPrice());
                decompressProgress.setVisibility(View.GONE);
                break;
            case STATE_ENTITLED:
                downloadText.setVisibility(View.GONE);
                purchaseButton.setVisibility(View.GONE);
                readButton.setVisibility(View.GONE);
                downloadCancelButton.setVisibility(View.GONE);
                downloadProgress.setVisibility(View.INVISIBLE);
                downloadProgress.setProgress(0);
                // For products of type 1 the download button is INVISIBLE rather than GONE, so it
                // still takes up its space in the layout.
                if(product.getType() != 1) {
                    downloadButton.setVisibility(View.VISIBLE);
                } else{
                    downloadButton.setVisibility(View.INVISIBLE);
                }
                decompressProgress.setVisibility(View.GONE);
                break;
            case STATE_DOWNLOADING:
                purchaseButton.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                readButton.setVisibility(View.GONE);
                downloadCancelButton.setVisibility(View.VISIBLE);
                downloadText.setVisibility(View.VISIBLE);

                downloadProgress.setVisibility(View.VISIBLE);
                decompressProgress.setVisibility(View.GONE);

                // Byte counts come from the "DownloadProgress" file. A missing key gives 0 of 0,
                // so the bar and text start at zero. The longs are cast to int for the
                // ProgressBar.
                int total = (int) progressPrefs.getLong(productId + "_downloadSize", 0);
                int progress = (int) progressPrefs.getLong(productId + "_downloadProgress", 0);

                downloadProgress.setMax(total);
                downloadProgress.setProgress(progress);

                // Below 10 MiB (10,485,760 bytes), both values get one decimal: 2,621,440 of
                // 5,242,880 shows "2.5 / 5.0 MB". With a larger total, the total is shown in whole
                // MiB: 3,145,728 of 52,428,800 shows "3.0 / 50 MB". Once progress also passes 10
                // MiB, both are whole: 20,971,520 shows "20  / 50 MB". Integer division truncates,
                // and %.1f uses the default locale's decimal separator.
                if(total < 1024*1024*10){
                    downloadText.setText(String.format("%.1f / %.1f MB", progress / 1048576f, total/1048576f));
                } else if(progress < 1024*1024*10) {
                    downloadText.setText(String.format("%.1f / %d MB", progress / 1048576f, total/1048576));
                } else{
                    downloadText.setText(String.format("%d  / %d MB", progress / 1048576, total/1048576));
                }
                break;
            case STATE_READY:
                downloadText.setVisibility(View.GONE);
                purchaseButton.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                downloadCancelButton.setVisibility(View.GONE);
                downloadProgress.setVisibility(View.INVISIBLE);
                downloadProgress.setProgress(0);
                readButton.setVisibility(View.VISIBLE);
                decompressProgress.setVisibility(View.GONE);
                break;
            case STATE_INSTALLING:
                downloadText.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                readButton.setVisibility(View.GONE);
                downloadCancelButton.setVisibility(View.VISIBLE);
                downloadProgress.setVisibility(View.INVISIBLE);
                downloadProgress.setProgress(0);
                purchaseButton.setVisibility(View.GONE);
                decompressProgress.setVisibility(View.VISIBLE);
                break;

        }

        invalidate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()){
            // Child lookups happen once, after inflation. Every later method that touches these
            // fields depends on this having run.
            thumbnail = (ImageView) findViewById(R.id.product_thumbnail);

            purchaseButton = (Button) findViewById(R.id.purchase_button);
            downloadButton = (Button) findViewById(R.id.download_button);
            readButton = (Button) findViewById(R.id.read_button);
            downloadCancelButton = (Button) findViewById(R.id.download_cancel_button);
            favoriteStar = (FavoriteStarView) findViewById(R.id.favorite_button);

            // Usually no product is bound yet at inflation time, in which case bindProduct hides
            // the star instead.
            if(product != null && product.getType() == 1){
                favoriteStar.setVisibility(View.GONE);
            }

            purchaseButton.setOnClickListener(purchaseClickListener);
            downloadButton.setOnClickListener(downloadClickListener);
            readButton.setOnClickListener(readClickListener);
            if(favoriteStar != null) {
                favoriteStar.setOnCheckedChangeListener(favoriteCheckListener);
            }
            downloadCancelButton.setOnClickListener(cancelClickListener);
            badgeFrame = findViewById(R.id.badge_frame);
            downloadProgress = (ProgressBar) findViewById(R.id.download_progress);
            decompressProgress = (ProgressBar) findViewById(R.id.decompress_progress);
            downloadText =  (TextView) findViewById(R.id.download_textview);
        }
    }

    /**
     * Hide the read button and block touch interaction on this product item view.
     */
    public final void hideReadButton() {
        // Only has an effect in READY. In any other state, neither the touch block nor the button
        // is changed.
        if (this.state == STATE_READY) {
            touchBlocked = true;
            readButton.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends the gesture to this view's own onTouchEvent, so none of the buttons
        // receive it.
        return touchBlocked;
    }

    // schedule a Runnable to query the DownloadManager download status one second later
    private void schedulePoll() {
        // getHandler() is null while the view is not attached, so the request is remembered
        // instead of lost.
        Handler handler = getHandler();
        if (handler != null) {
            handler.postDelayed(pollRunnable, 1000);
        } else {
            this.pendingPoll = true;
        }
    }

    /**
     * Animates from the bar's current value to the target over 900 ms. Reaching the maximum
     * instead takes a quick 100 ms step, followed by a 500 ms fade of the bar.
     */
    private void animateProgress(int target){
        ObjectAnimator progressAnimation = ObjectAnimator.ofInt(downloadProgress, "progress", downloadProgress.getProgress(), target);
        progressAnimation.setDuration(900);

        if(target == downloadProgress.getMax()){
            AnimatorSet set = new AnimatorSet();
            progressAnimation.setDuration(100);
            // after the last tick, fade the bar out
            set.play(progressAnimation).before(AnimationUtils.fadeOut(downloadProgress, 500));
            set.start();
        } else {
            progressAnimation.start();
        }
    }

    protected final void updateDownloadProgress(long currentProgress, long dlSize){
        // A size of 0 or below, such as the -1 left when a query found nothing, leaves the bar and
        // text untouched. The thresholds and formats match updateViews.
        if(dlSize > 0){
            // animate progress bar change
            downloadProgress.setMax((int) dlSize);
            animateProgress((int) currentProgress);

            if(dlSize < 1024*1024*10){
                downloadText.setText(String.format("%.1f / %.1f MB", (float) currentProgress / 1048576f, (float) dlSize/1048576f));
            } else if(currentProgress < 1024*1024*10) {
                downloadText.setText(String.format("%.1f / %d MB", (float) currentProgress / 1048576f, dlSize / 1048576));
            } else{
                downloadText.setText(String.format("%d  / %d MB", currentProgress / 1048576, dlSize / 1048576));
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        // What a detach released is taken up again, so a view that comes back keeps updating.
        stateprefs.registerOnSharedPreferenceChangeListener(statePrefsListener);
        progressPrefs.registerOnSharedPreferenceChangeListener(progressPrefsListener);
        badgePrefs.registerOnSharedPreferenceChangeListener(badgePrefsListener);
        // Registering again would throw, and the constructor already registered the first time.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this, DecompressEvent.class, DeleteIssueEvent.class, ProductPurchasedEvent.class);
        }
        if (this.pendingPoll) {
            schedulePoll();
            this.pendingPoll = false;
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Listeners and event registration are removed on detach and added again on attach.
        stateprefs.unregisterOnSharedPreferenceChangeListener(statePrefsListener);
        progressPrefs.unregisterOnSharedPreferenceChangeListener(progressPrefsListener);
        badgePrefs.unregisterOnSharedPreferenceChangeListener(badgePrefsListener);

        // Save current download progress if item is downloading when detached
        if (state == STATE_DOWNLOADING) {
            // Saves the bar's displayed value, which may still be behind because of an animation,
            // so the next updateViews starts from it.
            SharedPreferences.Editor downloadProgressEditor = progressPrefs.edit();
            downloadProgressEditor.putLong(productId + "_downloadProgress", downloadProgress.getProgress());
            downloadProgressEditor.apply();
        }

        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    // region DownloadListener implementation
    @Override
    public final void onDownloadRunning() {
        // Each report of a running, pending or paused download queues the next poll one second
        // later. This is how polling repeats until the download finishes or fails.
        schedulePoll();
    }

    @Override
    public final void onDownloadFailed() {
        //alert if dl failed
        if (state == STATE_DOWNLOADING) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
            alert.setMessage(getContext().getResources().getString(R.string.store_download_failed) + ": " + product.getTitle());
            alert.setPositiveButton(android.R.string.ok, new DownloadFailedDialogListener(this));
            alert.setCancelable(false);
            alert.show();
        }
    }
    // endregion

    protected final void openDownloadedFile() {
        // Opening clears the unread flag that setState sets when a download ends READY.
        unreadPrefs.edit().remove(String.valueOf(product.getId())).apply();

        String rootPath = ServicePlusManager.INSTANCE.getIssuesDirectory();

        // path to the issue directory
        File issueDir = new File(rootPath + String.valueOf(product.getId()));

        // An unpacked directory is preferred. The .mib archive is only extracted when no directory
        // exists, and if neither exists nothing happens.
        if(issueDir.exists()){
            // open the issue
            LoadNewMIBEvent loadNewMIBEvent = new LoadNewMIBEvent();
            loadNewMIBEvent.mMIBPath = rootPath + String.valueOf(product.getId());
            de.greenrobot.event.EventBus.getDefault().post(loadNewMIBEvent);
        } else {
            // check for a mib archive
            File issueFile = new File(rootPath + String.valueOf(product.getId()) + ".mib");

            if(issueFile.exists()) {
                // start decompression
                new DecompressManager(getContext()).extract(issueFile.getPath(), null);
            }
        }
    }

    public final void startDownload() {
        // The "new" badge flag is cleared even when starting the download fails below.
        clearBadge();
        try {
            // downloadId must be set before setAndStoreState, because its DOWNLOADING case saves
            // this id. On IllegalStateException the state is left as it was.
            downloadId = ServicePlusManager.INSTANCE.downloadIssue(product.getContentUrl(), product.getId(), product.getTitle());
        } catch (IllegalStateException exc) {
            Logger.error(TAG, "Unable to start download", exc);
            Toast.makeText(getContext(), R.string.unable_to_start_download, Toast.LENGTH_LONG).show();
            return;
        }
        setAndStoreState(STATE_DOWNLOADING);
        schedulePoll();
    }

    public void onEventMainThread(DecompressEvent event) {
        // ignore events when not shown
        if (!isShown() || this.product == null) {
            return;
        }

        // Built without a separator, and it must equal decompressPath exactly, or the event is
        // dropped.
        String progressDir = ServicePlusManager.INSTANCE.getIssuesDirectory() + String.valueOf(product.getId());

        // Events for other issues are filtered out by their path, which names this issue's directory.
        if (!event.decompressPath.equals(progressDir)) {
            return;
        }

        // decompress of mib archive is running / started
        if (event.isStarted) {
            // The state is stored only on the first start event, so repeated start events do not
            // rewrite preferences.
            if (this.state != STATE_INSTALLING) {
                setAndStoreState(STATE_INSTALLING);
            }

            // The bar's maximum is the number of archive entries, and each progress event gives
            // the count processed so far.
            decompressProgress.setMax((int) event.numOfEntries);
            decompressProgress.setProgress(0);

            // show the progress bar transparent, then fade in
            decompressProgress.setVisibility(View.VISIBLE);
            decompressProgress.setAlpha(0f);
            ObjectAnimator.ofFloat(decompressProgress, "alpha", 0f, 1f).setDuration(250).start();
            // Animating to the download bar's own maximum takes the fade-out branch of
            // animateProgress, so the download bar disappears while unpacking begins.
            animateProgress(this.downloadProgress.getMax());

            // darken the thumbnail while updating so the progress bar is a little more prominent
            if(thumbnail != null) {
                thumbnail.setColorFilter(-1728053248, PorterDuff.Mode.DARKEN);
            }
        } else {
            // decompress of mib archive finished
            if (event.isDone) {
                // slowly fade decompressProgress out
                ObjectAnimator fadeOut = AnimationUtils.fadeOut(decompressProgress, 750);
                // When the fade ends, the listener hides the bar and removes the darkening from
                // the thumbnail.
                fadeOut.addListener(new ProgressAnimationListener(this));
                fadeOut.start();

                if (this.state != STATE_READY) {
                    // Going from INSTALLING to READY reports completion and marks the issue unread
                    // in setState, but only if downloadId is above 0.
                    setAndStoreState(STATE_READY);
                }
            } else {
                // decompress of mib archive is running, publish progress
                decompressProgress.setProgress(event.progress);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if(thumbnail != null){
            // cancel any pending image load for the thumbnail
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().cancelDisplayTask(thumbnail);
            thumbnail.setImageDrawable(null);
        }
        super.onDetachedFromWindow();
    }

    public void onEventMainThread(ProductPurchasedEvent event) {
        // A result for another product, or for the same id with another type, is ignored.
        if(event.mProduct != null){
            if(this.product.getId() == event.mProduct.getId() &&
                    this.product.getType() == event.mProduct.getType()){

                // A result of 1 stores ENTITLED and marks the product entitled. Any other result
                // only clears the entitlement and leaves the stored state alone.
                if(event.mResult == 1){
                    setAndStoreState(STATE_ENTITLED);
                    product.setEntitled(true);
                } else {
                    product.setEntitled(false);
                }
            }
        }
    }
}
