/*
 * Runs SingleIssueActivity through its Google and Amazon start-up paths under Robolectric, with
 * TestWebService started before each test and stopped after the class. Each test sets one static
 * flag, may prepare files or assets, builds the activity, and then drives the main looper through
 * await until a dialog, toast, fragment or finishing activity appears. dialog finds a showing
 * AlertDialog by its title. The @After method resets the static flags, because they outlive each
 * activity. assertMenuHidesLibraryAndFavorites reads the sliding menu's button labels to check
 * which entries single-issue mode leaves.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alvavex.svenbenny.applib.ContentFragment;
import com.alvavex.svenbenny.serviceplus.ServicePlusManager;
import com.alvavex.svenbenny.whitelabelapplication.fragments.SlidingMenuFragment;
import com.alvavex.svenbenny.whitelabelapplication.singleissue.SingleIssueAlarmReceiver;
import com.alvavex.svenbenny.whitelabelapplication.singleissue.SingleIssueDownloadService;
import com.alvavex.svenbenny.whitelabelapplication.singleissue.SingleIssueUtils;
import com.driven.R;
import com.driven.TestWebService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A single-issue build: SingleIssueActivity as the launcher. The is_single_issue_app_* resources
 * only ever switch on the static flags the activity reads (inclusiveIssueBlocked for Google,
 * inclusiveIssueLocked for Amazon), so a test sets the flag in their place.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleIssueTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startService() throws Exception {
        TestWebService.start(app);
    }

    @After
    public void resetFlags() {
        // Static flags live as long as the process, so each one is reset whether the test set it
        // or the activity did.
        WhiteLabelActivity.inclusiveIssueBlocked = false;
        WhiteLabelActivity.inclusiveIssueLocked = false;
        SingleIssueActivity.singleIssueMode = false;
    }

    @AfterClass
    public static void stopServer() {
        TestWebService.stop();
    }

    @Test
    public void googleLicenceIsRefusedAndTheDownloadFails() throws Exception {
        WhiteLabelActivity.inclusiveIssueBlocked = true;
        // An empty file at the expansion path, which the failed download must remove, as the final
        // assertions check.
        File partial = new File(SingleIssueUtils.getExpansionFilePath(app));
        // The parent directory may not exist yet in a fresh files directory, and the file cannot
        // be created without it.
        partial.getParentFile().mkdirs();
        new FileOutputStream(partial).close();
        SingleIssueActivity activity = Robolectric.buildActivity(SingleIssueActivity.class).setup().get();

        AlertDialog prompt = await(() -> dialog(R.string.single_issue_download_dialog_title));
        // The prompt appears before anything is saved, so the single-issue preferences are still
        // empty.
        assertTrue(app.getSharedPreferences("Single_issue_file", 0).getAll().isEmpty());
        // Accepting the prompt starts the download; with the licence refused, it ends in the
        // failure toast.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> ShadowToast.showedToast(app.getString(R.string.single_issue_download_failed)));
        // One more idle lets the progress dialog close after the toast, so its absence can be
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog(R.string.single_issue_download_title));

        // Robolectric records started services instead of running them, and the next one recorded
        // must be the download service.
        assertEquals(SingleIssueDownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(partial.exists());
        assertMenuHidesLibraryAndFavorites(activity);
    }

    @Test
    public void alarmIsForwardedToTheDownloadService() {
        new SingleIssueAlarmReceiver().onReceive(app, new Intent());
        assertEquals(SingleIssueDownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void googleWithoutFileOrNetworkBlocksAndExits() throws Exception {
        WhiteLabelActivity.inclusiveIssueBlocked = true;
        // With no active network and no expansion file, the activity shows the blocking dialog.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SingleIssueActivity activity = Robolectric.buildActivity(SingleIssueActivity.class).setup().get();

        AlertDialog blocking = await(() -> dialog(R.string.single_issue_no_internet_title));
        // Pressing the neutral button must finish the activity without writing anything to the
        // preferences.
        blocking.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        await(() -> activity.isFinishing());
        assertTrue(app.getSharedPreferences("Single_issue_file", 0).getAll().isEmpty());
    }

    @Test
    public void amazonUnpacksTheBundledIssueAndOpensIt() throws Exception {
        WhiteLabelActivity.inclusiveIssueLocked = true;
        SingleIssueActivity activity = Robolectric.buildActivity(SingleIssueActivity.class).setup().get();
        // The directory the manager reports for the single issue, where the bundled issue gets
        // unpacked.
        String dir = ServicePlusManager.INSTANCE.getSingleIssueDirectory();

        // Polls until the content fragment holds the bundled issue, identified by its guid, and
        // returns it; a fragment holding any other issue keeps the wait going.
        ContentFragment content = await(() -> {
            ContentFragment cf = (ContentFragment) activity.getSupportFragmentManager().findFragmentByTag("content");
            return cf != null && cf.getIssue() != null && "single-issue-0001".equals(cf.getIssue().issueGuid) ? cf : null;
        });
        assertTrue(content.isVisible());
        assertTrue(new File(dir, "issue.xml").exists());
        // After unpacking, the copied issue.mib under files/singleissue is gone and only the
        // unpacked issue.xml remains.
        assertFalse(new File(app.getFilesDir(), "singleissue/issue.mib").exists());
        assertMenuHidesLibraryAndFavorites(activity);
    }

    @Test
    public void amazonWithoutBundledIssueToastsAndExits() throws Exception {
        WhiteLabelActivity.inclusiveIssueLocked = true;
        // Set before buildActivity, because setup already reads assets.
        NoBundledIssue.assets = demoOnlyAssets();
        NoBundledIssue activity = Robolectric.buildActivity(NoBundledIssue.class).setup().get();

        await(() -> activity.isFinishing());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.single_issue_amazon_mib_missing)));
    }

    @Test
    public void amazonUnpackFailureDeletesToastsAndExits() throws Exception {
        WhiteLabelActivity.inclusiveIssueLocked = true;
        // A folder where the copy of the bundled issue should go: the copy fails, then the unpack.
        new File(app.getFilesDir(), "singleissue/issue.mib").mkdirs();
        // The last assertion checks that this directory is deleted on failure; the verticals
        // folder makes it non-empty beforehand.
        File dir = new File(ServicePlusManager.INSTANCE.getSingleIssueDirectory());
        new File(dir, "verticals").mkdirs();
        SingleIssueActivity activity = Robolectric.buildActivity(SingleIssueActivity.class).setup().get();

        await(() -> activity.isFinishing());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.single_issue_decompress_failed)));
        assertFalse(dir.exists());
    }

    /** A build that bundles no single issue: its assets hold the demo only. */
    public static class NoBundledIssue extends SingleIssueActivity {
        /**
         * Static because Robolectric constructs the activity itself, so no constructor argument
         * can carry the manager in.
         */
        static AssetManager assets;

        @Override
        public AssetManager getAssets() {
            // Every asset the activity reads goes through this manager, which holds only
            // demo/demo.mib.
            return assets;
        }
    }

    private AssetManager demoOnlyAssets() throws Exception {
        // An APK is a zip file, so a zip with one entry under assets/ is enough for the
        // AssetManager to serve demo/demo.mib.
        File apk = File.createTempFile("demo-only", ".apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk));
             InputStream in = app.getAssets().open("demo/demo.mib")) {
            out.putNextEntry(new ZipEntry("assets/demo/demo.mib"));
            in.transferTo(out);
        }
        // The manager sees only the single path added below.
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        return assets;
    }

    private AlertDialog dialog(int title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only AlertDialogs that are still showing count; String.valueOf lets a missing title
            // be compared without a null check.
            if (d instanceof AlertDialog && d.isShowing()
                    && app.getString(title).equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return (AlertDialog) d;
            }
        }
        // null tells await to keep waiting.
        return null;
    }

    private void assertMenuHidesLibraryAndFavorites(WhiteLabelActivity activity) {
        List<String> texts = new ArrayList<>();
        // Only the SlidingMenuFragment views are searched, so buttons elsewhere in the activity
        // cannot satisfy the checks.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SlidingMenuFragment) {
                collect(f.getView(), texts);
            }
        }
        assertTrue(texts.contains(app.getString(R.string.help_title)));
        assertFalse(texts.contains(app.getString(R.string.issues_title)));
        assertFalse(texts.contains(app.getString(R.string.favorites_title)));
    }

    private static void collect(View view, List<String> texts) {
        // A Button is not a ViewGroup, so labels are taken only at the leaves and groups are
        // walked recursively.
        if (view instanceof Button) {
            texts.add(((Button) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Runs the main looper, delayed tasks included, until the call answers (non-null, or true). */
    private static <T> T await(Callable<T> call) throws Exception {
        // Each round advances the looper clock by 100 ms, running delayed tasks that fall due, and
        // sleeps 10 ms for other threads; 300 rounds allow thirty seconds of looper time.
        for (int i = 0; i < 300; i++) {
            T result = call.call();
            // Boolean.FALSE.equals lets a boolean check keep waiting, while any other non-null
            // result ends the wait.
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Reached only if no round gave an answer.
        throw new AssertionError("timed out");
    }
}
