/*
 * Tests the import/export screen and its two WizardFragment wizards under the class's @Config
 * qualifier, against TestWebService. Each test points external storage at one temp folder shared
 * by the whole class, copies src/main/demo into issues folder "7", launches the activity and waits
 * until it shows an issue. Helpers find buttons by text through the view tree, tap views by id and
 * advance the main looper's clock, while await mixes looper time with short real sleeps so
 * background packing and unpacking can finish. The export writes Documents/Demo.mib, which the
 * same test's import then unpacks into issues/Demo.
 */
package com.alvavex.svenbenny.whitelabelapplication.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alvavex.svenbenny.magpluswizard.fragments.WizardFragment;
import com.alvavex.svenbenny.serviceplus.ServicePlusManager;
import com.alvavex.svenbenny.whitelabelapplication.WhiteLabelActivity;
import com.driven.R;
import com.driven.TestWebService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The import/export screen of a konrad build (values-mcc999) and its two wizards, with the demo issue
 * downloaded as my_issues/7.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc999")
public class ImportExportWizardTest {

    /** One external storage for the class, as on a device: the export resolves Documents once per process. */
    private static Path storage;
    private ActivityController<WhiteLabelActivity> controller;
    private WhiteLabelActivity activity;
    /**
     * Issues directory from ServicePlusManager, where the demo copies go and where export and
     * import read and write.
     */
    private File issues;

    @Before
    public void launch() throws Exception {
        // Created on the first test only and reused, since storage is static.
        if (storage == null) {
            storage = Files.createTempDirectory("storage");
        }
        // The storage folder and a mounted state are set again before every test, since the
        // storage-state test changes the state.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestWebService.start(RuntimeEnvironment.getApplication());
        issues = new File(ServicePlusManager.INSTANCE.getIssuesDirectory());
        // Gives the app one issue, in folder 7, before the activity starts.
        copy(new File("src/main/demo").toPath(), new File(issues, "7").toPath());
        controller = Robolectric.buildActivity(WhiteLabelActivity.class).setup();
        activity = controller.get();
        // The activity opens an issue at startup; waiting for it means startup work is done.
        await(() -> openIssue() != null);
    }

    @After
    public void finish() {
        controller.pause().stop().destroy();
        // Reset because a static flag would carry into the next test.
        WhiteLabelActivity.importExportEnabled = false;
    }

    @AfterClass
    public static void stopServer() {
        TestWebService.stop();
    }

    @Test
    public void exportThenImportOfItsFile() throws Exception {
        // Remembered so the test can check that finishing the export brings back the same issue.
        String reading = openIssue();
        // Export: the issue is listed by brand; selecting it and going on packs it into Documents/Demo.mib.
        WizardFragment export = openWizard("Export", "export_wizard");
        // One row per exportable issue; row 0 is the demo, titled "Demo".
        ListView list = (ListView) export.getView().findViewById(R.id.exportListView);
        View row = list.getChildAt(0);
        assertEquals("Demo", ((TextView) row.findViewById(R.id.product_title)).getText().toString());
        // Selects the row; ListView's item click takes the row view, its position and its id.
        list.performItemClick(row, 0, 0);
        tap(export, R.id.nextButton);
        ListView rows = (ListView) export.getView().findViewById(R.id.exportCompressListView);
        // The compress page lists exactly the one selected issue.
        assertEquals(1, rows.getAdapter().getCount());
        // Once packed, the wizard moves on by itself.
        await(() -> export.getModel().currentPage.getKey().equals("connect_page"));
        // The file is named after the product title, in Documents on external storage.
        File mib = new File(Environment.getExternalStorageDirectory(), "Documents/Demo.mib");
        assertTrue(mib.isFile());
        // Expected key: the uppercase hex SHA-1 of the package name followed by "demo-issue-0001",
        // 20 bytes printed as 40 hex digits.
        String appKey = hex(MessageDigest.getInstance("SHA-1").digest((activity.getPackageName() + "demo-issue-0001").getBytes()));
        // The export writes that key into export.xml inside the issue's own folder.
        assertTrue(new String(Files.readAllBytes(new File(issues, "7/export.xml").toPath())).contains("<app-key>" + appKey + "</app-key>"));
        // Three more Next taps walk the remaining pages; after the last one the wizard fragment
        // must be removed.
        tap(export, R.id.nextButton);
        tap(export, R.id.nextButton);
        tap(export, R.id.nextButton);
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("export_wizard") == null);
        // Closing the wizard must bring back the issue that was open before.
        assertEquals(reading, openIssue());

        // Import: the wizard unpacks that file into my_issues, and the issue opens.
        WizardFragment imports = openWizard("Import", "import_wizard");
        // Three Next taps run the import of the file just exported.
        tap(imports, R.id.nextButton);
        tap(imports, R.id.nextButton);
        tap(imports, R.id.nextButton);
        // The import unpacks into a folder named Demo beside 7, and the activity must open it.
        await(() -> new File(issues, "Demo").getPath().equals(openIssue()));
        // A file deep in the demo's tree shows the whole package was unpacked.
        assertTrue(new File(issues, "Demo/verticals/v2/vertical.xml").isFile());
    }

    @Test
    public void anItemPackedOutOfSightShowsAsDoneWhenScrolledTo() throws Exception {
        // Folders 8 to 15 add eight more copies, nine issues with folder 7, more rows than fit on
        // screen.
        for (int i = 8; i < 16; i++) {
            copy(new File("src/main/demo").toPath(), new File(issues, String.valueOf(i)).toPath());
        }
        WizardFragment export = openWizard("Export", "export_wizard");
        ListView list = (ListView) export.getView().findViewById(R.id.exportListView);
        // Off-screen rows have no view, so each is scrolled in and laid out before its click;
        // getChildAt takes the index among visible rows, e.g. with first visible 3, position 5 is
        // child 2.
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            idle(100);
            list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
        }
        tap(export, R.id.nextButton);
        ListView rows = (ListView) export.getView().findViewById(R.id.exportCompressListView);
        // Some packing rows start below the visible area, which is the case under test.
        assertTrue(rows.getLastVisiblePosition() < rows.getCount() - 1);
        await(() -> export.getModel().currentPage.getKey().equals("connect_page"));
        // Scrolled to after packing finished, the last row's checkbox must be checked even though
        // that row had no view while it was packed.
        rows.setSelection(rows.getCount() - 1);
        idle(100);
        View last = rows.getChildAt(rows.getLastVisiblePosition() - rows.getFirstVisiblePosition());
        assertTrue(((CheckBox) last.findViewById(R.id.checkBox)).isChecked());
    }

    @Test
    public void storageNotWritableStopsTheExportWithAToast() throws Exception {
        WizardFragment export = openWizard("Export", "export_wizard");
        ListView list = (ListView) export.getView().findViewById(R.id.exportListView);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Made read-only after the selection, so the check happens when Next is tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        tap(export, R.id.nextButton);
        // Two seconds of looper time let the toast be posted.
        idle(2000);
        assertEquals(activity.getString(R.string.export_externalMedia_state_read_only), ShadowToast.getTextOfLatestToast());
        // Unmounted storage gives the other message; Prev then Next repeats the check.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        tap(export, R.id.prevButton);
        tap(export, R.id.nextButton);
        idle(2000);
        assertEquals(activity.getString(R.string.export_externalMedia_state_unknown), ShadowToast.getTextOfLatestToast());
        // After the failed check, Next stays disabled.
        assertFalse(export.getView().findViewById(R.id.nextButton).isEnabled());
    }

    @Test
    public void anIssuesPathThatIsNoFolderListsNoIssuesToExport() throws Exception {
        // Moves the real folder aside and puts a plain file at its path.
        File moved = new File(issues.getPath() + ".moved");
        assertTrue(issues.renameTo(moved));
        assertTrue(issues.createNewFile());
        try {
            WizardFragment export = openWizard("Export", "export_wizard");
            // A file where the folder should be yields an empty list rather than an error.
            assertEquals(0, ((ListView) export.getView().findViewById(R.id.exportListView)).getAdapter().getCount());
        } finally {
            // Restores the folder even when the assertion fails, so later tests find it.
            assertTrue(issues.delete() && moved.renameTo(issues));
        }
    }

    /** Taps the menu's import/export entry, then the screen's button of that name. */
    private WizardFragment openWizard(String button, String tag) throws Exception {
        // The menu entry is found anywhere in the window as a Button with the import_export_title
        // text.
        tapText(activity.getWindow().getDecorView(), activity.getString(R.string.import_export_title));
        idle(100);
        tapText(activity.getSupportFragmentManager().findFragmentByTag("importexport").getView(), button);
        idle(100);
        // Null if the tap did not open that wizard.
        return (WizardFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private String openIssue() {
        Fragment content = activity.getSupportFragmentManager().findFragmentByTag("content");
        // Null unless content exists and is visible, so content hidden behind a wizard does not
        // count.
        return content == null || !content.isVisible() ? null : content.getArguments().getString("MIBPath");
    }

    private static void tap(Fragment wizard, int id) {
        // performClick returns false when the view has no click listener, so a button that does
        // nothing fails the test.
        assertTrue(wizard.getView().findViewById(id).performClick());
        // Half a second of looper time lets the page change run.
        idle(500);
    }

    private static boolean tapText(View view, String text) {
        // Matches only a Button with exactly this text; the first depth-first match is clicked and
        // ends the search.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void idle(long millis) {
        // Moves the paused main looper's clock forward, running tasks that fall due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper's clock on while background work (packing, unpacking) goes on. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // At most 1000 rounds of 100 ms looper time and 10 ms real sleep, about 10 s real and 100
        // s simulated; a last check then fails with "timed out".
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            idle(100);
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Two uppercase hex digits per byte; a negative byte prints unsigned, e.g. -1 as FF.
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    private static void copy(Path from, Path to) throws Exception {
        try (Stream<Path> paths = Files.walk(from)) {
            // Files.walk yields the root first and each folder before its contents, so every
            // target folder exists before anything is copied into it.
            for (Path p : (Iterable<Path>) paths::iterator) {
                // Resolving the relative path as a string keeps it valid even if from and to are
                // on different file systems.
                Files.copy(p, to.resolve(from.relativize(p).toString()));
            }
        }
    }
}
