/*
 * Exercises IssueMigrator against TestWebService: each test writes a legacy SQLite database and a
 * folder keyed by an issue GUID, builds a migrator whose service URL is copied from
 * ServicePlusManager, and accepts its prompt dialog. migrate waits until a new AlertDialog has
 * replaced the prompt and the legacy database is gone, then the tests check the summary text, the
 * files under the issues directory, the view-state preferences and whether the legacy files were
 * removed. Setup opens the store library through the EventBus and waits until the sample issue's
 * item shows with its read button hidden. Teardown resets the static subscriptionApiEnabled flag
 * so it cannot leak into later tests.
 */
package com.alvavex.svenbenny.whitelabelapplication.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvavex.svenbenny.applib.events.SlidingMenuEvent;
import com.alvavex.svenbenny.serviceplus.ServicePlusManager;
import com.alvavex.svenbenny.whitelabelapplication.WhiteLabelActivity;
import com.alvavex.svenbenny.whitelabelapplication.views.AbstractProductItemView;
import com.driven.R;
import com.driven.TestWebService;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Legacy issues (databases/elMorro.sqlite and MIBs/.guid/) migrated from the store library
 * against the web service stand-in, which serves issue 1 (GUID sample-guid-0001).
 */
@RunWith(RobolectricTestRunner.class)
public class IssueMigratorTest {
    /**
     * Kept so teardown can finish the lifecycle of the activity built in setup.
     */
    private ActivityController<WhiteLabelActivity> controller;
    private WhiteLabelActivity activity;

    @AfterClass
    public static void stopServer() {
        TestWebService.stop();
    }

    @Before
    public void openStoreLibrary() throws Exception {
        // Started per test and stopped once after the class by stopServer.
        TestWebService.start(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(WhiteLabelActivity.class).setup();
        activity = controller.get();
        TestWebService.await(() -> activity.getSupportFragmentManager().findFragmentByTag("content") != null);
        // The store library is reached through the same EventBus event the sliding menu posts, not
        // through a fragment transaction made here.
        EventBus.getDefault().post(new SlidingMenuEvent(SlidingMenuEvent.EVENT.STORELIBRARY));
        // A GONE read button means the library lists issue 1 as not on the device yet; after a
        // successful migration the same button is expected VISIBLE.
        TestWebService.await(() -> findReadButton("Sample issue", View.GONE) != null);
    }

    @After
    public void closeActivity() {
        // A static flag lives on across tests in the same process, so it is reset before the next
        // test builds an activity.
        WhiteLabelActivity.subscriptionApiEnabled = false;
        controller.pause().stop().destroy();
    }

    @Test
    public void migratedIssueShowsInTheLibraryAndOpens() throws Exception {
        // This GUID matches the one TestWebService serves for issue 1, so the migration succeeds.
        writeLegacyIssue("sample-guid-0001");

        AlertDialog done = migrate();
        // On success the dialog's message is the migration_done_title string.
        assertEquals(activity.getString(R.string.migration_done_title), message(done));
        // The migrated issue lands in a folder named after the slug "1" in the issues directory.
        File issue = new File(ServicePlusManager.INSTANCE.getIssuesDirectory() + "1");
        assertTrue(new File(issue, "issue.xml").isFile());
        // Besides issue.xml and vertical.xml, the page written by writeLegacyIssue must turn up at
        // the same relative path inside the new folder.
        assertTrue(new File(issue, "verticals/v1/vertical.xml").isFile());
        assertTrue(new File(issue, "verticals/v1/assets/page1.png").isFile());
        // After a successful migration, both the legacy database and the MIBs folder are gone.
        assertFalse(activity.getDatabasePath("elMorro.sqlite").exists());
        assertFalse(new File(activity.getExternalFilesDir(null), "MIBs").exists());

        // Once the summary is dismissed, the item's read button must be VISIBLE.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View read = findReadButton("Sample issue", View.VISIBLE);
        assertNotNull(read);
        read.performClick();
        // Tapping read must open "content" with MIBPath set to exactly the migrated folder's path.
        TestWebService.await(() -> content() != null && issue.getPath().equals(content().getArguments().getString("MIBPath")));
        assertTrue(content().isVisible());
    }

    @Test
    public void anIssueWhoseGuidDiffersIsCountedAsFailed() throws Exception {
        // A GUID that differs from the one served for slug 1 makes the migrator reject the issue.
        writeLegacyIssue("other-guid");

        String message = message(migrate());
        // The failure summary names the issue by its title in quotes; the message doubles as the
        // assertion text, so a mismatch prints it.
        assertTrue(message, message.contains("\"Sample issue\""));
        assertFalse(new File(ServicePlusManager.INSTANCE.getIssuesDirectory() + "1").exists());
        // A failed issue leaves no view state under "1" in "AlvaVexStoreItemViewStates".
        assertFalse(activity.getSharedPreferences("AlvaVexStoreItemViewStates", 0).contains("1"));
        // The legacy stores are removed even when an issue fails.
        assertFalse(activity.getDatabasePath("elMorro.sqlite").exists());
        assertFalse(new File(activity.getExternalFilesDir(null), "MIBs").exists());
    }

    @Test
    public void anIssueWhoseFolderIsTakenIsCountedAsFailed() throws Exception {
        writeLegacyIssue("sample-guid-0001");
        // what an unfinished download of the issue leaves
        File taken = new File(ServicePlusManager.INSTANCE.getIssuesDirectory() + "1/issue.xml");
        // An empty issue.xml is enough to make folder 1 count as occupied.
        taken.getParentFile().mkdirs();
        Files.write(taken.toPath(), new byte[0]);

        // Even with the right GUID, an occupied target folder counts as a failure.
        String message = message(migrate());
        assertTrue(message, message.contains("\"Sample issue\""));
        assertFalse(activity.getSharedPreferences("AlvaVexStoreItemViewStates", 0).contains("1"));
    }

    @Test
    public void withoutASessionTokenTheSubscriptionApiAsksToLogIn() throws Exception {
        writeLegacyIssue("sample-guid-0001");
        // With the subscription API on and no session token, the migrator asks the user to log in
        // instead of migrating.
        WhiteLabelActivity.subscriptionApiEnabled = true;

        // Uses prompt rather than migrate, since no summary follows and the database stays.
        prompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the login dialog is shown before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog login = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("You need to log in before attempting to migrate issues.", message(login));
        // The neutral button must lead to the "myaccount" fragment.
        login.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestWebService.await(() -> activity.getSupportFragmentManager().findFragmentByTag("myaccount") != null);
        // Nothing was migrated, so the legacy database is still there.
        assertTrue(activity.getDatabasePath("elMorro.sqlite").exists());
    }

    /** The legacy database with issue 1 under the given GUID, and its folder holding the page art. */
    private void writeLegacyIssue(String guid) throws Exception {
        File db = activity.getDatabasePath("elMorro.sqlite");
        db.getParentFile().mkdirs();
        // Creates the file at the app's database path under the name elMorro.sqlite, where the
        // migration looks for it.
        SQLiteDatabase legacy = SQLiteDatabase.openOrCreateDatabase(db, null);
        legacy.execSQL("create table issue (slug text, issueGUID text, title text)");
        // One row holds slug "1", the given GUID and the title that the library item and the
        // summary show.
        legacy.execSQL("insert into issue values (?, ?, ?)", new Object[] {"1", guid, "Sample issue"});
        legacy.close();
        // The folder name is a dot followed by the same GUID as the database row, under MIBs in
        // the external files directory.
        File page = new File(activity.getExternalFilesDir(null), "MIBs/." + guid + "/verticals/v1/assets/page1.png");
        page.getParentFile().mkdirs();
        // The page image is taken from TestWebService's data for issue 1.
        Files.copy(new File("stubs/webservice/data/issues/1/verticals/v1/assets/page1.png").toPath(), page.toPath());
    }

    /**
     * Prompts as the store library does on attach (IssuesFragment.onAttach), but with the migrator's
     * serviceUrl, read from service_plus_url (port 8765), moved to the stand-in's free port.
     */
    private AlertDialog prompt() throws Exception {
        // Built directly rather than through the store library, so serviceUrl can be set before
        // the prompt.
        IssueMigrator migrator = new IssueMigrator(activity);
        // baseUrl is a private field of ServicePlusManager, so reflection reads it; it holds
        // TestWebService's address.
        Field baseUrl = ServicePlusManager.class.getDeclaredField("baseUrl");
        baseUrl.setAccessible(true);
        migrator.serviceUrl = (String) baseUrl.get(ServicePlusManager.INSTANCE);
        migrator.promptMigration();
        // Robolectric records the most recently shown dialog, which here is the migration prompt.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Accepts the prompt and returns the summary shown when the task is done. */
    private AlertDialog migrate() throws Exception {
        AlertDialog prompt = prompt();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A changed latest dialog is not enough on its own: it must also be an AlertDialog and the
        // legacy database must be deleted, which marks the task as done.
        TestWebService.await(() -> ShadowAlertDialog.getLatestDialog() != prompt
                && ShadowAlertDialog.getLatestDialog() instanceof AlertDialog
                && !activity.getDatabasePath("elMorro.sqlite").exists());
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        // Reads the message through the platform's android.R.id.message view inside the dialog.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private Fragment content() {
        // Null until the activity adds the content fragment.
        return activity.getSupportFragmentManager().findFragmentByTag("content");
    }

    /** The read button of the library item with the title, when it has the visibility. */
    private View findReadButton(String title, int visibility) {
        // Idles first so pending fragment transactions and layout have run before the search.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment library = activity.getSupportFragmentManager().findFragmentByTag("storelibrary");
        // Returns null while the store library or its view is missing, so await keeps polling.
        return library == null || library.getView() == null ? null : findReadButton(library.getView(), title, visibility);
    }

    private static View findReadButton(View view, String title, int visibility) {
        // The search stops at each library item and matches only when the item holds a TextView
        // with exactly the title and its read button has the wanted visibility.
        if (view instanceof AbstractProductItemView) {
            View read = view.findViewById(R.id.read_button);
            return hasText(view, title) && read.getVisibility() == visibility ? read : null;
        }
        if (view instanceof ViewGroup) {
            // Depth-first through the children; the first match wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findReadButton(((ViewGroup) view).getChildAt(i), title, visibility);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) {
            // contentEquals compares the characters of any CharSequence, so styled text still
            // matches.
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
