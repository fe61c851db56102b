/*
 * Acts on the outcome of the license check for the single issue. State 2 ends the activity with a
 * message. Any other state first looks for a valid expansion file: if one exists, its extraction
 * is queued into an empty issue directory. Otherwise the user is asked, with the size in
 * megabytes, whether to download it, and the answer goes to DownloadPromptListener.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.widget.Toast;

import com.driven.R;
import com.alvavex.svenbenny.mibkit.utils.Logger;
import com.alvavex.svenbenny.serviceplus.ServicePlusManager;
import com.alvavex.svenbenny.whitelabelapplication.singleissue.DownloadStateListener;
import com.alvavex.svenbenny.whitelabelapplication.singleissue.SingleIssueUtils;

import java.io.File;

final class LicenseCheckListener
        implements DownloadStateListener {
    final SingleIssueActivity outer;

    LicenseCheckListener(SingleIssueActivity singleissueactivity) {
        super();
        outer = singleissueactivity;
    }

    @Override
    public final void onStateChanged(int state) {

        // Only state 2 is treated as failure; every other value, including ones not named here,
        // takes the success path.
        if (state == 2) { //Application error from the license check
            //Inform the user and exit
            Toast.makeText(outer.getApplicationContext(), R.string.single_issue_license_app_fail, Toast.LENGTH_LONG).show();
            Logger.error(
            SingleIssueActivity.TAG3,
            "License Check returned Application error.. Fatal.");
            outer.finish();
        } else {
            //License check successful, act on it.

            if (SingleIssueUtils.isExpansionFileValid(
                outer.getApplicationContext())) { //Got a valid copy of our issue allready

                //Decompress only if the issue directory is empty or doesn't exist
                File Dest = new File(ServicePlusManager.INSTANCE.getSingleIssueDirectory());

                // When the directory already holds files, extraction is skipped, so starting the
                // activity again does not unpack the issue a second time.
                boolean hasContent = Dest.exists() && Dest.isDirectory() && Dest.listFiles().length != 0;

                // A missing or busy decompressor also skips the request, so a second extraction is
                // never queued on top of a running one.
                if (!hasContent && outer.decompressor != null && !outer.decompressor.isBusy()) {
                    outer.decompressor.enqueueExtraction(SingleIssueUtils.getExpansionFilePath(outer),
                                    ServicePlusManager.INSTANCE.getSingleIssueDirectory(), false);
                }
            } else {
                //Go ahead a prompt the user for download

                outer.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // Orientation was just locked to portrait for the prompt; onDownloadStateChanged
                // releases it when the download finishes or fails.
                DownloadPromptListener downloadPromptListener = new DownloadPromptListener(outer);
                String promptText = outer.getString(R.string.single_issue_download_dialog_text);

                //Size of the issue in megabytes
                long sizeInMegabytes = SingleIssueUtils.getSavedFileSize(outer) / 1048576L;

                // The size uses integer division by 1048576, so 157286400 bytes shows as 150 and
                // anything under one megabyte shows as 0; setCancelable(false) forces the user to
                // pick a button.
                new AlertDialog.Builder(outer)
                        .setTitle(R.string.single_issue_download_dialog_title)
                        .setMessage(String.format(promptText, Long.valueOf(sizeInMegabytes)))
                        .setPositiveButton(outer.getString(R.string.dialog_button_YES), downloadPromptListener)
                        .setNegativeButton(outer.getString(R.string.single_issue_download_dialog_negative_button), downloadPromptListener)
                        .setCancelable(false)
                        .show();
            }
        }
    }
}
