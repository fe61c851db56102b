/*
 * Writes vertical.xml texts under files/issue/verticals/v9 and checks what VerticalParser makes of
 * them. parseVertical builds the PageInfo model of blocks, transitions, popups and media, and
 * measureHeight gives the tower height and the playlist. The base folder returned by write is
 * passed to both calls. Local sources resolve into its verticals/v9/assets folder, while remote
 * addresses are kept as written.
 */
package com.alvavex.svenbenny.mibkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alvavex.svenbenny.mibkit.model.Block;
import com.alvavex.svenbenny.mibkit.model.Easing;
import com.alvavex.svenbenny.mibkit.model.ImageBlock;
import com.alvavex.svenbenny.mibkit.model.PageInfo;
import com.alvavex.svenbenny.mibkit.model.PageKind;
import com.alvavex.svenbenny.mibkit.model.PageOptions;
import com.alvavex.svenbenny.mibkit.model.SlideShowBlock;
import com.alvavex.svenbenny.mibkit.model.Transition;
import com.alvavex.svenbenny.mibkit.model.PopupTransition;
import com.alvavex.svenbenny.mibkit.model.VideoBlock;
import com.alvavex.svenbenny.mibkit.parser.VerticalParser;
import com.alvavex.svenbenny.mibkit.parser.VerticalResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** How VerticalParser files the elements of a vertical.xml into the model. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerticalParserTest {

    /**
     * A tower of three blocks: a slideshow block with an image on each side of its slideshow
     * element, then a transition element before the next block, a popup block hanging at 40, and
     * an audio block added to the playlist.
     */
    private static final String VERTICAL = "<vertical vertical-id=\"v9\" orientation=\"landscape\" tower-and-deck=\"1\""
            + " knockback-color-rgb=\"0,0,255\" knockback-alpha=\"0.5\">"
            + "<tower>"
            + "<block id=\"show\" type=\"slideshow\" width=\"300\" height=\"200\" margin-top=\"20\">"
            + "<img src=\"a.png\"/><slideshow transition=\"fade\"/><img src=\"b.png\"/></block>"
            + "<transition effect=\"push\" easing=\"ease-in\" to-slide=\"s2\"/>"
            + "<block id=\"pop\" type=\"popup\" width=\"100\" height=\"100\" hang=\"40\">"
            + "<img src=\"p.png\"/><popup type=\"1\" transition=\"zoom\" center=\"1\" close-box=\"1\""
            + " initially-visible=\"1\" radio-group=\"g\"/></block>"
            + "<block id=\"last\" type=\"media\" width=\"100\" height=\"50\">"
            + "<media src=\"m.mp3\" mediatype=\"audio\" mediaid=\"song\" add-to-playlist=\"1\" repeat-media-at-end=\"1\""
            + " width=\"30\" height=\"10\"/></block>"
            + "</tower></vertical>";

    private String write() throws Exception {
        return write(VERTICAL);
    }

    /**
     * Always writes to the same file, so each call replaces the previous text; returns the issue
     * folder the parser takes as base.
     */
    private String write(String vertical) throws Exception {
        File base = new File(RuntimeEnvironment.getApplication().getFilesDir(), "issue");
        File file = new File(base, "verticals/v9/vertical.xml");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), vertical.getBytes(StandardCharsets.UTF_8));
        return base.getPath();
    }

    @Test
    public void elementsAreJoinedIntoTheModel() throws Exception {
        String base = write();
        PageInfo page = VerticalParser.parseVertical(base + "/verticals/v9/vertical.xml", 1, false, 1, base);

        // The vertical-id becomes the title, landscape becomes orientation 2, and the rgb 0,0,255
        // becomes the opaque colour 0xff0000ff.
        assertEquals("v9", page.title);
        assertEquals(2, page.orientation);
        assertTrue(page.towerAndDeck && page.hasKnockback);
        assertEquals(0xff0000ff, page.knockbackColor);
        assertEquals(0.5f, page.knockbackAlpha, 0);

        // Images before and after the slideshow element become its slides: the slideshow is the
        // block's only content.
        Block show = page.getLayout().blocks.get(0);
        assertEquals(1, show.getContents().size());
        assertTrue(show.getContents().get(0) instanceof SlideShowBlock);

        // The transition goes to the block after it only; a hanging block lies on its own layer.
        Block popup = page.getLayout().blocks.get(1);
        assertNull(show.getTransition());
        assertEquals(Transition.PUSH, popup.getTransition().effect);
        assertEquals(Easing.EASE_IN, popup.getTransition().easing);
        assertEquals("s2", popup.getTransition().toSlide);
        assertNull(page.getLayout().blocks.get(2).getTransition());
        // The hang value 40 becomes the popup's layer.
        assertEquals(40, popup.getLayer());

        // A popup block with an id is shared under it, its path is its image.
        PageOptions options = popup.getAnimation();
        assertSame(popup, page.sharedBlocks.get("pop"));
        assertEquals(PageKind.MODAL, options.pageKind);
        assertEquals(PopupTransition.ZOOM, options.transition);
        assertTrue(options.centered && options.closeboxEnabled && options.initiallyVisible);
        assertEquals("g", options.anchor);
        // The path is the image's URI, a file URI into the vertical's assets folder.
        assertEquals(((ImageBlock) popup.getContents().get(0)).getUri().toString(), options.path);
        assertEquals("file://" + base + "/verticals/v9/assets/p.png", options.path);

        // Media are indexed by their media id; playlist media are handed to the playlist.
        Block last = page.getLayout().blocks.get(2);
        assertSame(last, page.blocks.get("song"));
        VideoBlock media = (VideoBlock) last.getContents().get(0);
        // Both flags are set on the block built from this audio element, which has add-to-playlist
        // and repeat-media-at-end.
        assertTrue(media.isMuted() && media.isLooping());
        assertEquals(10, media.getWidth());
        assertEquals(30, media.getHeight());
    }

    @Test
    public void measuringSkipsHangingBlocksAndCollectsThePlaylist() throws Exception {
        String base = write();
        VerticalResult result = VerticalParser.measureHeight(base + "/verticals/v9/vertical.xml", 1, base);

        // 250 is 200 for show plus 50 for last; the hanging pop block's 100 is left out, and the
        // 20 margin-top adds nothing.
        assertEquals(250f, result.height, 0);
        assertEquals(1, result.items.size());
        // The playlist item's URI is the plain asset path with no file scheme, unlike the popup
        // path.
        assertEquals(base + "/verticals/v9/assets/m.mp3", result.items.get(0).uri.toString());
        // The item loops, matching repeat-media-at-end on its element.
        assertTrue(result.items.get(0).looping);
    }

    @Test
    public void remoteSourcesKeepTheirAddress() throws Exception {
        // A block with a remote html page and a remote audio source on the playlist.
        String base = write("<vertical vertical-id=\"v9\"><tower><block id=\"r\" width=\"100\" height=\"100\">"
                + "<html src=\"https://example.com/p.html\"/>"
                + "<media src=\"https://example.com/m.mp3\" mediatype=\"audio\" add-to-playlist=\"1\"/>"
                + "</block></tower></vertical>");
        String path = base + "/verticals/v9/vertical.xml";

        Block block = VerticalParser.parseVertical(path, 1, false, 1, base).getLayout().blocks.get(0);
        // Remote sources are not moved into the assets folder, in either the model or the
        // playlist.
        assertEquals("https://example.com/p.html", block.getContents().get(0).getUri().toString());
        assertEquals("https://example.com/m.mp3", block.getContents().get(1).getUri().toString());
        assertEquals("https://example.com/m.mp3", VerticalParser.measureHeight(path, 1, base).items.get(0).uri.toString());
    }
}
