/*
 * Reads a vertical page's XML file with Android's SAX element tree and builds model objects from
 * it. measureHeight is a light pass: it only sums raw tower block and deck slide heights and
 * gathers the media flagged for the playlist. parseVertical is the full pass: it builds a PageInfo
 * of tower blocks and deck slides for one orientation or for both. In the full pass, a start
 * callback creates a model object and holds it in a static field, child callbacks add to the block
 * held there, and an end callback attaches the finished object to its parent. Those static fields
 * are therefore shared between callbacks and between calls. Relative sources resolve under
 * basePath, the verticals folder, the vertical-id value and the assets folder.
 */
package com.alvavex.svenbenny.mibkit.parser;

import android.content.res.Configuration;
import android.net.Uri;
import android.sax.Element;
import android.sax.ElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.alvavex.svenbenny.mibkit.model.Block;
import com.alvavex.svenbenny.mibkit.model.ClickableArea;
import com.alvavex.svenbenny.mibkit.model.ImageBlock;
import com.alvavex.svenbenny.mibkit.model.PageInfo;
import com.alvavex.svenbenny.mibkit.model.PageOptions;
import com.alvavex.svenbenny.mibkit.model.Easing;
import com.alvavex.svenbenny.mibkit.model.PageKind;
import com.alvavex.svenbenny.mibkit.model.SlideTransition;
import com.alvavex.svenbenny.mibkit.model.Slide;
import com.alvavex.svenbenny.mibkit.model.SlideContent;
import com.alvavex.svenbenny.mibkit.model.SlideShowBlock;
import com.alvavex.svenbenny.mibkit.model.Transition;
import com.alvavex.svenbenny.mibkit.model.PopupTransition;
import com.alvavex.svenbenny.mibkit.model.TriggerMode;
import com.alvavex.svenbenny.mibkit.model.VideoBlock;
import com.alvavex.svenbenny.mibkit.model.WebContent;
import com.alvavex.svenbenny.mibkit.utils.Logger;
import com.alvavex.svenbenny.mibkit.utils.PlaylistEntry;
import com.alvavex.svenbenny.mibkit.utils.ViewUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class VerticalParser {

	/**
	 * Both folder names are wrapped in separators, so a path is built by plain concatenation:
	 * basePath + verticalsDir + title + assetsDir + source.
	 */
	static final String assetsDir = File.separator + "assets"
			+ File.separator;

	static final String verticalsDir = File.separator + "verticals"
			+ File.separator;

	/**
	 * Set when a tower transition was read and not yet given to the next tower block.
	 */
	static boolean transitionPending = false;

	// Element reuse
	static Block block;
	/**
	 * These fields, with block above, each hold the object whose start callback ran last until its
	 * end callback attaches it; every content listener appends to block, for tower and deck blocks
	 * alike.
	 */
	static ImageBlock image;
	static ClickableArea ca;

	static VideoBlock media;

	static WebContent html;

	static PageOptions popup;

	/**
	 * slide stays set while its deck blocks are read, since the end of each deck block adds that
	 * block to it.
	 */
	static Slide slide;

	static SlideShowBlock slideshow;
	/**
	 * Filled by a tower transition element; it waits, marked by transitionPending, for the next
	 * tower block to end.
	 */
	static SlideTransition transition;

	/**
	 * scale is appScale when parseVertical is asked for scaled values and 1 otherwise, and
	 * parseScaled reads it; basePath is the asset root for the current parseVertical call.
	 */
	static float scale;
	static String basePath;

	/**
	 * Any value other than "0" counts as set, so "1" and "yes" are true; an absent attribute is
	 * false.
	 */
	static boolean parseFlag(String value) {
		return value != null && !value.equalsIgnoreCase("0");
	}

	/**
	 * An absent, non-numeric or out-of-int-range value gives 0, so a missing size reads as zero
	 * instead of stopping the parse.
	 */
	static int parseInt(String value) {
		int r = 0;
		if (value != null) {
			try {
				r = Integer.valueOf(value);
			} catch (NumberFormatException e) {
			}
		}
		return r;
	}

	/**
	 * Multiplies by scale and rounds to the nearest int: "101" at scale 1.5 gives 151.5, which
	 * rounds to 152. At scale 1 the multiply is skipped, and an absent value stays 0.
	 */
	static int parseScaled(String value) {
		return scale == 1.0f ? parseInt(value) : Math.round(parseInt(value)
				* scale);
	}

	/**
	 * Returns null if the file cannot be opened or read, while a SAXException from malformed XML
	 * reaches the caller. items stays null when no media is flagged. Only start callbacks are
	 * used, and none of them touch the static fields that parseVertical relies on.
	 */
	public static VerticalResult measureHeight(String path, int layoutMode,
			final String basePath) throws SAXException {
		final List<Float> towerHeights = new ArrayList<Float>();
		final List<Float> deckHeights = new ArrayList<Float>();

		final VerticalResult vertResult = new VerticalResult();
		RootElement root = new RootElement("vertical");
		final PageInfo pageInfo = new PageInfo();

		root.setStartElementListener(new StartElementListener() {

			@Override
			public void start(Attributes attributes) {
				parseVerticalAttributes(pageInfo, attributes);
			}

		});

		// With a single layout, tower and deck are direct children of vertical. A dual layout puts
		// them under vertical_h for landscape and under vertical_v for every other mode, undefined
		// included.
		Element layout = root;

		if (isDualLayout(path)) {
			if (layoutMode == Configuration.ORIENTATION_LANDSCAPE) {
				layout = root.getChild("vertical_h");
			} else {
				layout = root.getChild("vertical_v");
			}
		}

		// Collects the media that are to be added to the playlist
		StartElementListener playlistMediaListener = new StartElementListener() {

			@Override
			public void start(Attributes attributes) {
				if (!parseFlag(attributes.getValue("add-to-playlist"))) {
					return;
				}
				// The vertical start listener runs before any media element, so pageInfo.title is
				// already set when it is used here.
				if (vertResult.items == null) {
					vertResult.items = new ArrayList<PlaylistEntry>();
				}
				// Relative sources are resolved against the vertical's asset folder.
				Uri src = Uri.parse(attributes.getValue("src"));
				String scheme = src.getScheme();
				PlaylistEntry item = new PlaylistEntry();
				item.uri = isRemote(scheme) ? src
						: Uri.parse(basePath + verticalsDir + pageInfo.title + assetsDir + src);
				item.looping = parseFlag(attributes.getValue("repeat-media-at-end"));
				vertResult.items.add(item);
			}

		};

		Element tower = layout.getChild("tower");
		Element block = tower.getChild("block");
		// One playlist listener serves media in tower blocks and in deck slide blocks, so entries
		// follow document order.
		block.getChild("media").setStartElementListener(playlistMediaListener);
		block.setStartElementListener(new StartElementListener() {
			public void start(Attributes attributes) {
				// Heights are raw values and are not scaled. For example, tower blocks of 300 and
				// 200 against a single deck slide of 600 give a height of 600. A hanging block does
				// not grow the tower.
				if (attributes.getValue("hang") == null) {
					towerHeights.add((float) parseInt(attributes
							.getValue("height")));
				}
			}
		});

		Element deck = layout.getChild("deck");
		Element slideElement = deck.getChild("slide");

		// Each deck slide's raw height is summed; the blocks inside a slide are not measured.
		slideElement
				.setStartElementListener(new StartElementListener() {

					public void start(Attributes attributes) {
						deckHeights.add((float) parseInt(attributes
								.getValue("height")));
					}

				});

		Element bl = slideElement.getChild("block");
		bl.getChild("media").setStartElementListener(playlistMediaListener);

		FileInputStream fis = null;
		try {

			fis = new FileInputStream(path);
			Xml.parse(fis, Xml.Encoding.UTF_8, root.getContentHandler());

			// Heights are summed per side and the larger total wins; with no tower or deck
			// elements both sums stay 0.
			float maxTower = 0, maxDeck = 0;
			for (float f : towerHeights) {
				maxTower += f;
			}

			for (float f : deckHeights) {
				maxDeck += f;
			}

			vertResult.height = Math.max(maxTower, maxDeck);

		} catch (IOException e) {
			return null;
		} finally {
			IssueParser.closeQuietly(fis);
		}

		return vertResult;
	}

	// A file holding both a vertical_v and a vertical_h section has separate portrait and landscape layouts
	private static boolean isDualLayout(String file) {
		// Reads the whole file as text, with no XML parsing, so the section names are found
		// wherever they occur, even inside text or attribute values. A read failure is only logged
		// and reports a single layout.
		BufferedInputStream fis = null;
		boolean result = false;
		try {
			fis = new BufferedInputStream(new FileInputStream(file));
			StringBuffer sb = new StringBuffer();
			byte[] buffer = new byte[8192];

			while (fis.read(buffer) != -1) {
				sb.append(new String(buffer));
			}

			// Both names must appear after the first character for the file to count as dual.
			int verticalIndex = sb.indexOf("vertical_v");
			int horizontalIndex = sb.indexOf("vertical_h");

			if (verticalIndex > 0 && horizontalIndex > 0) {
				result = true;
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * Resets the shared static state, then fills a new PageInfo. Returns null if the file cannot
	 * be opened or read. A dual layout binds portrait and landscape to the same maps. A single
	 * layout binds with ORIENTATION_UNDEFINED.
	 */
	public static PageInfo parseVertical(String path, int layoutMode,
			boolean scaled, float appScale, String basePath)
			throws SAXException {

		// The listeners share these static fields, so objects left from an earlier file would
		// otherwise carry into this one. The same sharing means one parse must finish before
		// another starts.
		block = null;
		image = null;
		ca = null;
		media = null;
		html = null;
		popup = null;
		slide = null;
		slideshow = null;
		transition = null;
		transitionPending = false;

		scale = scaled ? appScale : 1;
		// Qualified because the parameter of the same name hides the field.
		VerticalParser.basePath = basePath;

		final PageInfo pageInfo = new PageInfo();

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(path);

			// sharedBlocks maps a block id to a block that carries a popup, and blocks maps a
			// media id to the block that holds that media. Both are set on pageInfo only after the
			// parse succeeds.
			final HashMap<String, Block> sharedBlocks = new HashMap<String, Block>();
			final HashMap<String, Block> blocks = new HashMap<String, Block>();

			// Parse XML
			RootElement root = new RootElement("vertical");

			// Vertical
			root.setStartElementListener(new StartElementListener() {

				public void start(Attributes attributes) {
					parseVerticalAttributes(pageInfo, attributes);
				}

			});

			// The file is scanned for both sections before any listener is bound, because the
			// element tree has to be chosen before parsing starts.
			pageInfo.doublePage = isDualLayout(path);
			pageInfo.layoutMode = layoutMode;

			Element verticalLayout = root;
			Element horizontalLayout = null;

			// Separate portrait and landscape layouts?
			if (pageInfo.doublePage) {

				Logger.info("VerticalParser", "Vertical is dual layout");
				verticalLayout = root.getChild("vertical_v");
				horizontalLayout = root.getChild("vertical_h");

				bindListeners(pageInfo, verticalLayout, sharedBlocks, blocks, Configuration.ORIENTATION_PORTRAIT);

				if (horizontalLayout != null) {
					bindListeners(pageInfo, horizontalLayout, sharedBlocks, blocks, Configuration.ORIENTATION_LANDSCAPE);
				}
			} else {
				bindListeners(pageInfo, verticalLayout, sharedBlocks, blocks, Configuration.ORIENTATION_UNDEFINED);
			}

			// All model building happens inside this call, through the listeners bound above; the
			// page is complete only once it returns.
			Xml.parse(fis, Xml.Encoding.UTF_8, root.getContentHandler());

			pageInfo.sharedBlocks = sharedBlocks;
			pageInfo.blocks = blocks;

		} catch (IOException e) {
			return null;
		} finally {
			IssueParser.closeQuietly(fis);
		}

		return pageInfo;
	}

	/**
	 * Builds one set of content listeners and attaches it to both tower blocks and deck slide
	 * blocks, so both get the same content handling. Nothing is parsed here; the listeners run
	 * later, during Xml.parse, and layoutMode is the orientation the finished blocks and slides
	 * are filed with.
	 */
	private static void bindListeners(final PageInfo pageInfo,
									  Element layout, final HashMap<String, Block> sharedBlocks,
									  final HashMap<String, Block> blocks, final int layoutMode) {
		ElementListener imageListener = new ElementListener() {

			public void start(Attributes attributes) {
				image = parseImage(pageInfo, attributes);
			}

			public void end() {
				// The image goes into a new slide of the block's first slideshow, or into the block
				// itself. The slide gets the block's size less its left and top margins.
				for (SlideContent content : block.getContents()) {
					if (content instanceof SlideShowBlock) {
						Block slideBlock = new Block();
						slideBlock.getContents().add(image);
						// For example, a block 400 wide and 300 high with a left margin of 20 and
						// a top margin of 10 gives a slide of 380 by 290.
						slideBlock.setSlideWidth(block.getSlideWidth() - block.getMarginLeft());
						slideBlock.setSlideHeight(block.getSlideHeight() - block.getMarginTop());
						((SlideShowBlock) content).addBlock(slideBlock);
						return;
					}
				}
				// Images that come before a slideshow are moved by the slideshow's end callback
				// instead, so images land in slides whichever order they appear in.
				block.getContents().add(image);
			}

		};

		ElementListener clickableAreaListener = new ElementListener() {

			public void start(Attributes attributes) {
				ca = parseClickableArea(attributes);
			}

			public void end() {
				// Clickable areas always go straight into the block and never into a slideshow.
				block.getContents().add(ca);
			}

		};

		ElementListener mediaListener = new ElementListener() {

			public void start(Attributes attributes) {
				media = parseMedia(pageInfo, attributes);
			}

			public void end() {
				block.getContents().add(media);
				// Blocks are keyed by mediaid. A repeated id keeps the block read last, and
				// portrait and landscape share the same map.
				String mediaId = media.getResourceName();
				if (mediaId != null) {
					blocks.put(mediaId, block);
				}
			}

		};

		ElementListener htmlListener = new ElementListener() {

			public void start(Attributes attributes) {
				html = parseHtml(pageInfo, attributes);
			}

			public void end() {
				block.getContents().add(html);
			}

		};

		ElementListener popupListener = new ElementListener() {

			public void start(Attributes attributes) {
				popup = parsePopup(block, attributes);
			}

			public void end() {
				// The popup options become the block's animation. A block without an id is not
				// registered, and a repeated id keeps the block read last.
				block.setAnimation(popup);
				String bcId = block.getName();
				if (bcId != null) {
					sharedBlocks.put(bcId, block);
				}
				// When several images are present, the last one's URI is the popup path.
				for (SlideContent content : block.getContents()) {
					// Images already moved into a slideshow are no longer ImageBlocks in this list
					// and are not seen; with no image present, path stays as parsePopup left it.
					if (content instanceof ImageBlock) {
						popup.path = content.getUri().toString();
					}
				}
			}

		};

		ElementListener slideshowListener = new ElementListener() {

			public void start(Attributes attributes) {
				slideshow = parseSlideshow(attributes);
			}

			public void end() {
				// Every image read so far moves into its own slide of the slideshow, each the
				// block's size less its left and top margins; the slideshow takes their place at
				// the end of the contents.
				ArrayList<SlideContent> images = new ArrayList<SlideContent>();
				// The images are gathered into a separate list, so the contents are not changed
				// while they are being iterated.
				for (SlideContent content : block.getContents()) {
					if (content instanceof ImageBlock) {
						images.add(content);
					}
				}
				for (SlideContent imageContent : images) {
					Block slideBlock = new Block();
					slideBlock.getContents().add(imageContent);
					slideBlock.setSlideWidth(block.getSlideWidth() - block.getMarginLeft());
					slideBlock.setSlideHeight(block.getSlideHeight() - block.getMarginTop());
					slideshow.addBlock(slideBlock);
				}
				// Only the moved images are dropped; other content, such as media and clickable
				// areas, stays ahead of the slideshow.
				block.getContents().removeAll(images);
				block.getContents().add(slideshow);
			}

		};

		Element tower = layout.getChild("tower");
		Element tbl = tower.getChild("block");
		// This local name hides the static transition field, which is why the field is written as
		// VerticalParser.transition below.
		Element transition = tower.getChild("transition");

		tbl.setElementListener(new ElementListener() {

			@Override
			public void start(Attributes attributes) {
				block = parseBlock(pageInfo, attributes);
			}

			@Override
			public void end() {
				// A transition read earlier goes to the first tower block that ends after it, and
				// the flag then clears so the transition is used once; deck blocks never take it.
				if (transitionPending) {
					block.setTransition(VerticalParser.transition);
					transitionPending = false;
				}
				// Tower blocks are filed with this binding's orientation, so in a dual layout each
				// section's blocks carry their own mode.
				pageInfo.addTowerBlock(block, layoutMode);
			}

		});

		// These six children are the only block contents recognised; the SAX tree skips any other
		// child element.
		Element img = tbl.getChild("img");
		Element ima = tbl.getChild("clickable_area");
		Element md = tbl.getChild("media");
		Element htm = tbl.getChild("html");
		Element pop = tbl.getChild("popup");
		Element slds = tbl.getChild("slideshow");

		img.setElementListener(imageListener);

		ima.setElementListener(clickableAreaListener);
		md.setElementListener(mediaListener);
		htm.setElementListener(htmlListener);
		pop.setElementListener(popupListener);
		slds.setElementListener(slideshowListener);

		transition
				.setStartElementListener(new StartElementListener() {

					public void start(Attributes attributes) {
						// Only a start callback is needed, because the transition has no children
						// and is consumed by the next tower block's end.
						VerticalParser.transition = parseTransition(attributes);
						transitionPending = true;
					}
				});

		Element deck = layout.getChild("deck");
		Element deckSlide = deck.getChild("slide");
		deckSlide.setElementListener(new ElementListener() {

			public void start(Attributes attributes) {
				slide = parseSlide(attributes);
			}

			public void end() {
				pageInfo.addSlide(slide, layoutMode);
			}

		});

		Element dblock = deckSlide.getChild("block");
		dblock.setElementListener(new ElementListener() {

			public void start(Attributes attributes) {
				// Deck blocks reuse the static block field, so the content listeners fill
				// whichever block is currently open, tower or deck.
				block = parseBlock(pageInfo, attributes);
			}

			public void end() {
				// The block is added to the open slide only at its end, once all of its content is
				// in place.
				slide.getBlocks().add(block);
			}

		});

		Element dimg = dblock.getChild("img");
		Element dima = dblock.getChild("clickable_area");
		Element dmd = dblock.getChild("media");
		Element dhtm = dblock.getChild("html");
		Element dpop = dblock.getChild("popup");
		Element dslds = dblock.getChild("slideshow");

		dimg.setElementListener(imageListener);

		dima.setElementListener(clickableAreaListener);
		dmd.setElementListener(mediaListener);
		dhtm.setElementListener(htmlListener);
		dpop.setElementListener(popupListener);
		dslds.setElementListener(slideshowListener);
	}

	/**
	 * Position and size are scaled. When parseTrigger gives null, the trigger falls back to Tap,
	 * and the id becomes the area's label.
	 */
	private static ClickableArea parseClickableArea(Attributes attributes) {
		ClickableArea area = new ClickableArea();
		area.setLeft(parseScaled(attributes.getValue("x")));
		area.setTop(parseScaled(attributes.getValue("y")));
		area.setHeight(parseScaled(attributes.getValue("height")));
		area.setWidth(parseScaled(attributes.getValue("width")));
		String url = attributes.getValue("url");
		if (url != null) {
			area.setUri(Uri.parse(url));
		}
		area.setAllowExternalBrowser(parseFlag(attributes.getValue("allow-external-browser")));
		area.setLinkType(ClickableArea.parseLinkType(attributes.getValue("type")));
		TriggerMode trigger = ClickableArea.parseTrigger(attributes.getValue("trigger"));
		area.setTrigger(trigger == null ? TriggerMode.Tap : trigger);
		area.setLabel(attributes.getValue("id"));
		return area;
	}

	/**
	 * Only "0" and "1" give a page kind, and only four transition names match, case-insensitively.
	 * Any other value, or an absent attribute, leaves the field null.
	 */
	private static PageOptions parsePopup(Block owner, Attributes attributes) {
		PopupTransition popupTransition = null;
		PageOptions options = new PageOptions();
		String type = attributes.getValue("type");
		PageKind popupType;
		if (type != null) {
			if (type.equalsIgnoreCase("0")) {
				popupType = PageKind.STANDARD;
			} else if (type.equalsIgnoreCase("1")) {
				popupType = PageKind.MODAL;
			} else {
				popupType = null;
			}
		} else {
			popupType = null;
		}
		options.pageKind = popupType;
		String transitionName = attributes.getValue("transition");
		if (transitionName != null) {
			if (transitionName.equalsIgnoreCase("default")) {
				popupTransition = PopupTransition.DEFAULT;
			} else if (transitionName.equalsIgnoreCase("none")) {
				popupTransition = PopupTransition.NONE;
			} else if (transitionName.equalsIgnoreCase("zoom")) {
				popupTransition = PopupTransition.ZOOM;
			} else if (transitionName.equalsIgnoreCase("flip")) {
				popupTransition = PopupTransition.FLIP;
			}
		}
		options.transition = popupTransition;
		options.centered = parseFlag(attributes.getValue("center"));
		options.closeboxEnabled = parseFlag(attributes.getValue("close-box"));
		options.initiallyVisible = parseFlag(attributes.getValue("initially-visible"));
		options.anchor = attributes.getValue("radio-group");
		return options;
	}

	/**
	 * Boolean.valueOf makes the preview, sharing and toc flags true only for "true" in any case,
	 * unlike parseFlag, which accepts any value other than "0".
	 */
	private static void parseVerticalAttributes(PageInfo info, Attributes attributes) {
		info.title = attributes.getValue("vertical-id");
		info.articleId = attributes.getValue("article-id");
		info.articlePart = attributes.getValue("article-part");
		info.includeInIssuePreview = Boolean.valueOf(attributes.getValue("include-in-issue-preview"));
		String orientation = attributes.getValue("orientation");
		// An absent value or "auto" gives 0, "landscape" gives 2 and "portrait" gives 1; any other
		// value leaves info.orientation as it was.
		if (orientation != null && !orientation.equalsIgnoreCase("auto")) {
			if (orientation.equalsIgnoreCase("landscape")) {
				info.orientation = 2;
			} else if (orientation.equalsIgnoreCase("portrait")) {
				info.orientation = 1;
			}
		} else {
			info.orientation = 0;
		}
		info.sharing = Boolean.valueOf(attributes.getValue("sharing"));
		// A malformed sharing URL leaves url null instead of stopping the parse.
		try {
			info.url = new URL(attributes.getValue("sharing-url"));
		} catch (MalformedURLException e) {
			info.url = null;
		}
		info.toc = Boolean.valueOf(attributes.getValue("toc"));
		info.setSizeSpec(attributes.getValue("device"));
		info.towerAndDeck = parseFlag(attributes.getValue("tower-and-deck"));
		info.towerFollowsDeck = parseFlag(attributes.getValue("tower-follows-deck"));
		info.backgroundColor = ViewUtils.parseColor(attributes.getValue("background-color-rgb"));
		String knockbackColor = attributes.getValue("knockback-color-rgb");
		info.knockbackColor = ViewUtils.parseColor(knockbackColor);
		String knockbackAlpha = attributes.getValue("knockback-alpha");
		// hasKnockback needs both colour and alpha present; alpha on its own is still stored, and
		// it is 0 when absent.
		info.knockbackAlpha = knockbackAlpha != null ? Float.parseFloat(knockbackAlpha) : 0.0F;
		info.hasKnockback = knockbackAlpha != null && knockbackColor != null;
	}

	private static ImageBlock parseImage(PageInfo info, Attributes attributes) {
		ImageBlock img = new ImageBlock();
		Uri uri = Uri.parse(attributes.getValue("src"));
		img.setUri(uri.getScheme() == null
				? Uri.parse("file://" + basePath + verticalsDir + info.title + assetsDir + uri)
				: uri);
		return img;
	}

	/**
	 * auto-play-interval is read unscaled as an int, and is 0 when absent.
	 */
	private static SlideShowBlock parseSlideshow(Attributes attributes) {
		SlideShowBlock show = new SlideShowBlock();
		show.setShowIndicator(parseFlag(attributes.getValue("show-page-indicator")));
		show.setUserCanScroll(parseFlag(attributes.getValue("user-scrollable")));
		show.setAutoPlay(parseFlag(attributes.getValue("auto-play")));
		show.setAutoPlayInterval(parseInt(attributes.getValue("auto-play-interval")));
		show.setTransition(SlideShowBlock.parseTransition(attributes.getValue("transition")));
		show.setLoop(parseFlag(attributes.getValue("looping")));
		return show;
	}

	// An http or https source is remote.
	private static boolean isRemote(String scheme) {
		// The match is case-sensitive, and a null scheme counts as local.
		return "http".equals(scheme) || "https".equals(scheme);
	}

	private static VideoBlock parseMedia(PageInfo info, Attributes attributes) {
		Uri uri = Uri.parse(attributes.getValue("src"));
		String scheme = uri.getScheme();
		// Anything but a remote http or https source is stored with the vertical's assets
		Uri resolved = !isRemote(scheme)
				? Uri.parse(basePath + verticalsDir + info.title + assetsDir + uri)
				: uri;
		VideoBlock video = new VideoBlock();
		video.setUri(resolved);
		video.setMode(VideoBlock.parseMode(attributes.getValue("mediatype")));
		video.setResourceName(attributes.getValue("mediaid"));
		video.setAutoplay(parseFlag(attributes.getValue("auto-start")));
		video.setHideOnFinish(parseFlag(attributes.getValue("hide-media-at-end")));
		video.setLooping(parseFlag(attributes.getValue("repeat-media-at-end")));
		// Media for the playlist are handed to the playlist player; the model holds that flag as
		// muted.
		video.setMuted(parseFlag(attributes.getValue("add-to-playlist")));
		// Restarting on toggle stops the media instead of pausing it.
		video.setStarted(parseFlag(attributes.getValue("restart-on-toggle")));
		video.setX(parseScaled(attributes.getValue("x")));
		video.setY(parseScaled(attributes.getValue("y")));
		// The model holds the height under width and the width under height, as its readers
		// lay it out.
		video.setWidth(parseScaled(attributes.getValue("height")));
		video.setHeight(parseScaled(attributes.getValue("width")));
		return video;
	}

	/**
	 * The effect accepts push or fade, and the easing accepts four names, case-insensitively; any
	 * other value leaves that field null. to-slide is kept as the raw id string.
	 */
	private static SlideTransition parseTransition(Attributes attributes) {
		Easing easing = null;
		SlideTransition slideTransition = new SlideTransition();
		String effectName = attributes.getValue("effect");
		Transition effect;
		if (effectName != null) {
			if (effectName.equalsIgnoreCase("push")) {
				effect = Transition.PUSH;
			} else if (effectName.equalsIgnoreCase("fade")) {
				effect = Transition.FADE;
			} else {
				effect = null;
			}
		} else {
			effect = null;
		}
		slideTransition.effect = effect;
		String easingName = attributes.getValue("easing");
		if (easingName != null) {
			if (easingName.equalsIgnoreCase("linear")) {
				easing = Easing.LINEAR;
			} else if (easingName.equalsIgnoreCase("ease-in")) {
				easing = Easing.EASE_IN;
			} else if (easingName.equalsIgnoreCase("ease-out")) {
				easing = Easing.EASE_OUT;
			} else if (easingName.equalsIgnoreCase("ease-inout")) {
				easing = Easing.EASE_INOUT;
			}
		}
		slideTransition.easing = easing;
		slideTransition.toSlide = attributes.getValue("to-slide");
		return slideTransition;
	}

	private static Slide parseSlide(Attributes attributes) {
		Slide newSlide = new Slide();
		newSlide.setTitle(attributes.getValue("slide-id"));
		// The model holds the slide height under width and its background colour under height,
		// as its readers lay it out.
		newSlide.setWidth(parseScaled(attributes.getValue("height")));
		// When both colour and alpha are present, the alpha is combined into the colour; otherwise
		// the colour alone is parsed.
		if (attributes.getValue("background-color-rgb") != null && attributes.getValue("background-alpha") != null) {
			newSlide.setHeight(ViewUtils.parseColorWithAlpha(attributes.getValue("background-alpha"),
					attributes.getValue("background-color-rgb")));
		} else {
			newSlide.setHeight(ViewUtils.parseColor(attributes.getValue("background-color-rgb")));
		}
		newSlide.setLayout(attributes.getValue("sync-slide-id"));
		return newSlide;
	}

	/**
	 * For local sources the raw src string, not the parsed Uri, is appended to the asset path.
	 * transparent is read as an int mode and is 0 when absent.
	 */
	private static WebContent parseHtml(PageInfo info, Attributes attributes) {
		WebContent content = new WebContent();
		String src = attributes.getValue("src");
		Uri uri = Uri.parse(src);
		String scheme = uri.getScheme();
		content.setUri(!isRemote(scheme)
				? Uri.parse(basePath + verticalsDir + info.title + assetsDir + src)
				: uri);
		content.setResizeOnRotate(parseFlag(attributes.getValue("resize-on-rotate")));
		content.setFitToWidth(parseFlag(attributes.getValue("scales-page-to-fit")));
		content.setBackgroundMode(parseInt(attributes.getValue("transparent")));
		return content;
	}

	/**
	 * Sizes and margins are scaled as they are read, so every value derived from them below is
	 * already in scaled units.
	 */
	private static Block parseBlock(PageInfo info, Attributes attributes) {
		Block newBlock = new Block();
		newBlock.setName(attributes.getValue("id"));
		newBlock.setBlockType(Block.parseBlockType(attributes.getValue("type")));
		newBlock.setSlideHeight(parseScaled(attributes.getValue("height")));
		newBlock.setSlideWidth(parseScaled(attributes.getValue("width")));
		// A hanging block sits on its own layer at the hang offset and does not grow the tower.
		if (attributes.getValue("hang") != null) {
			newBlock.setLayer(parseScaled(attributes.getValue("hang")));
		}
		newBlock.setMargins(parseScaled(attributes.getValue("margin-left")), parseScaled(attributes.getValue("margin-top")),
				parseScaled(attributes.getValue("margin-right")), parseScaled(attributes.getValue("margin-bottom")));
		newBlock.setPosition(Block.parsePosition(attributes.getValue("snap")));
		newBlock.setAnchor(Block.parseAnchor(attributes.getValue("pin-to")));
		newBlock.setVerticalAnchor(Block.parseAnchor(attributes.getValue("vpin-to")));
		newBlock.setAlignment(Block.parseAlignment(attributes.getValue("pinning-edge")));
		newBlock.setLabelAlignment(Block.parseAlignment(attributes.getValue("vpinning-edge")));
		newBlock.setBackgroundColor(ViewUtils.parseColor(attributes.getValue("background-color-rgb")));
		// max-zoom defaults to 1, which keeps the default initial size below.
		newBlock.setMaxZoom(attributes.getValue("max-zoom") != null ? Float.parseFloat(attributes.getValue("max-zoom")) : 1.0F);
		newBlock.setEnabled(parseFlag(attributes.getValue("paged-content")));
		// Content fills the block inside its margins unless given explicitly
		int defaultContentWidth = newBlock.getSlideWidth() - (newBlock.getMarginLeft() + newBlock.getMarginRight());
		// For example, a width of 400 with margins of 20 and 30 gives a content width of 350,
		// unless content-width is set.
		newBlock.setBlockWidth(attributes.getValue("content-width") != null
				? parseScaled(attributes.getValue("content-width")) : defaultContentWidth);
		int defaultContentHeight = newBlock.getSlideHeight() - (newBlock.getMarginTop() + newBlock.getMarginBottom());
		newBlock.setBlockHeight(attributes.getValue("content-height") != null
				? parseScaled(attributes.getValue("content-height")) : defaultContentHeight);
		newBlock.setOffsetX(parseScaled(attributes.getValue("initial-x")));
		newBlock.setOffsetY(parseScaled(attributes.getValue("initial-y")));
		// The initial size defaults to the area inside the margins. Only a block that can zoom
		// past 1 reads initial-width and initial-height, and each gives 0 when absent.
		int initialWidth = newBlock.getSlideWidth() - (newBlock.getMarginLeft() + newBlock.getMarginRight());
		int initialHeight = newBlock.getSlideHeight() - (newBlock.getMarginTop() + newBlock.getMarginBottom());
		if (newBlock.getMaxZoom() > 1.0F) {
			initialWidth = parseScaled(attributes.getValue("initial-width"));
			initialHeight = parseScaled(attributes.getValue("initial-height"));
		}
		newBlock.setInitialWidth(initialWidth);
		newBlock.setInitialHeight(initialHeight);
		// This second colour assignment replaces the one above and adds the alpha when both
		// attributes are present.
		if (attributes.getValue("background-color-rgb") != null && attributes.getValue("background-alpha") != null) {
			newBlock.setBackgroundColor(ViewUtils.parseColorWithAlpha(attributes.getValue("background-alpha"),
					attributes.getValue("background-color-rgb")));
		} else {
			newBlock.setBackgroundColor(ViewUtils.parseColor(attributes.getValue("background-color-rgb")));
		}
		return newBlock;
	}

}
