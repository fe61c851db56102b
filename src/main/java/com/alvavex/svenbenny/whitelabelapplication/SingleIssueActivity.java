/*
 * Runs the app in single issue mode, where the only content is one issue that reaches the device
 * either as a downloaded expansion file or as a bundled asset, chosen by resource flags read in
 * onCreate. On the download path a license check decides, through LicenseCheckListener, whether
 * the file is already valid or must be fetched. loadDemoIssue starts the download service and
 * connects a client stub whose callbacks drive a progress dialog. When a download completes, or
 * when the demo issue finishes extracting, the issue file is queued on the inherited decompressor,
 * and DecompressEvent callbacks show progress, open the extracted issue, or clean up and finish on
 * failure. Dialog fragments are looked up by tag so they survive recreation, and onStart dismisses
 * any that outlived their work.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.provider.Settings;
import android.widget.Toast;

import com.driven.R;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.APKExpansionPolicy;
import com.google.android.vending.licensing.LicenseChecker;
import com.alvavex.svenbenny.applib.DecompressProgressDialogFragment;
import com.alvavex.svenbenny.applib.RetainedFragment;
import com.alvavex.svenbenny.applib.NetworkUtils;
import com.alvavex.svenbenny.mibkit.events.DecompressEvent;
import com.alvavex.svenbenny.mibkit.utils.Logger;
import com.alvavex.svenbenny.serviceplus.ServicePlusManager;
import com.alvavex.svenbenny.whitelabelapplication.singleissue.LicenseVerifier;
import com.alvavex.svenbenny.whitelabelapplication.singleissue.SingleIssueDownloadService;
import com.alvavex.svenbenny.whitelabelapplication.singleissue.SingleIssueProgressDialog;
import com.alvavex.svenbenny.whitelabelapplication.singleissue.SingleIssueUtils;

import java.io.File;
import java.io.IOException;

public class SingleIssueActivity extends WhiteLabelActivity implements IDownloaderClient {
    /**
     * Log tag shared with LicenseCheckListener.
     */
    static final String TAG3 = SingleIssueActivity.class.getSimpleName();

    /**
     * Read by the sliding menu, which then leaves out the library and favorites.
     */
    public static boolean singleIssueMode = false;
    public static boolean libraryDisabled = false;

    /**
     * Stored in a retained fragment under downloader_client_stub and read back from it in
     * onCreate, so a recreated activity reuses the same stub; it stays null until loadDemoIssue
     * creates one.
     */
    private IStub downloaderClient;
    /**
     * Set only once onServiceConnected runs.
     */
    private IDownloaderService downloadServiceStub;
    /**
     * Both dialogs are first looked up by tag, so a recreated activity updates the instance the
     * fragment manager restored rather than a new one that is never shown.
     */
    private DecompressProgressDialogFragment decompressProgressDialog;
    private SingleIssueProgressDialog singleIssueProgressDialog;

    @Override
    protected void onCreate(Bundle state) {
        // The Google flag selects the licensed expansion-file download and the Amazon flag the
        // bundled asset copy; if both were set, the code tests inclusiveIssueBlocked first
        // everywhere, so the download path would win.
        boolean isAppGoogle = getResources().getBoolean(R.bool.is_single_issue_app_google);
        boolean isAppAmazon = getResources().getBoolean(R.bool.is_single_issue_app_amazon);

        singleIssueMode = true;

        if (isAppGoogle) {
            inclusiveIssueBlocked = true;
        }

        if (isAppAmazon) {
            inclusiveIssueLocked = true;
        }

        // The stored issue path is rewritten before super.onCreate, so the base activity reads the
        // single issue directory and not a stale path.
        // The library manager starts ServicePlusManager, which names that directory.
        LibraryManager.getInstance(this);
        SharedPreferences preferences = getSharedPreferences("com.alvavex.svenbenny.mibkit.ContentFragment", MODE_PRIVATE);
        String issuePath = preferences.getString("issue", null);

        // Make sure the stored issue path matches the single issue directory
        if (issuePath == null || (!issuePath.equals(ServicePlusManager.INSTANCE.getSingleIssueDirectory()))) {
            // apply() writes to disk in the background, but the in-memory preferences already hold
            // the new value when super.onCreate reads them.
            preferences.edit().putString("issue", ServicePlusManager.INSTANCE.getSingleIssueDirectory()).apply();
        }

        super.onCreate(state);

        // The brand color fills the window until an issue is shown; showIssue clears it again.
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.brand_color)));
        this.decompressProgressDialog = (DecompressProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("decompress_progress");
        if (decompressProgressDialog == null) {
            decompressProgressDialog = new DecompressProgressDialogFragment();
        }

        // Without inclusiveIssueBlocked nothing more happens here; the bundled copy is made later,
        // when the demo extraction finishes.
        if (inclusiveIssueBlocked) {
            if (inclusiveIssueBlocked && !(SingleIssueUtils.isExpansionFileValid(this)) && (!NetworkUtils.isNetworkAvailable(this))) {
                //No valid expansion file and no network: inform the user and exit.

                NoInternetDialogListener noInternetDialogListener = new NoInternetDialogListener(this);
                new AlertDialog.Builder(this)
                        .setTitle(R.string.single_issue_no_internet_title)
                        .setMessage(R.string.single_issue_no_internet_message)
                        .setNeutralButton(R.string.dialog_button_OK, noInternetDialogListener)
                        .setCancelable(false)
                        .show();
            } else {
                // Null unless an earlier instance stored a stub, in which case onResume skips
                // connecting.
                downloaderClient = (IStub) RetainedFragment.obtain(getSupportFragmentManager(), "downloader_client_stub").getValue();

                //Re-attach the progress dialog
                singleIssueProgressDialog = (SingleIssueProgressDialog) getSupportFragmentManager().findFragmentByTag("single_issue_download_progress");
                if (singleIssueProgressDialog == null) {
                    singleIssueProgressDialog = new SingleIssueProgressDialog();
                }

                //Check the license for this user and act on the result.
                LicenseCheckListener licenseCheckListener = new LicenseCheckListener(this);

                // Construct the LicenseChecker with a policy.
                String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                // The policy stores its license data encoded with a key built from the salt, the
                // package name and the Android ID, which ties that data to this app on this
                // device.
                AESObfuscator myobfuscator = new AESObfuscator(SingleIssueDownloadService.SALT, getPackageName(), deviceId);
                APKExpansionPolicy licenseValidator = new APKExpansionPolicy(this, myobfuscator);
                SharedPreferences singleIssueStorage = getSharedPreferences("Single_issue_file", MODE_PRIVATE);
                SharedPreferences.Editor editor = singleIssueStorage.edit();
                LicenseChecker licenseChecker = new LicenseChecker(
                        this, licenseValidator, getResources().getString(R.string.brand_google_public_key));
                // checkAccess answers asynchronously; LicenseVerifier gets the policy, an editor
                // on the Single_issue_file preferences and the listener, which then acts on the
                // state it is given.
                licenseChecker.checkAccess(new LicenseVerifier(licenseValidator, editor, licenseCheckListener));
            }
        }
    }

    @Override
    protected void onStart() {
        // Dialogs restored with the activity can outlive their work while it was stopped, so each
        // one is dismissed here if the decompressor is idle or the expansion file is already
        // valid.
        if (inclusiveIssueBlocked) {
            if (decompressProgressDialog != null) {
                Dialog decompressDialog = decompressProgressDialog.getDialog();
                if (decompressDialog != null && decompressDialog.isShowing() && !decompressor.isBusy()) {
                    decompressProgressDialog.dismissAllowingStateLoss();
                }
            }
            if (singleIssueProgressDialog != null) {
                Dialog downloadDialog = singleIssueProgressDialog.getDialog();

                if (downloadDialog != null && downloadDialog.isShowing() && SingleIssueUtils.isExpansionFileValid(this)) {
                    singleIssueProgressDialog.dismissAllowingStateLoss();
                }
            }
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        
        //Re-attach events listener
        if (downloaderClient != null) {
            // The stub is connected from onResume until onStop, so onDownloadStateChanged and
            // onDownloadProgress only reach this activity in that window.
            downloaderClient.connect(this);
        }

        super.onResume();
    }

    @Override
    protected void onStop() {
        if (downloaderClient != null) { //Detach events listener
            downloaderClient.disconnect(this);
        }
        super.onStop();
    }

    @Override
    public void onEventMainThread(DecompressEvent event) {
        // The dialog's maximum is the archive's entry count, cast to int, and later progress
        // events move the bar against it.
        if (event.isStarted) {
            Bundle bundle = new Bundle();
            bundle.putInt("max", (int) event.numOfEntries);
            decompressProgressDialog.setArguments(bundle);
            decompressProgressDialog.show(getSupportFragmentManager(), "decompress_progress");
        } else if (event.isDone) {
            // The end of the demo extraction is what starts the real issue, and the flags decide
            // between the downloaded file and the bundled asset.
            if (event.decompressPath.equals(getDemoPath())) {
                // The demo's dialog closes here, so the single issue's extraction can show it again.
                decompressProgressDialog.dismissAllowingStateLoss();
                if (inclusiveIssueBlocked) {
                    if (SingleIssueUtils.isExpansionFileValid(this)) {
                        String filePath = SingleIssueUtils.getExpansionFilePath(this);
                        // Posted 1000 ms later on a Handler for this thread, so the dismissal
                        // issued above is processed before the next extraction shows the dialog
                        // again.
                        new Handler().postDelayed(new DelayedOpenIssueTask(this, filePath), 1000);
                    }
                } else if (inclusiveIssueLocked) {
                    // A null result means no bundled issue exists, which ends the activity with a
                    // message.
                    String bundledDirectory = SingleIssueUtils.findBundledIssueAsset(this);
                    String singleIssueDirectory;

                    if (bundledDirectory != null) {
                        //If folder is Amazon bundled copy contents of assets to datafolder
                        try {
                            copyAsset(bundledDirectory);
                        } catch (IOException e) {
                            Logger.error(TAG3, "Unrecoverable error, failed to copy singleIssueMib");
                            e.printStackTrace();
                        }

                        // The copied directory under getFilesDir() is what
                        // DelayedOpenCopiedIssueTask then extracts.
                        singleIssueDirectory = getFilesDir() + File.separator + bundledDirectory;

                        new Handler().postDelayed(
                                new DelayedOpenCopiedIssueTask(this, singleIssueDirectory), 1000);
                    } else {
                        Toast.makeText(this, R.string.single_issue_amazon_mib_missing, Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            } else {
                if (decompressProgressDialog != null) {
                    // An attached dialog is dismissed with dismiss(). Otherwise
                    // dismissAllowingStateLoss() is tried, and an NPE from a dialog that
                    // has no view yet is ignored.
                    if (decompressProgressDialog.isAdded()) {
                        decompressProgressDialog.dismiss();
                    } else {
                        try {
                            decompressProgressDialog.dismissAllowingStateLoss();
                        } catch (NullPointerException e) {
                            // ignored
                        }
                    }
                }
                if (event.result) {
                    // Any finished path other than the demo is the single issue itself, and
                    // success opens it at its extracted path.
                    openIssue(event.decompressPath);
                } else {
                    Logger.error(TAG3, "Failed to decompress singleIssue - no recovery");
                    // Removing the expansion file and the issue directory keeps a partial result
                    // from being reused on the next start, since LicenseCheckListener extracts
                    // only into a missing or empty directory.
                    if (inclusiveIssueBlocked) {
                        String filePath = SingleIssueUtils.getExpansionFilePath(this);
                        File file = new File(filePath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }

                    // delete the issue directory
                    deleteRecursively(new File(ServicePlusManager.INSTANCE.getSingleIssueDirectory()));
                    Toast.makeText(this, R.string.single_issue_decompress_failed, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        } else {
            // Progress events that arrive before the dialog is attached are dropped.
            if (decompressProgressDialog != null && decompressProgressDialog.isAdded()) {
                decompressProgressDialog.setProgress(event.progress);
            }
        }
    }

    /**
     * Deletes children before the directory itself, because File.delete fails on a non-empty
     * directory; the return value reports only whether the top-level path was removed, and a
     * missing path gives false.
     */
    private boolean deleteRecursively(File dir) {
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (File file : files) {
                deleteRecursively(file);
            }
        }
        return dir.delete();
    }

    @Override
    public final void onServiceConnected(Messenger m) {
        // The proxy sends commands to the service, and handing it the stub's messenger tells the
        // service where to send state and progress updates.
        downloadServiceStub = DownloaderServiceMarshaller.CreateProxy(m);
        downloadServiceStub.onClientUpdated(downloaderClient.getMessenger());
    }

    @Override
    public final void onDownloadStateChanged(int newState) {
        // State 5 dismisses the download dialog and queues extraction, but only if the expansion
        // file validates; both this branch and the failure branch release the portrait lock set
        // for the download prompt.
        switch (newState) {
            case 5:

                if (SingleIssueUtils.isExpansionFileValid(this)) {
                    if (singleIssueProgressDialog != null) {
                        try {
                            singleIssueProgressDialog.dismissAllowingStateLoss();
                        } catch (NullPointerException e) {
                            // ignored
                        }
                    }

                    decompressor.enqueueExtraction(SingleIssueUtils.getExpansionFilePath(this), ServicePlusManager.INSTANCE.getSingleIssueDirectory(), false);
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;

            // States 15 to 19 remove any partial file so a later validity check cannot accept it,
            // then tell the user the download failed; the activity stays open.
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                //Catch all states that could potentially result in failed download

                String filePath = SingleIssueUtils.getExpansionFilePath(this);
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
                if (singleIssueProgressDialog != null) {
                    try {
                        singleIssueProgressDialog.dismissAllowingStateLoss();
                    } catch (NullPointerException e) {
                        // ignored
                    }
                }
                Toast.makeText(this, R.string.single_issue_download_failed, Toast.LENGTH_SHORT).show();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;

            default:
                break;
        }
    }

    @Override
    public final void onDownloadProgress(DownloadProgressInfo progress) {
        if (singleIssueProgressDialog != null) {
            // Overall progress is cast to int and measured against the maximum that loadDemoIssue
            // set from the saved file size.
            singleIssueProgressDialog.setProgress((int) progress.mOverallProgress);
        }
    }

    /**
     * The pending intent given to the download service relaunches this activity class, clearing
     * any activities above it.
     */
    public final void loadDemoIssue() {
        Intent launchIntent = new Intent(this, getClass());
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // startResult stays 0 when the package lookup fails, and a 0 result skips everything
        // below, so no stub is connected and no dialog appears.
        int startResult = 0;

        try {
            startResult = DownloaderService.startDownloadServiceIfRequired(this,
                    pendingIntent,
                    SingleIssueDownloadService.class
            );
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG3, "Can't find our own package name.. Something has gone seriously wrong here.");
            e.printStackTrace();
        }

        if (startResult != 0) {
            // An existing stub is reused, so a repeated call does not create a second client; a
            // new stub is stored in the fragment for later recreations.
            RetainedFragment stubFragment = RetainedFragment.obtain(getSupportFragmentManager(), "downloader_client_stub");
            downloaderClient = (IStub) stubFragment.getValue();

            if (downloaderClient == null) {
                downloaderClient = DownloaderClientMarshaller.CreateStub(this, SingleIssueDownloadService.class);
                stubFragment.setValue(downloaderClient);
            }


            if (downloaderClient != null) {
                downloaderClient.connect(this);
            }

            // isAdded keeps the same fragment from being shown twice; its maximum is the saved
            // file size, which is compared with the overall progress that onDownloadProgress
            // passes in.
            if (singleIssueProgressDialog != null && !singleIssueProgressDialog.isAdded()) {

                Bundle bundle = new Bundle();
                bundle.putInt("max",
                        (int) SingleIssueUtils.getSavedFileSize(this));
                singleIssueProgressDialog.setArguments(bundle);
                singleIssueProgressDialog.show(getSupportFragmentManager(), "single_issue_download_progress");
            }
        }

    }

    @Override
    protected final void showIssue(String rootDir, int page) {
        // Clears the brand color set in onCreate so it no longer sits behind the issue's pages.
        getWindow().setBackgroundDrawable(null);
        super.showIssue(rootDir, page);
    }
}
