/*
 * Exercises the issue package entry points: IssueParser.parseIssue on good and bad folders,
 * DecompressManager unpacking zip packages and posting DecompressEvents, and MibCompressor packing
 * a folder. Packages are built on the fly by zip from pairs of entry name and text. Events listens
 * on the worker thread that posts, records every event and counts down once per finished run. It
 * can also block the worker at its start event, so later requests queue behind it. Events stays
 * registered on the default EventBus until the @After step removes it, and each test registers at
 * most one through listen.
 */
package com.alvavex.svenbenny.mibkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;

import com.alvavex.svenbenny.mibkit.events.CompressEvent;
import com.alvavex.svenbenny.mibkit.events.DecompressEvent;
import com.alvavex.svenbenny.mibkit.model.Issue;
import com.alvavex.svenbenny.mibkit.parser.IssueParser;
import com.alvavex.svenbenny.mibkit.utils.DecompressManager;
import com.alvavex.svenbenny.mibkit.utils.MibCompressor;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xml.sax.SAXException;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The public calls on issue packages: parse, unpack and pack (issue 10, job 6). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IssuePackageTest {

    /**
     * Resolved against the working directory the tests run in, not the app's files folder.
     */
    private static final Path SAMPLE = Paths.get("src/test/resources/sample");

    /** Collects the DecompressEvents, on the worker thread that posts them. */
    public static class Events {
        /**
         * Written on the worker thread and read on the test thread, hence a copy-on-write list.
         */
        final List<DecompressEvent> posted = new CopyOnWriteArrayList<>();
        /**
         * Counted down once for each done event, so await waits for the given number of finished
         * packages.
         */
        final CountDownLatch done;
        /**
         * When set, the worker blocks at each start event for up to 10 seconds until the test
         * counts it down, keeping the single worker busy.
         */
        CountDownLatch hold;

        Events(int runs) {
            done = new CountDownLatch(runs);
        }

        public void onEvent(DecompressEvent event) throws InterruptedException {
            posted.add(event);
            if (event.isStarted && hold != null) {
                hold.await(10, TimeUnit.SECONDS);
            }
            if (event.isDone) {
                done.countDown();
            }
        }
    }

    /** Receives the end of a compression. */
    public static class Packed {
        CompressEvent done;

        /**
         * Delivered on the main thread, so a test must idle the main looper for done to be set.
         */
        public void onEventMainThread(CompressEvent event) {
            if (event.isDone) {
                done = event;
            }
        }
    }

    private Events events;

    @After
    public void leaveBus() {
        // EventBus.getDefault is shared across tests; without this, a listener from one test would
        // keep receiving the next test's events.
        if (events != null) {
            EventBus.getDefault().unregister(events);
        }
    }

    private File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
    }

    private Events listen(int runs) {
        events = new Events(runs);
        EventBus.getDefault().register(events, DecompressEvent.class);
        return events;
    }

    /**
     * Arguments alternate entry name and text; an odd count would read past the end at i + 1.
     */
    private static File zip(File mib, String... namesAndTexts) throws Exception {
        mib.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(mib))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes("UTF-8"));
            }
        }
        return mib;
    }

    private static List<String> files(Path root) throws Exception {
        try (Stream<Path> walk = Files.walk(root)) {
            // Only regular files, as sorted paths relative to root, so two trees compare equal
            // regardless of walk order or empty folders.
            return walk.filter(Files::isRegularFile).map(p -> root.relativize(p).toString()).sorted().collect(Collectors.toList());
        }
    }

    @Test
    public void parseIssueReadsAGoodFolderAndRejectsTheOthers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The sample folder has three verticals, the second keyed tower, and a 768 by 1024 issue
        // size.
        Issue issue = IssueParser.parseIssue(SAMPLE.toString(), app.getResources());
        assertEquals("sample-0001", issue.issueGuid);
        assertEquals(3, issue.verticals.size());
        assertEquals("tower", issue.verticals.get(1).key);
        assertEquals(1024, issue.issueHeight);
        assertEquals(768, issue.issueWidth);

        // A folder that does not exist gives null rather than an exception.
        assertNull(IssueParser.parseIssue(file("empty").getPath(), app.getResources()));

        File broken = file("broken/issue.xml");
        broken.getParentFile().mkdirs();
        // Cut-off XML makes the parser throw SAXException; if it returns normally, the test fails.
        Files.write(broken.toPath(), "<issue><brand>".getBytes("UTF-8"));
        try {
            IssueParser.parseIssue(broken.getParent(), app.getResources());
            assertTrue("malformed issue.xml parsed", false);
        } catch (SAXException expected) {
        }

        // A malformed vertical.xml keeps its place in the heights, with 0.
        File mixed = file("mixed/verticals/b/vertical.xml");
        mixed.getParentFile().mkdirs();
        Files.write(mixed.toPath(), "<vertical><tower><block height=\"100\"/></tower></vertical>".getBytes("UTF-8"));
        file("mixed/verticals/a").mkdirs();
        // Vertical a is listed first and is malformed, while vertical b's tower holds one block of
        // height 100, so ratios come out as 0 then 100 in listed order.
        Files.write(file("mixed/verticals/a/vertical.xml").toPath(), "<vertical><tower>".getBytes("UTF-8"));
        Files.write(file("mixed/issue.xml").toPath(),
                "<issue><verticals><vertical link=\"a\"/><vertical link=\"b\"/></verticals></issue>".getBytes("UTF-8"));
        assertEquals(Arrays.asList(0f, 100f), IssueParser.parseIssue(file("mixed").getPath(), app.getResources()).ratios);
    }

    @Test
    public void decompressManagerUnpacksAMibAndPostsItsEvents() throws Exception {
        // Two entries, so the start event reports 2 and the second event already shows progress 2.
        File mib = zip(file("my_issues/42.mib"), "issue.xml", "<issue/>", "verticals/v1/vertical.xml", "<vertical/>");
        Events events = listen(1);
        // extract returns true when it accepts the package.
        assertTrue(new DecompressManager(RuntimeEnvironment.getApplication()).extract(mib.getPath(), null));
        assertTrue(events.done.await(10, TimeUnit.SECONDS));

        DecompressEvent start = events.posted.get(0);
        DecompressEvent done = events.posted.get(events.posted.size() - 1);
        assertTrue(start.isStarted);
        assertEquals(2, start.numOfEntries);
        assertEquals(2, events.posted.get(1).progress);
        assertTrue(done.result);
        // With no target folder, 42.mib unpacks into a folder 42 beside it.
        assertEquals(file("my_issues/42").getPath(), done.decompressPath);
        assertTrue(file("my_issues/42/verticals/v1/vertical.xml").exists());
        // The package is deleted once unpacked.
        assertFalse(mib.exists());
    }

    @Test
    public void extractUnpacksIntoTheFolderItIsGiven() throws Exception {
        File mib = zip(file("downloads/7.mib"), "issue.xml", "<issue/>");
        Events events = listen(1);
        // Here the target folder is given, and nothing is unpacked beside the package.
        assertTrue(new DecompressManager(RuntimeEnvironment.getApplication()).extract(mib.getPath(), file("issues/seven").getPath()));
        assertTrue(events.done.await(10, TimeUnit.SECONDS));

        assertTrue(file("issues/seven/issue.xml").exists());
        assertFalse(file("downloads/7").exists());
    }

    @Test
    public void aQueuedDuplicateIsRejectedAndBadPackagesLeaveNoFolder() throws Exception {
        // A good package, one whose issue.xml sits in a subfolder, and one with an entry that
        // climbs out with ../.
        File first = zip(file("a.mib"), "issue.xml", "<issue/>");
        File nested = zip(file("nested.mib"), "x/issue.xml", "<issue/>");
        File escaping = zip(file("escaping.mib"), "issue.xml", "<issue/>", "../escaped.txt", "x");
        // Three runs must finish; the hold latch keeps the worker at the first start event.
        Events events = listen(3);
        events.hold = new CountDownLatch(1);
        DecompressManager manager = new DecompressManager(RuntimeEnvironment.getApplication());

        // The single worker is held on the first package while the others wait in the queue.
        assertTrue(manager.extract(first.getPath(), null));
        // Once the start event is recorded, the worker is blocked inside onEvent on the first
        // package.
        while (events.posted.isEmpty()) {
            Thread.sleep(10);
        }
        // nested is queued once; the same path while it is still queued is refused with false.
        assertTrue(manager.enqueueExtraction(nested.getPath(), null, false));
        assertFalse(manager.enqueueExtraction(nested.getPath(), null, false));
        assertTrue(manager.enqueueExtraction(escaping.getPath(), null, false));
        // The worker is still held, so the manager reports itself busy.
        assertTrue(manager.isBusy());
        events.hold.countDown();
        assertTrue(events.done.await(10, TimeUnit.SECONDS));

        assertTrue(file("a/issue.xml").exists());
        // Without a top-level issue.xml, or with an entry outside the folder, the folder is deleted.
        assertFalse(file("nested").exists());
        assertFalse(file("escaping").exists());
        assertFalse(file("escaped.txt").exists());
        // Of the three runs, only the first package ends with a true result.
        assertEquals(1, events.posted.stream().filter(e -> e.isDone && e.result).count());
    }

    @Test
    public void aCompressionCancelledWhileQueuedEndsQuietly() throws Exception {
        // A task ahead of it holds the serial executor, so the compression is cancelled before it runs.
        CountDownLatch hold = new CountDownLatch(1);
        // execute runs tasks one at a time on AsyncTask's serial executor, so this task blocks
        // every later one until hold is counted down.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                try {
                    hold.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
                return null;
            }
        }.execute();
        MibCompressor compressor = new MibCompressor(RuntimeEnvironment.getApplication());
        compressor.compress(SAMPLE.toString(), file("cancelled.mib").getPath());
        // Cancelled while still waiting behind the holding task, so its work never runs.
        compressor.cancel();
        hold.countDown();
        // Idling the main looper lets the cancelled task's main-thread callbacks run before the
        // file is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file("cancelled.mib").exists());
    }

    @Test
    public void mibCompressorOutputUnpacksToTheSameFiles() throws Exception {
        Packed packed = new Packed();
        EventBus.getDefault().register(packed, CompressEvent.class);
        File mib = file("sample.mib");
        new MibCompressor(RuntimeEnvironment.getApplication()).compress(SAMPLE.toString(), mib.getPath());
        // Up to 3000 rounds of 10 ms, about 30 seconds, idling the main looper each round since
        // Packed is called there; if the compression never ends, done stays null and the next
        // assert throws.
        for (int i = 0; i < 3000 && packed.done == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        EventBus.getDefault().unregister(packed);
        assertTrue(packed.done.result);

        Events events = listen(1);
        // sample.mib unpacks into a folder named sample beside it.
        new DecompressManager(RuntimeEnvironment.getApplication()).extract(mib.getPath(), null);
        assertTrue(events.done.await(10, TimeUnit.SECONDS));
        // File names and folder layout must match; contents are not compared.
        assertArrayEquals(files(SAMPLE).toArray(), files(file("sample").toPath()).toArray());
    }
}
