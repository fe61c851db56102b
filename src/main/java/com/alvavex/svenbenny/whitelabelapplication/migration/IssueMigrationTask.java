/*
 * Runs the legacy issue migration off the UI thread. For each issue whose hidden MIB directory
 * still exists, it lists the remote content archive through the Pinch client and downloads
 * issue.xml first. It compares that file's issue-guid with the legacy GUID, and only on a match
 * downloads the other XML entries and renames the directory into the issues directory. Per-issue
 * progress reaches the shared progress dialog through publishProgress, and titles of failed issues
 * are collected in failedIssues. When the background work ends, onPostExecute shows a summary,
 * deletes the legacy database and MIBs directory, and releases the orientation lock taken by
 * IssueMigrator.
 */
package com.alvavex.svenbenny.whitelabelapplication.migration;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.driven.R;
import com.alvavex.svenbenny.mibkit.utils.Logger;
import com.alvavex.svenbenny.serviceplus.ServicePlusManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

final class IssueMigrationTask extends AsyncTask {

    /**
     * Weak, so the task does not keep the activity alive; onPostExecute skips the summary once it
     * has been cleared.
     */
    final WeakReference<Context> contextRef;
    String userAgent;
    /**
     * The dialog that IssueMigrator created and shows; the background loop skips progress
     * increments once it has been cleared.
     */
    final WeakReference<ProgressDialog> dialogRef;
    /**
     * Keyed by the legacy numeric slug, which serves as both the remote issue id and the final
     * directory name; the pair holds the legacy GUID first and the title second.
     */
    Map<Integer, Pair<String, String>> issuesToMigrate;
    /**
     * Titles of issues that were tried but not moved into place; filled in migrateIssues and read
     * in onPostExecute, which AsyncTask runs after the background work ends. Issues skipped for a
     * missing directory or file list are not added.
     */
    ArrayList<String> failedIssues;
    /**
     * Supplies the service URL, both directory paths, the context for the orientation reset, and
     * the database and directory deletion.
     */
    final IssueMigrator migration;

    public IssueMigrationTask(IssueMigrator m,
                                  Context context,
                                  ProgressDialog dialog,
                                  @SuppressWarnings("rawtypes") Map issuesToMigrate) {
        super();
        migration = m;
        this.contextRef = new WeakReference<Context>(context);
        this.dialogRef = new WeakReference<ProgressDialog>(dialog);
        this.failedIssues = new ArrayList<String>();
        // The raw map is stored in the typed field without a check, so callers must pass Integer
        // keys and Pair<String, String> values.
        this.issuesToMigrate = issuesToMigrate;
        this.userAgent = ServicePlusManager.INSTANCE.getUserAgent();
    }

    /**
     * Streams the XML and returns the text of the issue-guid element, matching the tag name
     * case-insensitively. If several appear, the last one wins; null is returned when none is
     * found or when parsing or reading fails, after the error is logged.
     */
    private static String readIssueGuid(File issueXml) {
        FileInputStream is = null;
        String issueGuid = null;

        try {
            is = new FileInputStream(issueXml);
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            // A null encoding lets the parser detect it from the document.
            parser.setInput(is, null);
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equalsIgnoreCase("issue-guid")) {
                            // nextText leaves the parser on the element's END_TAG, so the next()
                            // call below continues after the element.
                            issueGuid = parser.nextText();
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }

        } catch (XmlPullParserException e) {
            Logger.error(IssueMigrator.TAG, "error parsing issue.xml", e);
        } catch (IOException e) {
            Logger.error(IssueMigrator.TAG, "error parsing issue.xml", e);
        } finally {
            // Closing here releases the stream on parse errors too; a failure to close does not
            // change the returned GUID.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e1) {
                // ignore
            }
        }

        return issueGuid;

    }
    @Override
    protected final Object doInBackground(Object[] params) {
        // The result is always null; outcomes reach onPostExecute only through failedIssues.
        return migrateIssues();
    }

    @Override
    protected final void onProgressUpdate(final Object[] pVal) {
        // publishProgress received a String[] as its whole varargs array, so this cast holds:
        // element 0 is the message and element 1 is the entry count as a decimal string.
        final String currentIssue = ((String[])pVal)[0];
        final String max = ((String[])pVal)[1];

        final ProgressDialog dialog = dialogRef.get();

        dialog.setMessage(currentIssue);
        dialog.setMax(Integer.parseInt(max));
        // Progress restarts for each issue and migrateIssues adds one per archive entry, so a
        // 5-entry archive reaches 5 of 5 when every entry is handled.
        dialog.setProgress(0);

    }

    @Override
    protected final void onPostExecute(Object unused) {
        ProgressDialog dialog = dialogRef.get();
        Context context = contextRef.get();

        // The summary appears only when the progress dialog and context are both still held and
        // the dialog is showing; the cleanup below runs in every case.
        if(dialog != null) {
            if(dialog.isShowing() && context != null) {
                dialog.dismiss();

                // prompt about processing
                AlertDialog.Builder builder;
                StringBuilder sb = new StringBuilder();

                if(!failedIssues.isEmpty()) {

                    sb.append(context.getResources().getString(R.string.migration_done_failed_prefix));
                    for(String s : failedIssues)
                        sb.append('"').append(s).append('"').append('\n');
                    sb.append(context.getResources().getString(R.string.migration_done_failed_suffix));
                } else {
                    // With no failures, the done title serves as both message and title.
                    sb.append(context.getResources().getString(R.string.migration_done_title));
                }

                builder = new AlertDialog.Builder(context);
                builder.setMessage(sb.toString());
                builder.setTitle(context.getResources().getString(R.string.migration_done_title));
                builder.setCancelable(false);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        }

        // The database and the whole MIBs directory are deleted whether or not each issue
        // succeeded, so hidden directories of failed or skipped issues are removed as well. Once
        // the database is gone, IssueMigrator finds nothing to retry.
        if(migration.deleteDatabase()) {
            Log.i(IssueMigrator.TAG, "database deleted");
        }

        // Resetting the orientation to unspecified releases the lock set in promptMigration.
        IssueMigrator.deleteRecursively(new File(migration.mibsDirectory));
        ((Activity) migration.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Handles issues one at a time; each one either ends renamed into place, is added to
     * failedIssues, or is skipped silently.
     */
    private Void migrateIssues() {

        Set<Map.Entry<Integer, Pair<String, String>>> entries = this.issuesToMigrate.entrySet();

        // Read once; the same token, if any, is appended to every issue's content URL.
        String sessionToken = ServicePlusManager.INSTANCE.getSessionToken();

        for (Map.Entry<Integer, Pair<String, String>> entry : entries) {


            String issueId = entry.getKey().toString();
            String issueGuid = entry.getValue().first;
            String title = entry.getValue().second;

            Log.d(IssueMigrator.TAG, "Entry contains key: " + entry.getKey() + " and value: " + issueGuid);

            // The legacy copy lives in a hidden directory named by a dot and the GUID; if it is
            // absent, the issue is skipped without being reported as failed.
            File directory = new File(migration.mibsDirectory + File.separator + "." + issueGuid);
            if(!directory.exists())
                continue;

            URL url = null;

            // With id 42 and token t this becomes serviceUrl +
            // "v5/issues/42/content?session_token=t"; serviceUrl must end with a slash, since the
            // path is appended directly.
            String endpoint = migration.serviceUrl + "v5/issues/" + issueId + "/content" + (sessionToken != null ? "?session_token=" + sessionToken : "");
            try {
                url = new URL(endpoint);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                continue;
            }

            com.benson.pinch.Pinch client = new com.benson.pinch.Pinch(url, ServicePlusManager.INSTANCE.getUserAgent());

            // Only the archive's central directory is read to list entries; a null result skips
            // the issue without marking it failed.
            List<com.benson.pinch.ExtendedZipEntry> remoteFiles = client.parseCentralDirectory();
            if (remoteFiles != null) {
                boolean found = false;
                boolean success = true;
                final ProgressDialog dialog = dialogRef.get();

                // The dialog maximum becomes the full entry count, issue.xml included.
                publishProgress(new String[]{"Migrating issue " + title, String.valueOf(remoteFiles.size())});

                for (com.benson.pinch.ExtendedZipEntry remoteFile : remoteFiles) {
                    // Any entry whose name contains issue.xml qualifies, and only the first such
                    // entry is used.
                    if (remoteFile.getName().contains("issue.xml")) {
                        try {
                            // A failed download is only logged; the exists check below then
                            // decides whether a comparison happens.
                            client.downloadFile(remoteFile, directory.getAbsolutePath());
                        } catch (IOException e) {
                            Logger.error(IssueMigrator.TAG, "error downloading: " + remoteFile.getName(), e);
                        }

                        // Removed so the second loop does not fetch it again; the break below ends
                        // this loop before the iterator advances past the removal.
                        remoteFiles.remove(remoteFile);

                        if (dialog != null)
                            dialog.incrementProgressBy(1);

                        File issueXml = new File(directory.getAbsolutePath() + File.separator + "issue.xml");
                        if(issueXml.exists()) {
                            String localIssueGuid = readIssueGuid(issueXml);
                            // The comparison is null-safe, so a GUID missing on both sides counts
                            // as a match, while a missing or unreadable issue.xml leaves found
                            // false.
                            found = android.text.TextUtils.equals(localIssueGuid, issueGuid);
                            Logger.log(IssueMigrator.TAG, "local issueGUID: " + issueGuid + " remote issueGUID: " + localIssueGuid);
                        }
                        break;
                    }
                }

                // download the remaining xml files only if our issue.xml GUID's matched
                if (found) {

                    for (com.benson.pinch.ExtendedZipEntry remoteFile : remoteFiles) {
                        // Only names containing .xml are downloaded; other entries are passed over
                        // but still advance the progress bar.
                        if (remoteFile.getName().contains(".xml")) {

                            try {
                                client.downloadFile(remoteFile, directory.getAbsolutePath());
                            } catch (IOException e) {
                                Log.e(IssueMigrator.TAG, "error downloading: " + remoteFile.getName());
                                success = false;
                                // The first failed download stops the loop and marks the issue
                                // failed.
                                break;
                            }
                        }

                        if (dialog != null)
                            dialog.incrementProgressBy(1);
                    }
                }

                // The hidden directory becomes the official issue directory; issuesDirectory must
                // end with a separator since the id is appended directly. A rename that fails
                // (the target exists, another filesystem) counts the issue as failed.
                if (success && found && directory.renameTo(new File(migration.issuesDirectory + issueId))) {
                    // at this point all is well, the temporary directory has its official name;
                    // store the item view state into shared prefs.
                    SharedPreferences prefs = contextRef.get().getSharedPreferences("AlvaVexStoreItemViewStates", Context.MODE_PRIVATE);
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so this loop does not wait on disk.
                    prefs.edit().putInt(issueId, 3).apply();

                } else { // in case of failure, keep track of the issue titles and skip them
                    // Reached when issue.xml was missing or its GUID differed, when a later XML
                    // download failed, or when the rename failed; because && short-circuits, the
                    // rename is tried only after both checks pass.
                    failedIssues.add(title);
                }
            }
        }

        return null;
    }
}
