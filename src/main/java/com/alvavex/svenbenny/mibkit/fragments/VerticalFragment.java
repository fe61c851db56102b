/*
 * Shows one vertical of an issue as an Android fragment: a horizontal deck of slides plus an
 * optional vertical tower of blocks, both parsed from the vertical.xml under the given path. Its
 * arguments are read in onCreate, the views are built in onCreateView, and saved state is applied
 * in onViewCreated, which also registers for EventBus events that select the vertical, scroll it,
 * switch slides or toggle the tower. Selection starts the current slide's media and a view timer.
 * Deselection pauses the media, releases the slide players and posts an article-viewed analytics
 * event. Media, video, tower and popup state is kept across stop/start in savedState and
 * pendingStates, and across recreation in the saved-instance bundle.
 */
package com.alvavex.svenbenny.mibkit.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import de.greenrobot.event.EventBus;

import com.alvavex.svenbenny.mibkit.IdRes;
import com.alvavex.svenbenny.mibkit.LayoutRes;
import com.alvavex.svenbenny.mibkit.events.AnalyticsEvent;
import com.alvavex.svenbenny.mibkit.events.DoubleTapEvent;
import com.alvavex.svenbenny.mibkit.events.ScrollToBlockEvent;
import com.alvavex.svenbenny.mibkit.events.TransitionEvent;
import com.alvavex.svenbenny.mibkit.events.VerticalSelectedEvent;
import com.alvavex.svenbenny.mibkit.model.Block;
import com.alvavex.svenbenny.mibkit.model.BlockList;
import com.alvavex.svenbenny.mibkit.model.ClickableArea;
import com.alvavex.svenbenny.mibkit.model.PageInfo;
import com.alvavex.svenbenny.mibkit.model.SlideTransition;
import com.alvavex.svenbenny.mibkit.model.PresentationMode;
import com.alvavex.svenbenny.mibkit.model.Slide;
import com.alvavex.svenbenny.mibkit.model.SlideContent;
import com.alvavex.svenbenny.mibkit.model.SlideShowBlock;
import com.alvavex.svenbenny.mibkit.model.TriggerMode;
import com.alvavex.svenbenny.mibkit.model.VideoBlock;
import com.alvavex.svenbenny.mibkit.model.WebContent;
import com.alvavex.svenbenny.mibkit.parser.VerticalParser;
import com.alvavex.svenbenny.mibkit.layout.TowerViewFactory;
import com.alvavex.svenbenny.mibkit.storage.ContentScope;
import com.alvavex.svenbenny.mibkit.storage.ContentStore;
import com.alvavex.svenbenny.mibkit.utils.ActionHandler;
import com.alvavex.svenbenny.mibkit.utils.IssueSize;
import com.alvavex.svenbenny.mibkit.utils.LayoutUtils;
import com.alvavex.svenbenny.mibkit.utils.Logger;
import com.alvavex.svenbenny.mibkit.utils.ManagedMediaPlayer;
import com.alvavex.svenbenny.mibkit.utils.ViewportOffsets;
import com.alvavex.svenbenny.mibkit.views.DeckView;
import com.alvavex.svenbenny.mibkit.views.DeckViewSlideIndicator;
import com.alvavex.svenbenny.mibkit.views.AlvaVexVideoView;
import com.alvavex.svenbenny.mibkit.views.ScrollIndexListener;
import com.alvavex.svenbenny.mibkit.views.ScrollPositionListener;
import com.alvavex.svenbenny.mibkit.views.SlideView;
import com.alvavex.svenbenny.mibkit.views.TowerContentView;
import com.alvavex.svenbenny.mibkit.views.TowerScrollView;
import com.alvavex.svenbenny.mibkit.views.VerticalView;

import java.util.ArrayList;

import org.xml.sax.SAXException;

/**
 * Implements ScrollPositionListener so the tower can report its scroll offset when the vertical
 * has a knockback; onScrollPositionChanged then fades the deck.
 */
public class VerticalFragment extends Fragment implements ScrollPositionListener {
    private static final String TAG = VerticalFragment.class.getSimpleName();

    /**
     * Handed to the slide indicator in onCreateView as its view-changed listener.
     */
    private ScrollIndexListener indicatorListener = new IndicatorScrollListener(this);
    PageInfo vertical;
    /**
     * Filled in onViewCreated with the video views found as direct children of each slide and of
     * the tower frame; their positions and play flags are saved by view id.
     */
    private ArrayList<AlvaVexVideoView> videoViews = new ArrayList<AlvaVexVideoView>();
    /**
     * Holds video positions read from saved state while the orientation is mismatched, so
     * onSaveInstanceState can write them back instead of losing them.
     */
    private ArrayList<PageState> videoStates = new ArrayList<PageState>();
    /**
     * Holds the main player's state between onStop and onStart, or a copy of it while the
     * orientation is mismatched; null when nothing is pending.
     */
    private Bundle savedState;
    /**
     * Static, so every instance shares the store passed to the most recent newInstance call, and
     * it is not part of the arguments bundle.
     */
    static ContentStore bookmarkStore;
    View bookmarkView;
    /**
     * Index of this vertical; every event handler compares it with the event's position before
     * acting.
     */
    private int position;
    private String path;
    private String issueGuid;
    private String verticalName;
    private boolean bookmarkEnabled;
    private float scale;
    /**
     * Set when the vertical is selected; deselectVertical compares it with the current time for
     * the analytics duration.
     */
    private Time viewTime;
    private boolean compactVertical;
    /**
     * True while this vertical is the one chosen by VerticalSelectedEvent; it is cleared for any
     * other position or when the orientation is mismatched.
     */
    boolean selected;
    /**
     * The main media player, built with this vertical's position as its id. It is saved and
     * released in onStop and restored in onStart or onViewCreated.
     */
    private ManagedMediaPlayer viewState;
    /**
     * Guards fullscreen media: the first fullscreen play sets it, a later play while it is still
     * set returns early, and onResume clears it.
     */
    private boolean returnedFromMedia = false;
    /**
     * Whether the fragment was selected when its state was saved; it decides whether the main
     * player state is restored in onViewCreated.
     */
    private boolean restoredSelected = false;
    /**
     * True between selectVertical and deselectVertical, so onStart does not select twice.
     */
    private boolean verticalSelected = false;
    /**
     * Set in onCreateView when the vertical is locked to an orientation other than the current
     * one; it blocks selection and defers state restoring.
     */
    private boolean orientationMismatch = false;
    private String currentSlideId;
    /**
     * Players made by createViewState; they are saved in onStop and released on deselection.
     */
    ArrayList<ManagedMediaPlayer> slideStates = new ArrayList<ManagedMediaPlayer>();
    /**
     * Bundles of slide players saved in onStop, waiting to be rebuilt in onStart once the vertical
     * is selected.
     */
    private ArrayList<Bundle> pendingStates = new ArrayList<Bundle>();
    private IssueSize issueSize;
    String mibPath;
    float hotzoneMargin;
    GestureDetector gestureDetector;
    ViewportOffsets pageLayout;
    /**
     * Knockback alpha; 1 - dimAlpha is the lowest alpha the deck fades to.
     */
    private float dimAlpha;
    TowerScrollView towerView;
    private String mibVersion;

    /**
     * Packs every value except the store into the arguments bundle so it survives recreation. The
     * store is kept in the static field instead, which replaces the store of any earlier instance.
     */
    public static VerticalFragment newInstance(int position, String location, ContentStore bookmarkStore, String issueGuid, String mibPath, float hotzoneMargin, String verticalName, IssueSize size, boolean compactVertical, boolean enableBookmark, final String mibVersion) {
        VerticalFragment f = new VerticalFragment();

        Bundle args = new Bundle();
        args.putInt("pos", position);
        args.putString("path", location);
        args.putString("issueGuid", issueGuid);
        args.putString("mibPath", mibPath);
        args.putFloat("hotzoneMargin", hotzoneMargin);
        args.putString("verticalName", verticalName);
        args.putParcelable("Issue size", size);
        args.putBoolean("compactVertical", compactVertical);
        args.putBoolean("enableBookmark", enableBookmark);
        args.putString("mibVersion", mibVersion);

        f.setArguments(args);

        VerticalFragment.bookmarkStore = bookmarkStore;
        return f;
    }

    /**
     * Reads the arguments, then scales the issue size to the screen. For example, an issue of
     * 768x1024 with a scale of 1.5 becomes 1152x1536, with the fractions truncated by the int
     * cast.
     */
    @Override
    public final void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        IssueSize size = null;
        Bundle args = this.getArguments();
        if (args != null) {
            position = args.getInt("pos");
            path = args.getString("path");
            issueGuid = args.getString("issueGuid");
            mibPath = args.getString("mibPath");
            hotzoneMargin = args.getFloat("hotzoneMargin");
            verticalName = args.getString("verticalName");
            size = args.getParcelable("Issue size");
            compactVertical = args.getBoolean("compactVertical");
            bookmarkEnabled = args.getBoolean("enableBookmark");
            mibVersion = args.getString("mibVersion");
        }

        if (icicle != null) {
            // Only the selection and media flags are read here. The rest of the saved state is
            // applied after the view exists.
            restoredSelected = icicle.getBoolean("wasSelected", false);
            returnedFromMedia = icicle.getBoolean("return from external media", false);
        }

        // The hot-zone listener gets this fragment; the detector is fed touches from the turn
        // overlay.
        gestureDetector = new GestureDetector(getActivity(), new HotZoneGestureListener(this, (byte) 0));
        // Unlike slide players, which get UNSET_ID, the main player is identified by the
        // vertical's position.
        viewState = new ManagedMediaPlayer(position);

        // Real screen metrics and the scaled issue size feed ViewportOffsets; its offsetX and
        // offsetY later shift the bookmark, the indicator, the tower and the compact deck.
        DisplayMetrics metrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        final int orientation = this.getResources().getConfiguration().orientation;
        scale = LayoutUtils.computeScaleFactor(this.getResources().getDisplayMetrics(), size);

        issueSize = new IssueSize();
        issueSize.width = (int) (size.width * scale);
        issueSize.height = (int) (size.height * scale);

        pageLayout = new ViewportOffsets(metrics, orientation, issueSize.width, issueSize.height);
    }

    /**
     * Saves the selection and media flags, orientation, deck index, tower scroll and visibility,
     * video positions, player state and popup visibility. onViewCreated reads each of them back
     * under the same keys.
     */
    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("wasSelected", selected);
        outState.putBoolean("return from external media", returnedFromMedia);

        final int orientation = this.getResources().getConfiguration().orientation;
        outState.putInt("orientation", orientation);

        // The deck exists only while the view does, so a fragment without a view saves no slide
        // index.
        if (getDeckView() != null) {
            outState.putInt("selectedSlide", getDeckView().getCurrentViewIndex());

            // For double-page verticals, the current slide's layout string is also stored under
            // selectedSlideId; onViewCreated matches it against slide titles after an orientation
            // change.
            if (vertical.doublePage) {
                if (getDeckView().getCurrentSlide() != null) {
                    outState.putString("selectedSlideId", getDeckView().getCurrentSlide().getLayout());
                }
            }
        }

        if (towerView != null) {
            outState.putInt("towerPosition", towerView.getScrollY());
            outState.putInt("towerVisibility", towerView.getVisibility());
        }

        // Keys are built from the view id; a video with id 42 is saved as "42_currentPosition" and
        // "42_isPlaying".
        for (AlvaVexVideoView videoView : videoViews) {
            outState.putInt(String.valueOf(videoView.getId()) + "_currentPosition", videoView.getCurrentPosition());
            outState.putBoolean(String.valueOf(videoView.getId()) + "_isPlaying", videoView.isPlaying());
        }

        // Deferred states use the same key pattern, so a state with the same id as a live view
        // overwrites that view's values.
        for (PageState state : videoStates) {
            outState.putInt(String.valueOf(state.position) + "_currentPosition", state.offset);
            outState.putBoolean(String.valueOf(state.position) + "_isPlaying", state.locked);
        }

        // A live, prepared player is saved directly. Otherwise any stashed state is copied
        // through, so it survives a second recreation while the orientation is still mismatched.
        if (!orientationMismatch && viewState.isPreparedState()) {
            viewState.saveInstanceState(outState);
        } else if (savedState != null) {
            ManagedMediaPlayer.copyInstanceState(savedState, outState, position);
        }

        // Popups are looked up in the view, which an off-screen or detached vertical no longer has.
        if (vertical != null && getView() != null) {
            if (vertical.getSlideGroup() != null) {
                if (vertical.getSlideGroup().slides != null) {
                    for (Slide slide: vertical.getSlideGroup().slides) {
                        for (Block block : slide.getBlocks()) {
                            if (block.getAnimation() != null) {
                                // Popups are found by the positive hash of their block name. Only
                                // blocks with an animation have popups, and each visibility is
                                // saved under name + "_popupVisibility".
                                View popup = getView().findViewById(LayoutUtils.positiveHash(block.getName()));
                                if (popup != null) {
                                    outState.putInt(block.getName() + "_popupVisibility", popup.getVisibility());
                                }
                            }
                        }
                    }
                }
            }

            if (vertical.getLayout() != null) {
                // Tower-level blocks are handled like the slide blocks above, with the same key
                // scheme.
                for (Block block : vertical.getLayout().blocks) {
                    if (block.getAnimation() != null) {
                        View popup = getView().findViewById(LayoutUtils.positiveHash(block.getName()));
                        if (popup != null) {
                            outState.putInt(block.getName() + "_popupVisibility", popup.getVisibility());
                        }
                    }
                }
            }
        }
    }

    /**
     * Registers for events, then restores state. A double-page vertical after an orientation
     * change only re-selects its slide; any other vertical gets its videos, deck index, tower,
     * main player and popups back, and the turn overlay if locked to the other orientation.
     */
    @Override
    public final void onViewCreated(View aView, Bundle savedInstanceState) {
        super.onViewCreated(aView, savedInstanceState);

        // The first call passes scroll and selection events, and the second passes transition and
        // double-tap events. Both registrations are dropped in onDestroyView().
        EventBus.getDefault().registerSticky(this, ScrollToBlockEvent.class, VerticalSelectedEvent.class);
        EventBus.getDefault().register(this, TransitionEvent.class, DoubleTapEvent.class);

        final int orientation = this.getResources().getConfiguration().orientation;
        boolean orientationChanged = false;

        if (savedInstanceState != null) {
            // When no orientation was saved, the current one is the default, so the result is
            // false.
            orientationChanged = savedInstanceState.getInt("orientation", orientation) != orientation;
        }

        // Only the slide choice is carried over for double-page layouts in a new orientation; the
        // other saved keys are ignored.
        if (orientationChanged && vertical != null && vertical.doublePage) {
            String selectedSlideId = savedInstanceState.getString("selectedSlideId", null);
            if (selectedSlideId != null) {
                DeckView deckView = getDeckView();

                if (vertical != null) {
                    if (vertical.getSlideGroup() != null) {
                        ArrayList<Slide> slides = vertical.getSlideGroup().slides;
                        // The first slide whose title equals the saved id becomes current; with no
                        // match, the deck keeps its index.
                        for (int i = 0; i < slides.size(); i++) {
                            Slide s = slides.get(i);
                            if (s.getTitle().equals(selectedSlideId)) {
                                deckView.setCurrentView(i);
                                break;
                            }
                        }
                    }
                }
            }

            Logger.log(TAG, "skipped restoring of vertical state, vertical is dual layout");
        } else {
            // Every case that is not a double-page orientation change takes this path, including a
            // first creation without saved state.
            DeckView deckView = (DeckView) getDeckView();

            if (vertical != null) {
                if (vertical.getSlideGroup() != null) {
                    // Assumes the deck's child j is the SlideView for slide j, and collects only
                    // videos that are direct children of each slide.
                    int c = vertical.getSlideGroup().slides.size();
                    int j;
                    for (j = 0; j < c; j++) {
                        SlideView deckChild = (SlideView) deckView.getChildAt(j);
                        for (int i = 0; i < deckChild.getChildCount(); i++) {
                            if (AlvaVexVideoView.class.isInstance(deckChild.getChildAt(i))) {
                                videoViews.add((AlvaVexVideoView) deckChild.getChildAt(i));
                            }
                        }
                    }
                }
            }

            if (vertical != null) {
                // Deck index and tower scroll are restored only when the tower view exists.
                if (savedInstanceState != null && towerView != null) {
                    deckView.setCurrentView(savedInstanceState.getInt("selectedSlide", 0));

                    final int scrollTo = savedInstanceState.getInt("towerPosition", 0);
                    // A saved scroll of 0 is the default position, so nothing is posted for it;
                    // any other value is applied later on the UI thread through the tower's
                    // message queue.
                    if (scrollTo != 0) {
                        towerView.post(new TowerPostScroll(this, scrollTo));
                    }

                    // With no saved visibility, the tower's current visibility is kept.
                    int visibility = savedInstanceState.getInt("towerVisibility", towerView.getVisibility());
                    towerView.setVisibility(visibility);
                }
            }

            // Tower videos are also collected, as direct children of the tower frame.
            TowerContentView towerFrame = (TowerContentView) towerView.findViewById(IdRes.towerFrame);

            if (towerFrame != null) {
                for ( int i = 0; i < towerFrame.getChildCount(); i++) {
                    if (AlvaVexVideoView.class.isInstance(towerFrame.getChildAt(i))) {
                        videoViews.add((AlvaVexVideoView) towerFrame.getChildAt(i));
                    }
                }
            }

            if (savedInstanceState != null) {
                for (AlvaVexVideoView videoView : videoViews) {
                    // With a mismatched orientation the videos are not touched; their saved values
                    // are kept in PageState objects so onSaveInstanceState re-emits them.
                    if (orientationMismatch) {
                        PageState state = new PageState(this, (byte) 0);
                        state.position = videoView.getId();
                        state.offset = savedInstanceState.getInt(String.valueOf(videoView.getId()) + "_currentPosition", 0);
                        state.locked = savedInstanceState.getBoolean(String.valueOf(videoView.getId()) + "_isPlaying", false);
                        videoStates.add(state);
                    } else {
                        // Otherwise each video seeks to its saved position (0 if none), and a
                        // video that was playing is made visible before it restarts.
                        videoView.seekTo(savedInstanceState.getInt(String.valueOf(videoView.getId()) + "_currentPosition", 0));
                        if (savedInstanceState.getBoolean(String.valueOf(videoView.getId()) + "_isPlaying", false)) {
                            if (videoView.getVisibility() != View.VISIBLE) {
                                videoView.setVisibility(View.VISIBLE);
                            }
                            videoView.start();
                        }
                    }
                }

                // Main player state is applied only if the vertical was selected. With a mismatch
                // it is copied into savedState instead, for onSaveInstanceState or onStart to use.
                if (!orientationMismatch && restoredSelected) {
                    viewState.restoreInstanceState(savedInstanceState, getActivity());
                } else if (restoredSelected) {
                    if (savedState == null) {
                        savedState = new Bundle();
                    }
                    ManagedMediaPlayer.copyInstanceState(savedInstanceState, savedState, position);
                }

                if (vertical != null && vertical.getSlideGroup() != null) {
                    if (vertical.getSlideGroup() != null) {
                        for (Slide slide : vertical.getSlideGroup().slides) {
                            for (Block block : slide.getBlocks()) {
                                if (block.getAnimation() != null) {
                                    View popup = getView().findViewById(LayoutUtils.positiveHash(block.getName()));
                                    if (popup != null) {
                                        // A popup with no saved value is hidden, since the default
                                        // is GONE.
                                        popup.setVisibility(savedInstanceState.getInt(block.getName() + "_popupVisibility", View.GONE));
                                    }
                                }
                            }
                        }
                    }

                    if (vertical.getLayout() != null) {
                        for (Block block : vertical.getLayout().blocks) {
                            if (block.getAnimation() != null) {
                                View popup = getView().findViewById(LayoutUtils.positiveHash(block.getName()));
                                if (popup != null) {
                                    popup.setVisibility(savedInstanceState.getInt(block.getName() + "_popupVisibility", View.GONE));
                                }
                            }
                        }
                    }
                }
            }

            // The vertical's orientation is the one it is locked to, where 0 means unlocked.
            // When the device is in the other orientation, the turn overlay covers the page and
            // swallows all touches.
            if (vertical.orientation != 0) {
                // The overlay view is only shown here; in the matching orientation it is left as
                // inflated.
                final View turnView = aView.findViewById(IdRes.turn_overlay);
                final int current = this.getResources().getConfiguration().orientation;
                if (current != vertical.orientation) {
                    turnView.setVisibility(View.VISIBLE);
                    turnView.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Swallow all touches while the overlay is shown; only the hot-zone
                            // gestures still get them.
                            gestureDetector.onTouchEvent(event);
                            return true;
                        }
                    });
                }
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        // State that was stashed in onStop() is reapplied only while this vertical is the selected one.
        if (selected) {
            // The stash is cleared after use so a later start does not restore stale state.
            if (savedState != null) {
                viewState.restoreInstanceState(savedState, getActivity());
                savedState = null;
            }

            for (Bundle state : pendingStates) {
                // Slide players are rebuilt from the states saved in onStop(). Each one gets UNSET_ID,
                // like those made by createViewState.
                ManagedMediaPlayer player = new ManagedMediaPlayer(ManagedMediaPlayer.UNSET_ID);
                player.restoreInstanceState(state, getActivity());
                slideStates.add(player);
            }
            // Cleared so the same bundles are not rebuilt on the next start.
            pendingStates.clear();

            // Starting a selected vertical that is not yet active plays its current slide and
            // restarts the view timer.
            if (!verticalSelected) {
                selectVertical();
            }
        }
    }

    /**
     * Stashes and releases the main player only when it is prepared, turns each slide player into
     * a pending bundle, and then deselects. The deselection also posts the analytics event.
     */
    @Override
    public final void onStop() {
        super.onStop();

        if (viewState.isPreparedState()) {
            if (savedState == null) {
                savedState = new Bundle();
            }
            viewState.saveInstanceState(savedState);
            viewState.release();
        }

        // Each player's state is captured before release; onStart rebuilds them in the same order.
        for (ManagedMediaPlayer player : slideStates) {
            Bundle state = new Bundle();
            player.saveInstanceState(state);
            player.release();
            pendingStates.add(state);

        }
        slideStates.clear();
        deselectVertical();
    }

    @Override
    public final void onResume() {
        // The media flag is cleared on resume, after onStart has read it, so a later selection is
        // not treated as returning from fullscreen media.
        returnedFromMedia = false;
        super.onResume();
    }

    /**
     * A matching sticky event is removed before scrolling, so it is not delivered again on a later
     * registration.
     */
    public void onEventMainThread(ScrollToBlockEvent event) {
        if (position == event.mPosition) {
            EventBus.getDefault().removeStickyEvent(event);
            scrollToBlock(event.mBlockID);
        }
    }

    /**
     * Only acts for this position on verticals that have both a tower and a deck.
     */
    public void onEventMainThread(DoubleTapEvent event) {
        if (position == event.mPosition) {
            // A double tap toggles the tower visibility. With a knockback, it also sets the deck
            // alpha to match the tower.
            if (vertical.towerAndDeck && vertical.getSlideGroup() != null) {
                if (towerView != null) {
                    // GONE counts as visible here, so a GONE tower is set to INVISIBLE by the
                    // toggle.
                    final boolean visible = towerView.getVisibility() != View.INVISIBLE;

                    towerView.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);

                    if (vertical.hasKnockback) {
                        View deckView = (View )getDeckView();
                        if (deckView != null) {
                            // The tower is being shown when visible is false, and the deck takes
                            // this alpha. For example, with scrollY 256, width 1024 and dimAlpha
                            // 0.6: 1 - 512/1024 = 0.5, times 0.6 = 0.3, raised to the floor 0.4.
                            // Hiding the tower restores alpha 1.
                            float alpha = 1.0f - (float ) (((float )towerView.getScrollY() * 2.0f) / (float )issueSize.width);
                            alpha *= dimAlpha;
                            if (alpha < 1.0f - dimAlpha) {
                                alpha = 1.0f - dimAlpha;
                            }
                            deckView.setAlpha(visible ? 1.0f : alpha);
                        }
                    }
                }
            }
        }
    }

    /**
     * Switches slides for this vertical: a null transition returns to the first slide, and
     * otherwise the deck animates to the slide named by the transition.
     */
    public void onEventMainThread(TransitionEvent event) {
        if (position == event.mPosition) {
            Logger.log("VerticalFragment", "TransitionEvent received!");
            final DeckView deckView = getDeckView();

            if (event.mTransition == null) {
                Logger.log("VerticalFragment", "Empty TransitionEvent!");
                // Already on slide 0, so no animation is started.
                if (deckView.getCurrentViewIndex() != 0) {
                    Logger.log("VerticalFragment", "Changing to view 0!");
                    deckView.scrollToPageAnimated(0, new SlideTransition());
                }
            } else {
                if (vertical.getSlideGroup() != null) {
                    ArrayList<Slide> slides = vertical.getSlideGroup().slides;
                    int structIndex = 0;
                    // The comparison ignores case and the loop does not stop early, so the last
                    // matching slide wins; with no match the target is slide 0.
                    for (int i = 0; i < slides.size(); i++) {
                        Slide slide = slides.get(i);
                        if (slide.getTitle().equalsIgnoreCase(event.mTransition.toSlide)) {
                            structIndex = i;
                        }
                    }

                    Logger.log("VerticalFragment", "not empty, changing to position " + structIndex);

                    // The event's own transition drives the animation; without a slide group
                    // nothing happens.
                    deckView.scrollToPageAnimated(structIndex, event.mTransition);
                }
            }
        }
    }

    /**
     * Selects this vertical when the event names its position and issue, unless the orientation is
     * mismatched, which leaves it unselected. An event for any other vertical deselects this one
     * if it was selected.
     */
    public void onEventMainThread(VerticalSelectedEvent event) {
        if (event.mPosition == position && issueGuid.equals(event.mIssueGUID)) {
            EventBus.getDefault().removeStickyEvent(event);

            // select is true only on the change from unselected to selected, so a repeated event
            // does not play the slide again.
            boolean select = !orientationMismatch && !selected;
            selected = !orientationMismatch;

            if (select) {
                selectVertical();
            }
        } else {
            if (selected) {
                selected = false;
                deselectVertical();
            }
        }
    }

    /**
     * Plays the current slide's media, lets the tower update its blocks with the media flag, and
     * starts the view timer. The tower's return value becomes the new media flag.
     */
    private void selectVertical() {
        Logger.log(TAG, "onVerticalSelected " + position);

        Slide currentSlide = getDeckView().getCurrentSlide();
        if (currentSlide != null) {
            playSlide(currentSlide);
        }

        if (towerView != null) {
            returnedFromMedia = towerView.updateBlockStates(returnedFromMedia);
        }

        viewTime = new Time();
        viewTime.setToNow();

        verticalSelected = true;
    }

    /**
     * Pauses the current slide and the main player, lets the tower update its blocks, releases
     * every slide player, and posts an ARTICLE_VIEWED event. The event carries the title and
     * issue, plus a duration when a view timer was set.
     */
    private void deselectVertical() {
        Logger.log(TAG, "onVerticalUnselected " + position);

        if (getDeckView() != null) {
            Slide currentSlide = getDeckView().getCurrentSlide();
            if (currentSlide != null) {
                pauseSlide(currentSlide);
            }
        }

        if (towerView != null) {
            towerView.updateBlocks();
        }

        // The main player is only paused here; it is released in onStop.
        viewState.pause();

        for (ManagedMediaPlayer player : slideStates) {
            player.release();
        }
        slideStates.clear();

        verticalSelected = false;

        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.mEvent = AnalyticsEvent.EVENT.ARTICLE_VIEWED;
        analyticsEvent.mParameters.put(AnalyticsEvent.ATTRIBUTE_PARAM.ARTICLE, vertical.title);
        analyticsEvent.mParameters.put(AnalyticsEvent.ATTRIBUTE_PARAM.ISSUE, issueGuid);
        if (viewTime != null) {
            Time currentTime = new Time();
            currentTime.setToNow();

            // Time.compare orders the current time against the selection time, and its result is
            // sent as the duration string.
            int duration = Time.compare(currentTime, viewTime);

            analyticsEvent.mParameters.put(AnalyticsEvent.REPORTING_ATTRIBUTE_PARAM.DURATION, String.valueOf(duration));
        }

        EventBus.getDefault().post(analyticsEvent);

    }

    /**
     * Starts the content of every block that is visible when the slide appears: autoplay videos,
     * web content, clickable areas triggered by Visible, and autoplay slideshows. Its title
     * becomes the current slide id.
     */
    protected final void playSlide(Slide slide) {
        currentSlideId = slide.getTitle();

        for (Block block : slide.getBlocks()) {
            // Blocks with an animation that start hidden are skipped; they are handled when they
            // appear.
            if (block.getAnimation() == null || block.getAnimation().initiallyVisible) {
                for (SlideContent content : block.getContents()) {
                    if (VideoBlock.class.isInstance(content)) {
                        final VideoBlock video = (VideoBlock) content;
                        if (video.isAutoplay()) {
                            // Sound effects each get a fresh tracked player, so they can overlap
                            // the main player; every other mode shares viewState.
                            if (video.getMode() == PresentationMode.SOUNDEFFECT) {
                                ActionHandler.playMedia(getActivity(), getView(), createViewState(), block, video, "play", vertical.title, issueGuid);
                            } else {
                                if (video.getMode() == PresentationMode.FULLSCREEN) {
                                    // A fullscreen video seen while the flag is still set returns
                                    // from the whole method, so later blocks on the slide are not
                                    // started either.
                                    if (returnedFromMedia) {
                                        return;
                                    } else {
                                        returnedFromMedia = true;
                                    }
                                }

                                ActionHandler.playMedia(getActivity(), getView(), viewState, block, video, "play", vertical.title, issueGuid);
                            }
                        }
                    } else if (WebContent.class.isInstance(content)) {
                        ((WebContent )content).dispatchViewEntered(true);
                    } else if (ClickableArea.class.isInstance(content)) {
                        ClickableArea clickableArea = ((ClickableArea )content);

                        if (clickableArea.getTrigger() == TriggerMode.Visible) {
                            clickableArea.performAction(getActivity());
                        }

                    } else if (SlideShowBlock.class.isInstance(content)) {
                        SlideShowBlock slideShowBlock = ((SlideShowBlock )content);

                        if (slideShowBlock.isAutoPlay()) {
                            // Autoplay slideshows are resumed when the slide plays and paused in
                            // pauseSlide.
                            slideShowBlock.resume();
                        }
                    }
                }
            }
        }
    }

    /**
     * Pauses what playSlide started. Unlike playSlide it visits every block, including hidden
     * animated ones, and it pauses only unmuted inline and audio videos.
     */
    protected final void pauseSlide(Slide slide) {
        for (Block block : slide.getBlocks()) {
            for (SlideContent content : block.getContents()) {
                if (VideoBlock.class.isInstance(content)) {
                    final VideoBlock video = ((VideoBlock) content);
                    PresentationMode mode = video.getMode();
                    if (mode == PresentationMode.INLINE
                            || mode == PresentationMode.AUDIO) {
                        if (!video.isMuted()) {
                            ActionHandler.playMedia(getActivity(), getView(), viewState, block, video, "pause", vertical.title, issueGuid);
                        }
                    }
                } else if (WebContent.class.isInstance(content)) {
                    ((WebContent )content).dispatchViewEntered(false);
                } else if (SlideShowBlock.class.isInstance(content)) {
                    SlideShowBlock slideShowBlock = ((SlideShowBlock )content);

                    if (slideShowBlock.isAutoPlay()) {
                        slideShowBlock.pause();
                    }
                }
            }
        }
    }

    /**
     * Records the bookmark with the store's VERTICAL scope and makes the icon fully opaque to show
     * it is set.
     */
    public final void addBookmark() {
        // getView() is the fragment's root view, which is null before the view is created or after
        // it is destroyed.
        View view = getView();
        if (bookmarkStore != null && view != null) {
            bookmarkStore.putEntry(mibPath, vertical.title, verticalName, position, ContentScope.VERTICAL, true);
            view.findViewById(IdRes.bookmarkIcon).setAlpha(1.0f);
        }
    }

    /**
     * Parses the vertical, inflates the layout, and wires the bookmark icon, deck, slide indicator
     * and tower to the scaled issue size and the viewport offsets. It returns null when there is
     * no container or no parsed vertical.
     */
    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            Logger.log(TAG, "No container for view, no view created");
            return null;
        }

        Logger.log("VerticalFragment", "Creating view for " + path);

        vertical = null;
        if (path != null) {
            try {
                // The parse is given the current orientation, the scale factor and the mib path; a
                // SAXException is printed and ends in the null check below.
                vertical = VerticalParser.parseVertical(path + "/vertical.xml", this.getResources().getConfiguration().orientation, true, scale, mibPath);
            } catch (SAXException e) {
                e.printStackTrace();
            }
            if (vertical == null) {
                Logger.log(TAG, "No vertical.xml for vertical, no view created");
                return null;
            }
        }

        // Vertical is locked to an orientation other than the current one
        orientationMismatch = vertical.orientation != 0 && vertical.orientation != this.getResources().getConfiguration().orientation;

        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container.
        VerticalView view = (VerticalView) layoutInflater.inflate(LayoutRes.vertical, container, false);
        if (bookmarkEnabled) {
            this.bookmarkView = view.findViewById(IdRes.bookmarkIcon);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bookmarkView.getLayoutParams();
            // The icon is pushed down by the vertical offset, and also inward by the horizontal
            // offset unless the vertical is compact.
            lp.topMargin = lp.topMargin + pageLayout.offsetY;
            if (!compactVertical) {
                lp.rightMargin = lp.rightMargin + pageLayout.offsetX;
            }
            bookmarkView.setLayoutParams(lp);
            bookmarkView.setOnClickListener(new BookmarkClickListener(this));

            // The icon's alpha is set by a background task that uses the bookmark store, so it is
            // started only when a store exists.
            if (bookmarkStore != null) {
                (new AlphaUpdateTask(this, (byte) 0)).execute();
            }
        }

        DeckView deckView = (DeckView) view.findViewById(IdRes.deckView);
        deckView.setVerticalPosition(position);

        // The deck builds its slide views from the slide group, with this fragment as owner, at
        // the scaled size.
        deckView.populateSlides(vertical.getSlideGroup(), this, issueSize, scale, hotzoneMargin);
        final DeckViewSlideIndicator indicator = (DeckViewSlideIndicator) view.findViewById(IdRes.deckViewIndicator);
        indicator.setDeckView(deckView);
        indicator.setOnViewChangedListener(indicatorListener);

        // Only in portrait and when not compact does the indicator move right by the horizontal
        // offset.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !compactVertical) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) indicator.getLayoutParams();
            lp.leftMargin = lp.leftMargin + pageLayout.offsetX;
            indicator.setLayoutParams(lp);
        }

        // An indicator makes no sense for one slide or none; an empty deck is also painted black.
        if (deckView.getSlideCount() <= 1) {
            indicator.setVisibility(View.GONE);

            if (deckView.getSlideCount() == 0) {
                deckView.setBackgroundColor(getResources().getColor(android.R.color.black));
            }
        }

        final BlockList blocks = vertical.getLayout();

        this.towerView = (TowerScrollView) view.findViewById(IdRes.TowerView);

        if (blocks != null) {
            towerView.setVerticalPosition(position);
            towerView.configure(issueSize, compactVertical, issueGuid, hotzoneMargin);
            towerView.setParentFragment(this);

            final DisplayMetrics metrics = new DisplayMetrics();
            this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) towerView.getLayoutParams();
            lp.topMargin = lp.topMargin + pageLayout.offsetY;
            // The tower is never taller than the screen. For example, a screen 1200 px high and an
            // issue 1536 px wide give 1200.
            lp.height = Math.min(metrics.heightPixels, issueSize.width);
            towerView.setLayoutParams(lp);

            final View v = TowerViewFactory.createTowerView(this, blocks, issueSize, scale, mibVersion);
            towerView.addView(v);
            // Every knockback setting is applied only when the vertical has a tower layout.
            if (vertical.hasKnockback) {
                View towerFrame = view.findViewById(IdRes.verticalFrame);
                // With a knockback, the frame takes the knockback colour, the deck dims by the
                // knockback alpha, and the tower reports its scroll so the deck can fade.
                towerFrame.setBackgroundColor(vertical.knockbackColor);
                dimAlpha = vertical.knockbackAlpha;
                towerView.setTowerScrollListener(this);
            }
        } else if (towerView != null) {
            towerView.setVisibility(View.GONE);
        }

        // Compact portrait swaps the scaled dimensions. For example, an issue of 1152x1536 with
        // offsetX 100 gives a width of 1536 + 100 = 1636 and a left margin of -100, and the height
        // is then capped at min(screen height, 1152).
        if (compactVertical && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            DisplayMetrics metrics = new DisplayMetrics();
            this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // The issue size is already scaled. Width and height are swapped into the layout
            // params.
            int width = issueSize.width;
            int height = issueSize.height;

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(height + pageLayout.offsetX, width);
            lp.leftMargin = -pageLayout.offsetX;
            lp.height = Math.min(metrics.heightPixels, issueSize.width);

            // The deck and the tower share one params object, so changing it for one affects both.
            deckView.setLayoutParams(lp);
            towerView.setLayoutParams(lp);
        }

        return view;
    }

    /**
     * False until a vertical has been parsed.
     */
    public final boolean isDualLayout() {
        return vertical != null ? vertical.doublePage : false;
    }

    public final int getPosition() {
        return position;
    }

    public final String getCurrentSlideId() {
        return currentSlideId;
    }

    /**
     * Looked up on each call; it is null before the view is created and after it is destroyed.
     */
    public final DeckView getDeckView() {
        return getView() != null ? (DeckView) getView().findViewById(IdRes.deckView) : null;
    }

    /**
     * Unregisters this subscriber from all four event types registered in onViewCreated.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        Logger.log("VerticalFragment", "Destroying view for " + path);

        EventBus.getDefault().unregister(this);
    }

    /**
     * Fades the deck as the tower scrolls. actionMargin is width - height, so activePart equals
     * the issue height. With 1536x1152 and dimAlpha 0.6: at scroll 200 the alpha is 1, at exactly
     * 384 neither branch runs and it stays 0.4, and at 960 it is 1 - 576/1152 = 0.5. At 1200 it
     * falls below 0.4 and is clamped to 0.4.
     */
    @Override
    public final void onScrollPositionChanged(int mScrollY) {
        View deckView = getDeckView();
        if (deckView != null) {
            int actionMargin = issueSize.width - issueSize.height;
            int activePart = issueSize.width - actionMargin;

            float alpha = 1.0f - dimAlpha;

            if (mScrollY < actionMargin) {
                alpha = 1.0f;
            } else if (mScrollY > actionMargin) {
                alpha = 1.0f - (float) (mScrollY - actionMargin) / (float)activePart;
            }

            if (alpha < 1.0f - dimAlpha) {
                alpha = 1.0f - dimAlpha;
            }

            deckView.setAlpha(alpha);
        }
    }

    /**
     * "$top" and "$bottom" jump both the deck and the tower to their ends. Any other id first
     * starts a shared block of that name, then selects the first slide containing the block, and
     * otherwise scrolls the tower to the block's top margin.
     */
    public final void scrollToBlock(final String blockId) {
        boolean done = false;

        final DeckView deckView = (DeckView) getDeckView();
        final TowerScrollView towerScrollView = (TowerScrollView) getView().findViewById(IdRes.TowerView);

        if (blockId.equals("$top")) {
            deckView.setCurrentView(0);
            towerScrollView.setScrollY(0);
        } else if (blockId.equals("$bottom")) {
            // The last slide is taken from the deck's child count.
            deckView.setCurrentView(deckView.getChildCount() - 1);
            towerScrollView.fullScroll(View.FOCUS_DOWN);
        } else {
            // Starting a shared block does not end the search, so the slide or tower containing
            // the same name is still shown.
            if (vertical.sharedBlocks.get(blockId) != null) {
                VerticalFragment.this.startMediaBlock(blockId, null);
            }

            ArrayList<Slide> slides = vertical.getSlideGroup() != null ? vertical.getSlideGroup().slides : new ArrayList<Slide>();
            for (int i = 0; i < slides.size() && !done; i++) {
                Slide slide = slides.get(i);
                for (Block b : slide.getBlocks()) {
                    if (b.getName().equals(blockId)) {
                        deckView.setCurrentView(i);
                        done = true;
                        break;
                    }
                }
            }

            if (!done) {
                // Tower blocks are found by the positive hash of their name, the same ids used for
                // popups.
                View blockView  = towerScrollView.findViewById(LayoutUtils.positiveHash(blockId));

                if (blockView != null) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) blockView.getLayoutParams();
                    // Defer the scroll while the block lies beyond the tower content laid out so far
                    if (towerScrollView.getChildAt(0) != null && params.topMargin > towerScrollView.getChildAt(0).getHeight()) {
                        towerScrollView.setPendingScroll(params.topMargin);
                    } else {
                        towerScrollView.scrollTo(0, params.topMargin);
                    }
                }
            }
        }

    }

    /**
     * Runs a media command on every video in the named block, with the same player choice and
     * fullscreen guard as playSlide; an unknown block id does nothing.
     */
    public final void handleMediaEvent(String blockId, String command) {
        Logger.log("VerticalFragment", "handleMediaEvent(" + blockId + ", " + command + ")");

        Block block = vertical.blocks.get(blockId);

        if (block != null) {
            for (SlideContent content : block.getContents()) {
                if (VideoBlock.class.isInstance(content)) {
                    VideoBlock video = (VideoBlock) content;

                    if (video.getMode() == PresentationMode.SOUNDEFFECT) {
                        ActionHandler.playMedia(getActivity(), getView(), createViewState(), block, video, command, vertical.title, issueGuid);
                    } else {
                        if (video.getMode() == PresentationMode.FULLSCREEN) {
                            if (returnedFromMedia) {
                                // A fullscreen video returns from the whole method, so later
                                // contents of the block are not handled.
                                return;
                            } else {
                                returnedFromMedia = true;
                            }
                        }

                        ActionHandler.playMedia(getActivity(), getView(), viewState, block, video, command, vertical.title, issueGuid);
                    }
                }
            }
        }
    }

    /**
     * All block actions go through ActionHandler with the main player, the parsed vertical and a
     * callback tied to this fragment.
     */
    public final void startMediaBlock(String blockId, String command) {
        ActionCallback callback = new ActionCallback(this);

        ActionHandler.handleBlockAction(getActivity().getSupportFragmentManager(), getActivity(), viewState, callback, getView(), vertical, blockId, command, issueGuid);
    }

    /**
     * Delegates to ActionHandler, which runs the first action of this vertical named by the given
     * id.
     */
    public final void stopMediaBlock(String mediaID) {
        ActionHandler.runFirstActionNamed(getActivity(), vertical, mediaID);
    }

    public final boolean isSelected() {
        return selected;
    }

    public final String getArticleId() {
        return this.vertical.title;
    }

    public final String getVerticalName() {
        return verticalName;
    }

    public final ManagedMediaPlayer getViewState() {
        return viewState;
    }

    /**
     * Each new player is tracked in slideStates, so it is saved in onStop() and released on
     * deselection.
     */
    public final ManagedMediaPlayer createViewState() {
        ManagedMediaPlayer state = new ManagedMediaPlayer(ManagedMediaPlayer.UNSET_ID);
        // Each listener is given the player it belongs to, together with this fragment.
        state.setOnCompletionListener(new StateCallback(this, state));
        slideStates.add(state);

        return state;
    }

}
