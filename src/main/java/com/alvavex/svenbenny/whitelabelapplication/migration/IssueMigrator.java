/*
 * Detects a legacy SQLite database, reads the issues listed in it, and asks the user whether to
 * migrate them. Accepting hands the issue map and a shared progress dialog to IssueMigrationTask,
 * which calls back into deleteDatabase and deleteRecursively when it finishes; declining runs the
 * same cleanup at once. Before prompting, the activity's orientation is locked to the current
 * rotation, and either cleanup path resets it to unspecified. The context must be an Activity,
 * since it is cast for the orientation calls.
 */
package com.alvavex.svenbenny.whitelabelapplication.migration;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;
import android.view.WindowManager;

import de.greenrobot.event.EventBus;

import com.driven.R;
import com.alvavex.svenbenny.applib.events.SlidingMenuEvent;
import com.alvavex.svenbenny.serviceplus.ServicePlusManager;
import com.alvavex.svenbenny.whitelabelapplication.WhiteLabelActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles the migration of legacy MIBs into the new format
 */
public class IssueMigrator {

    public static final String TAG = IssueMigrator.class.getSimpleName();
    /**
     * Both promptMigration and IssueMigrationTask cast this to Activity to set the requested
     * orientation.
     */
    final Context context;

    /**
     * Created once and reused across runs; the task sets its message and maximum per issue.
     */
    ProgressDialog progressDialog;

    /**
     * The issue id is appended to this directly, so the path must end with a separator.
     */
    String issuesDirectory;
    /**
     * Legacy MIB root under the app's external files directory; each issue lives in a hidden
     * subdirectory named by a dot and its GUID.
     */
    String mibsDirectory;
    String serviceUrl;

    /**
     * Null until promptMigration reads the database.
     */
    Map<Integer, Pair<String, String>> issuesToMigrate;

    public IssueMigrator(Context context) {
        this.context = context;
        // Horizontal and determinate so the task can set a per-issue maximum; not cancelable, so
        // the user cannot dismiss it during migration.
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage(this.context.getResources().getString(R.string.migrate_progress_msg));
        progressDialog.setCancelable(false);
        this.serviceUrl = this.context.getResources().getString(R.string.service_plus_url);
        this.issuesDirectory = ServicePlusManager.INSTANCE.getIssuesDirectory();
        // The File from getExternalFilesDir is converted to its path string, so the result is that
        // path, a separator, and MIBs.
        this.mibsDirectory = this.context.getExternalFilesDir(null) + File.separator + "MIBs";
    }

    /**
     * Reads from legacy sqlite database (if there is one) and shows the user a dialog informing
     * about what issue / MIB upgrade is about to be done
     */
    public final void promptMigration() {
        final File legacyDB = context.getDatabasePath("elMorro.sqlite");

        // if there is no legacy sqlite db, we're probably good
        if(!legacyDB.exists()) {
            Log.i(TAG, "No conversion necessary");
            return;
        }

        // Returning here leaves the database in place, so a later call after the app config loads
        // can prompt again.
        if(!ServicePlusManager.INSTANCE.isAppConfigLoaded()) {
            Log.i(TAG, "Do not migrate before getting appconfig.");
            return;
        }

        // read issues from legacy db
        issuesToMigrate = readIssuesFromDatabase();

        // if there are no issues, we're probably good
        if(issuesToMigrate == null || issuesToMigrate.size() == 0) {
            // An empty or unreadable issue table still removes the database so the check is not
            // repeated; the MIBs directory is left as it is.
            deleteDatabase();
            return;
        }

        // set the orientation to match the current device orientation
        final Activity activity = (Activity) context;
        // The requested orientation is locked to the current physical rotation for the whole
        // migration until onPostExecute or the cancel handler resets it.
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Configuration config = activity.getResources().getConfiguration();
        // Rotation is measured from the device's natural orientation: a landscape configuration at
        // 0 or 180 degrees, or a portrait one at 90 or 270, means the natural orientation is
        // landscape.
        int rotation = windowManager.getDefaultDisplay().getRotation();
        // Search for the natural position of the device
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE && (rotation == Surface.ROTATION_0 ||
                rotation == Surface.ROTATION_180) || config.orientation == Configuration.ORIENTATION_PORTRAIT &&
                (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)) {
            // Natural orientation is Landscape.
            switch (rotation) {
                // For natural-landscape devices, 90 maps to reverse portrait and 270 to portrait;
                // a natural-portrait phone at 90 instead locks to landscape.
                case Surface.ROTATION_0:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case Surface.ROTATION_90:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
                case Surface.ROTATION_180:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
                case Surface.ROTATION_270:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
            }
        } else {
            // Natural orientation is Portrait.
            switch (rotation) {
                case Surface.ROTATION_0:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case Surface.ROTATION_90:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case Surface.ROTATION_180:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
                case Surface.ROTATION_270:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
            }
        }

        // Built up front but shown only from the OK handler when a login is required; its button
        // posts a MYACCOUNT sliding menu event.
        final AlertDialog.Builder loginBuilder = new AlertDialog.Builder(context);
        loginBuilder.setMessage("You need to log in before attempting to migrate issues.");
        loginBuilder.setTitle("Error, login required.");
        loginBuilder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                EventBus.getDefault().post(new SlidingMenuEvent(SlidingMenuEvent.EVENT.MYACCOUNT));
            }
        });

        // prompt the user for migration
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The format string receives the issue count, for example 3 for three legacy issues.
        builder.setMessage(String.format(this.context.getResources().getString(R.string.migrate_msg), issuesToMigrate.size()));
        builder.setTitle(R.string.migrate_title);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // On this branch nothing is deleted and the task does not start, so the legacy
                // database remains and a later promptMigration call prompts again.
                if (WhiteLabelActivity.subscriptionApiEnabled && ServicePlusManager.INSTANCE.getSessionToken() == null) {
                    loginBuilder.setCancelable(false).create().show();
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    // Progress and maximum are reset because the same dialog instance is reused;
                    // the task sets the real maximum for each issue.
                    progressDialog.setProgress(0);
                    progressDialog.setMax(0);
                    progressDialog.show();
                    // The task receives this migrator to reach the URL, the directories and the
                    // cleanup methods.
                    new IssueMigrationTask(IssueMigrator.this, context, progressDialog, issuesToMigrate).execute();
                }
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining discards the legacy data: the database and every MIB directory are
                // deleted, and once the database is gone later calls return early.
                if (deleteDatabase()) {
                    Log.i(TAG, "database deleted");
                }
                deleteRecursively(new File(mibsDirectory));
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                dialog.dismiss();
            }
        });

        // Not cancelable, so the prompt closes only through OK or Cancel.
        builder.setCancelable(false).create().show();
    }

    /**
     * Reads the legacy database to get an overview of what MIBs will be migrated
     *
     * @return Map with the issue slug as key and (issueGUID, title) as value, or null
     */
    private Map<Integer, Pair<String, String>> readIssuesFromDatabase() {
        Map<Integer, Pair<String, String>> issues = null;
        SQLiteDatabase db = null;

        try {
            // Opened read-only; a file that cannot be opened surfaces as an SQLException, and the
            // method then returns null.
            db = SQLiteDatabase.openDatabase(context.getDatabasePath("elMorro.sqlite").toString(), null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = db.rawQuery("select * from issue", null);
            // An empty table leaves issues null rather than an empty map; promptMigration treats
            // both the same way.
            if (cursor.moveToFirst()) {
                issues = new HashMap<Integer, Pair<String, String>>();
                while (!cursor.isAfterLast()) {

                    String slug = cursor.getString(cursor.getColumnIndex("slug"));
                    String issueGuid = cursor.getString(cursor.getColumnIndex("issueGUID"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));

                    if (slug != null) {
                        // The slug must be a decimal integer; a duplicate slug lets the later row
                        // replace the earlier one, and rows with a null slug are skipped.
                        issues.put(Integer.parseInt(slug), new Pair<String, String>(issueGuid, title));
                    }

                    cursor.moveToNext();
                }
            }

            cursor.close();
            db.close();
        } catch (SQLException e) {
            Log.e(TAG, "No migration possible");
            issues = null;
            if (db != null) {
                db.close();
            }
        }

        return issues;
    }

    /**
     * deletes the legacy sqlite database
     *
     * @return the result of database deletion
     */
    final boolean deleteDatabase() {
        // Returns false when the file is missing or cannot be removed.
        return context.getDatabasePath("elMorro.sqlite").delete();
    }

    /**
     * deletes all files in a given directory and then deletes the directory itself
     *
     * @param dir File representing the directory to be deleted
     */
    static void deleteRecursively(File dir) {
        // Children go first because File.delete cannot remove a non-empty directory; a plain file
        // skips the loop and is deleted directly, and the boolean results are ignored.
        if (dir.isDirectory()) {
            for (File child : dir.listFiles())
                deleteRecursively(child);
        }
        dir.delete();
    }
}
