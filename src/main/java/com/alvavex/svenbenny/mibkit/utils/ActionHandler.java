/*
 * Carries out a page's interactive actions. It plays a video or audio block in its presentation
 * mode, opens, closes or toggles a shared block as a modal dialog or as an in-page view, and runs
 * the first clickable area whose label matches a name. handleBlockAction resolves a block id
 * through the page's sharedBlocks map. When it reveals an in-page block, it hides the blocks
 * sharing that block's anchor, starts autoplay media through playMedia and fires visible-triggered
 * clickables. The class keeps no state of its own; effects leave only through intents, the
 * passed-in players and EventBus posts.
 */
package com.alvavex.svenbenny.mibkit.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.alvavex.svenbenny.mibkit.StyleRes;
import com.alvavex.svenbenny.mibkit.activities.MediaActivity;
import com.alvavex.svenbenny.mibkit.events.AnalyticsEvent;
import com.alvavex.svenbenny.mibkit.events.AudioPlaylistEvent;
import com.alvavex.svenbenny.mibkit.fragments.BlockDialogFragment;
import com.alvavex.svenbenny.mibkit.model.Block;
import com.alvavex.svenbenny.mibkit.model.BlockList;
import com.alvavex.svenbenny.mibkit.model.ClickableArea;
import com.alvavex.svenbenny.mibkit.model.PageInfo;
import com.alvavex.svenbenny.mibkit.model.PageKind;
import com.alvavex.svenbenny.mibkit.model.PageOptions;
import com.alvavex.svenbenny.mibkit.model.PresentationMode;
import com.alvavex.svenbenny.mibkit.model.Slide;
import com.alvavex.svenbenny.mibkit.model.SlideContent;
import com.alvavex.svenbenny.mibkit.model.TriggerMode;
import com.alvavex.svenbenny.mibkit.model.VideoBlock;
import com.alvavex.svenbenny.mibkit.model.WebContent;
import com.alvavex.svenbenny.mibkit.views.AlvaVexVideoView;

import java.util.ArrayList;

public final class ActionHandler {

    /**
     * Dispatches on the block's presentation mode. action is "play", "pause", "stop" or null, and
     * null means toggle.
     */
    public static void playMedia(
            Context context,
            View viewHierarchy,
            ManagedMediaPlayer mediaPlayer,
            Block block, 
            VideoBlock videoBlock,
            String action,
            String location,
            String issueTitle) {

        PresentationMode mode = videoBlock.getMode();
        if (mode == PresentationMode.FULLSCREEN) {
            Intent launchVideoIntent = new Intent(Intent.ACTION_VIEW);
            launchVideoIntent.setFlags(0x00A00000);
            launchVideoIntent.setDataAndType(MIBContentProvider.getContentUri(context, videoBlock.getUri()), "video/*");
            // If no installed app handles ACTION_VIEW for this video type, the in-app
            // MediaActivity plays it instead, with the same arguments the popup mode uses.
            try {
                context.startActivity(launchVideoIntent);
            } catch (ActivityNotFoundException ex) {
                Intent intent = new Intent(context, MediaActivity.class);
                intent.putExtras(MediaActivity.buildArguments(videoBlock));
                context.startActivity(intent);
            }
        } else if (mode == PresentationMode.POPUP) {
            Intent intent = new Intent(context, MediaActivity.class);
            intent.putExtras(MediaActivity.buildArguments(videoBlock));
            // SINGLE_TOP reuses a MediaActivity already at the top of the task instead of stacking
            // a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } else if (mode == PresentationMode.INLINE) {
            // Inline video lives in the current view tree under the block's resource id; if no
            // such view exists, the call only posts the analytics event.
            AlvaVexVideoView videoView = (AlvaVexVideoView) viewHierarchy
                    .findViewById(videoBlock.getResourceId());
            if (videoView != null) {
                if (action != null) {
                    // Action names are case-sensitive here, unlike in the audio branch. "play" on
                    // a playing view does nothing, and "stop" on a paused view does nothing, so a
                    // paused view stays visible.
                    if (action.equals("play") && !videoView.isPlaying()) {
                        videoView.setVisibility(View.VISIBLE);
                        videoView.start();
                    } else if (action.equals("pause")) {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                        }
                    } else if (action.equals("stop")) {
                        if (videoView.isPlaying()) {
                            videoView.setVisibility(View.GONE);
                            videoView.stop();
                        }
                    }
                } else {
                    // Fall back to normal Play/Pause behaviour
                    if (!videoView.isPlaying()) {
                        videoView.setVisibility(View.VISIBLE);
                        videoView.start();
                    } else {
                        // A playing view whose block reports isStarted is hidden and stopped;
                        // otherwise the toggle only pauses it and leaves it visible.
                        if (videoBlock.isStarted()) {
                            videoView.setVisibility(View.GONE);
                            videoView.stop();
                        } else {
                            videoView.pause();
                        }
                    }
                }
            }
        } else if (mode == PresentationMode.AUDIO) {
            // Hand the audio over to the global playlist.
            if (videoBlock.isMuted()) {
                // Muted blocks are not played here: the URI, action and loop flag go to whoever
                // subscribes to AudioPlaylistEvent on the default EventBus.
                AudioPlaylistEvent evt = new AudioPlaylistEvent();
                evt.mUri = videoBlock.getUri();
                evt.mAction = action;
                evt.mLoop = videoBlock.isLooping();
                de.greenrobot.event.EventBus.getDefault().post(evt);
            } else {
                // The shared player is reopened only when it is not prepared or holds a different
                // URI, so repeated calls on the same block reuse the prepared source. A failed
                // open is only logged, and the start, pause or stop below still runs.
                if (!(mediaPlayer.isPreparedState() && videoBlock.getUri().equals(mediaPlayer.getUri()))) {
                    boolean opened = mediaPlayer.openWithOptions(context, videoBlock.getUri(), videoBlock.isLooping(), false);
                    if (opened == false) {
                        Logger.log("VerticalActionHandler", "Unable to initialize audio player");
                    }
                }

                if (action != null) {
                    if (action.equalsIgnoreCase("play")) {
                        // Before starting, a "pause" AudioPlaylistEvent is posted so any playlist
                        // subscriber pauses while this block plays.
                        Logger.log("VerticalActionHandler", "Sending pause playlist event");
                        AudioPlaylistEvent evt = new AudioPlaylistEvent();
                        evt.mAction = "pause";
                        de.greenrobot.event.EventBus.getDefault().post(evt);

                        mediaPlayer.start();
                    } else if (action.equalsIgnoreCase("pause")) {
                        mediaPlayer.pause();
                    } else if (action.equalsIgnoreCase("stop")) {
                        mediaPlayer.stop();
                    }
                } else {
                    // With no action, the shared player is toggled on its isPlaying state.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    } else {
                        mediaPlayer.start();
                    }
                }
            }
        } else if (mode == PresentationMode.SOUNDEFFECT) {
            // Sound effects ignore the action: each call only opens the URI, with no start, pause
            // or stop here.
            mediaPlayer.open(context, videoBlock.getUri());
        }

        // The analytics event is built and posted for video modes only.
        if (mode != PresentationMode.SOUNDEFFECT && mode != PresentationMode.AUDIO) {
            // FULLSCREEN, POPUP and INLINE reach here, as does any other mode value. The event is
            // posted on every such call, including pause and stop. location is stored as ARTICLE
            // and issueTitle as ISSUE.
            AnalyticsEvent event = new AnalyticsEvent();
            event.mEvent = AnalyticsEvent.EVENT.VIDEO_PLAYED;
            event.mParameters.put(AnalyticsEvent.ATTRIBUTE_PARAM.ISSUE, issueTitle);
            event.mParameters.put(AnalyticsEvent.ATTRIBUTE_PARAM.ARTICLE, location);
            event.mParameters.put(AnalyticsEvent.ATTRIBUTE_PARAM.VIDEO_ID, videoBlock.getResourceName());
            de.greenrobot.event.EventBus.getDefault().post(event);
        }
    }

    /**
     * Looks up blockId in info.sharedBlocks; an unknown id does nothing. MODAL blocks are shown in
     * a dialog whatever the action, while other blocks are found in viewHierarchy and opened,
     * closed or toggled. Autoplay media is started with info.title as location and moment as issue
     * title.
     */
    public static void handleBlockAction(
            FragmentManager fm,
            Activity activity,
            ManagedMediaPlayer mediaPlayer,
            AudioPlayerProvider audioPlayerProvider,
            View viewHierarchy,
            PageInfo info,
            String blockId,
            String action,
            String moment) {

        Block block = info.sharedBlocks.get(blockId);
        if (block != null) {
            String anchorId = block.getAnimation().anchor;

            if (block.getAnimation().pageKind == PageKind.MODAL) {
                BlockDialogFragment modalPopup = BlockDialogFragment.newInstance(block, info.doublePage);

                // The transition picks the dialog's animation style; a null or NONE transition
                // keeps the plain ModalPopup style.
                int flipResource = StyleRes.ModalPopup;

                if (block.getAnimation().transition != null) {
                    switch (block.getAnimation().transition) {
                        case ZOOM:
                            flipResource = StyleRes.ModalPopup_zoom;
                            break;

                        case FLIP:
                            flipResource = StyleRes.ModalPopup_flip;
                            break;
                        case NONE:
                        default:
                            break;
                    }
                }

                // Blocks sharing this anchor are hidden before the dialog appears.
                if (anchorId != null) {
                    ActionHandler.hideBlocksByAction(viewHierarchy, info, anchorId);
                }

                // Only one modal is kept: a fragment already tagged "modal_popup" is removed
                // first. commitAllowingStateLoss lets this run after the activity state was saved,
                // at the cost of the removal not being restored.
                Fragment previousModal = fm.findFragmentByTag("modal_popup");

                if (previousModal != null) {
                    fm.beginTransaction().remove(previousModal).commitAllowingStateLoss();
                }

                // 1 is the no-title dialog style
                modalPopup.setStyle(1, flipResource);
                // The same tag lets the next call find and replace this dialog.
                modalPopup.show(fm, "modal_popup");
            } else {
                // In-page block views are found by the positive hash of the block name, so the
                // view must carry that id; a missing view makes the call do nothing.
                int blockIdHash = LayoutUtils.positiveHash(block.getName());
                View view = viewHierarchy.findViewById(blockIdHash);

                boolean show = false;

                if (view != null) {
                    if (action != null) {
                        // Any action other than "open" or "close" leaves the view untouched.
                        // "close" only hides this view and triggers nothing else.
                        if (action.equals("open")) {
                            show = true;
                        } else if (action.equals("close")) {
                            view.setVisibility(View.GONE);
                        }
                    } else {
                        // Fall back to normal hide/reveal behaviour
                        if (view.getVisibility() == View.VISIBLE) {
                            view.setVisibility(View.GONE);
                        } else {
                            show = true;
                        }
                    }

                    if (show) {
                        // Hide the blocks sharing the anchor first.
                        if (anchorId != null) {
                            ActionHandler.hideBlocksByAction(viewHierarchy, info, anchorId);
                        }

                        // Showing must follow the anchor sweep, because that sweep also hides this
                        // block's own view when it has the anchor; in the reverse order the view
                        // would end hidden.
                        view.setVisibility(View.VISIBLE);
                        view.bringToFront();

                        // Each content item is started on show: autoplay videos get "play", web
                        // content is told it entered view, and clickables with the Visible trigger
                        // run their action.
                        for (SlideContent slideContent : block.getContents()) {
                            if (VideoBlock.class.isInstance(slideContent)) {
                                VideoBlock videoBlock = (VideoBlock) slideContent;
                                if (videoBlock.isAutoplay()) {
                                    // Sound effects go through the player from
                                    // audioPlayerProvider; every other mode uses the shared
                                    // mediaPlayer.
                                    if (videoBlock.getMode() == PresentationMode.SOUNDEFFECT) {
                                        ActionHandler.playMedia(activity, viewHierarchy, audioPlayerProvider.getAudioPlayer(), block, videoBlock, "play", info.title, moment);
                                    } else {
                                        ActionHandler.playMedia(activity, viewHierarchy, mediaPlayer, block, videoBlock, "play", info.title, moment);
                                    }
                                }
                            } else if (WebContent.class.isInstance(slideContent)) {
                                ((WebContent) slideContent).dispatchViewEntered(true);
                            } else if (ClickableArea.class.isInstance(slideContent)) {
                                if (((ClickableArea) slideContent).getTrigger() == TriggerMode.Visible) {
                                    ((ClickableArea) slideContent).performAction(activity);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets GONE on the view of every shared block whose anchor equals anchorId, the calling block
     * included. Views use the same positive-hash id as in handleBlockAction. Blocks without
     * animation options or an anchor are skipped.
     */
    private static void hideBlocksByAction(View viewHierarchy, PageInfo info, String anchorId) {
        ArrayList<View> viewsToHide = new ArrayList<View>();

        for (Block otherBlock : new ArrayList<Block>(info.sharedBlocks.values())) {
            PageOptions animation = otherBlock.getAnimation();
            if (animation != null) {
                String otherAnchorId = animation.anchor;
                if (otherAnchorId != null && otherAnchorId.equals(anchorId)) {
                    // findViewById can return null here; nulls are dropped in the second loop.
                    viewsToHide.add(viewHierarchy.findViewById(LayoutUtils.positiveHash(otherBlock.getName())));
                }
            }
        }

        for (View blockView : viewsToHide) {
            if (blockView != null) {
                blockView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Runs the action of the first ClickableArea whose label equals actionLabel, searching the
     * slide group's slides in order before the base layout. If nothing matches, or actionLabel is
     * null, nothing happens.
     */
    public static void runFirstActionNamed(Activity activity, PageInfo info, String actionLabel) {
        // Find out where the clickable area is defined
        ClickableArea matchingClickable = null;
        // A null slide group or slides list goes straight to the base layout search.
        if (info.getSlideGroup() != null && info.getSlideGroup().slides != null) {
            // Search in pagespecific-layout:
            for (Slide slide : info.getSlideGroup().slides) {
                ArrayList<Block> blocks = slide.getBlocks();
                for (Block block : blocks) {
                    for (SlideContent content : block.getContents()) {
                        if (ClickableArea.class.isInstance(content)) {
                            ClickableArea clickableArea = (ClickableArea) content;
                            String clickableLabel = clickableArea.getLabel();
                            if (clickableLabel != null && clickableLabel.equals(actionLabel)) {
                                matchingClickable = clickableArea;
                                // This break only leaves the contents loop; the checks below also
                                // stop the block and slide loops, so the first match in order
                                // wins.
                                break;
                            }
                        }
                    }

                    if (matchingClickable != null) {
                        break;
                    }
                }

                if (matchingClickable != null) {
                    break;
                }
            }

        }

        // The base layout is searched only when no slide matched, so a slide clickable shadows a
        // base one with the same label.
        if (matchingClickable == null) {
            // Search in Base layout
            BlockList base = info.getLayout();
            if (base != null) {
                for (Block block : base.blocks) {
                    for (SlideContent content : block.getContents()) {
                        if (ClickableArea.class.isInstance(content)) {
                            ClickableArea clickableArea = (ClickableArea) content;
                            String clickableLabel = clickableArea.getLabel();
                            if (clickableLabel != null && clickableLabel.equals(actionLabel)) {
                                matchingClickable = clickableArea;
                                break;
                            }
                        }
                    }

                    if (matchingClickable != null) {
                        break;
                    }
                }
            }
        }

        // Run the action on the clickable
        if (matchingClickable != null) {
            matchingClickable.performAction(activity);
        }

    }
}
