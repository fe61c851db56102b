/*
 * Hosts a deck or tower of slides above an IssueViewPager, decides for each touch whether its
 * children keep the gesture or the pager gets it, plays media for block actions, and moves to a
 * slide when a JumpEvent names this issue. Sound-effect players are tracked in playingSounds and
 * the shared player in mediaHolder. On detach each player's state is saved to a bundle and the
 * player released; on the next attach those bundles are restored into players again.
 * triggerBlockActions and performAction read issue, so setIssue is expected to run before them,
 * and JumpEvents are only received while attached.
 */
package com.alvavex.svenbenny.mibkit.views;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alvavex.svenbenny.mibkit.IdRes;
import com.alvavex.svenbenny.mibkit.events.JumpEvent;
import com.alvavex.svenbenny.mibkit.model.Block;
import com.alvavex.svenbenny.mibkit.model.PageInfo;
import com.alvavex.svenbenny.mibkit.model.PresentationMode;
import com.alvavex.svenbenny.mibkit.model.Slide;
import com.alvavex.svenbenny.mibkit.model.SlideContent;
import com.alvavex.svenbenny.mibkit.model.VideoBlock;
import com.alvavex.svenbenny.mibkit.utils.ActionHandler;
import com.alvavex.svenbenny.mibkit.utils.AudioPlayerProvider;
import com.alvavex.svenbenny.mibkit.utils.LayoutUtils;
import com.alvavex.svenbenny.mibkit.utils.Logger;
import com.alvavex.svenbenny.mibkit.utils.ManagedMediaPlayer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

public class OverlayView extends FrameLayout {
    // Shared by all overlays: false while a stolen gesture is still in progress
    private static boolean gestureFinished = true;
    PageInfo issue;
    /**
     * Holds mediaHolder's state between a detach and the next attach; it is nulled once restored.
     */
    private Bundle savedState;
    private String issueKey;

    /**
     * Sound-effect players currently playing; each removes itself from this list when it
     * completes.
     */
    ArrayList<ManagedMediaPlayer> playingSounds = new ArrayList<ManagedMediaPlayer>();
    /**
     * Bundles saved from playingSounds at detach, turned back into players at the next attach.
     */
    private ArrayList<Bundle> pendingStates = new ArrayList<Bundle>();

    /**
     * One shared player for all media that is not a sound effect, so starting such media goes
     * through this same player.
     */
    private ManagedMediaPlayer mediaHolder = new ManagedMediaPlayer(0);

    public OverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean action = true;
        TowerScrollView towerView = (TowerScrollView) this
                .findViewById(IdRes.TowerView);
        DeckView deckView = (DeckView) this.findViewById(IdRes.deckView);
        // Gesture routing only applies when the tower or the deck is visible and has at least one
        // child.
        if ((((towerView.getVisibility() == VISIBLE) && (towerView
                .getChildCount() != 0)) || (((deckView.getVisibility() == VISIBLE) && (deckView
                .getChildCount() != 0))))) {
            // Overlay has deck or tower view
            final int actionMode = event.getAction();

            // A child owns the current gesture: MOVE stays with it, UP hands it back and ends the
            // gesture, and any other action resets the flag and is then judged below as if it were
            // a fresh gesture.
            if (!gestureFinished) {
                if (actionMode == MotionEvent.ACTION_MOVE) {
                    Logger.debug(
                            "OverlayView",
                            "Steal " + event.getAction() + " finished "
                                    + gestureFinished);
                    return false;
                }
                else if(actionMode == MotionEvent.ACTION_UP) {
                    gestureFinished = true;
                    Logger.debug(
                            "OverlayView",
                            "Steal " + event.getAction() + " finished "
                                    + gestureFinished);
                    return false;
                }
                else{
                    gestureFinished=true;
                    Logger.debug("OverlayView",
                            "Reset, finished "
                                    + gestureFinished);
                }
            }
            if(    gestureFinished) {
                // A DOWN goes to the children unless it is on the tower background while the deck
                // is not over a touch target; for example, a DOWN on the tower background with
                // nothing under it on the deck falls to the else branch and reaches the pager.
                if ( !(towerView.isTouchOnBackground(event) && !deckView.isOverTouchTarget(event)) && (event.getAction() == MotionEvent.ACTION_DOWN)){
                    gestureFinished=false;
                    action=false;
                Logger.debug("OverlayView", "First down, Steal "+event.getAction()+" finished "+ gestureFinished);

                }
                else{
                    // The pager is looked up in the grandparent view, so this overlay must sit two
                    // levels below a view containing IdRes.pager.
                    View parent = (View) this.getParent().getParent();
                    IssueViewPager pager = (IssueViewPager) parent
                            .findViewById(IdRes.pager);
                    Logger.debug("OverlayView", "Send along "+event.getAction()+" finished "+ gestureFinished);
                    // The pager gets the event directly while action stays true, so the children
                    // do not see it as well.
                    pager.onTouchEvent(event);
                }
            }

        } else {
            Logger.debug("OverlayView", "overlay has neither tower or deck");
        }
        return action;
    }


    @Override
    protected void onAttachedToWindow() {

        // Restores the shared player saved at the last detach; the Activity cast requires the
        // context to be one.
        if (savedState != null) {
            mediaHolder.restoreInstanceState(savedState, (Activity) getContext());

            savedState = null;
        }

        // Each pending bundle becomes a new tracked player that removes itself from playingSounds
        // when it completes, just like players started by triggerBlockActions.
        for (Bundle savedState : pendingStates) {
            final ManagedMediaPlayer managedMediaPlayer = new ManagedMediaPlayer(
                    ManagedMediaPlayer.UNSET_ID);
            managedMediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            playingSounds.remove(managedMediaPlayer);
                        }
                    });
            managedMediaPlayer
                    .restoreInstanceState(savedState, (Activity) getContext());
            playingSounds.add(managedMediaPlayer);
        }

        // Cleared so that a later attach does not restore the same sounds again.
        pendingStates.clear();

        super.onAttachedToWindow();

        // Registered only while attached; onEventMainThread is where JumpEvents arrive, on the
        // main thread.
        EventBus.getDefault().register(this,JumpEvent.class);
    }

    @Override
    protected void onDetachedFromWindow() {

        // The shared player's state is kept only if it was prepared; otherwise any older
        // savedState is left as it was.
        if (mediaHolder.isPreparedState()) {
            if (savedState == null) {
                savedState = new Bundle();
            }

            mediaHolder.saveInstanceState(savedState);
            mediaHolder.release();
        }

        // Every playing sound is saved, released and queued in pendingStates, so it can be
        // restored by the next onAttachedToWindow.
        for (ManagedMediaPlayer playingSound : playingSounds) {

            Bundle savedState = new Bundle();
            playingSound.saveInstanceState(savedState);
            playingSound.release();
            pendingStates.add(savedState);
        }
        playingSounds.clear();

        super.onDetachedFromWindow();

        // Unregistering here pairs with the registration in onAttachedToWindow, so a detached
        // overlay no longer reacts to jumps.
        EventBus.getDefault().unregister(this);



    }

    /**
     * Looks up the named block in the issue and plays each of its video contents. Sound effects
     * each get their own tracked player, so several can sound at once. All other modes share
     * mediaHolder. An unknown block name does nothing.
     */
    public final void triggerBlockActions(String blockIf,
                                          String actionIf) {
        String block = blockIf;
        String action = actionIf;
        Block slideBlock = issue.blocks.get(block);

        if (slideBlock != null) {
            for (SlideContent content : slideBlock.getContents()) {
                if (VideoBlock.class.isInstance(content)) {
                    VideoBlock videoBlock = (VideoBlock) content;
                    if (videoBlock.getMode() == PresentationMode.SOUNDEFFECT) {
                        final ManagedMediaPlayer mediaPlayer = new ManagedMediaPlayer(
                                ManagedMediaPlayer.UNSET_ID);

                        mediaPlayer
                                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        playingSounds.remove(mediaPlayer);
                                    }
                                });
                        // Added before playback starts so it is saved and released on detach even
                        // while still playing.
                        playingSounds.add(mediaPlayer);

                        ActionHandler.playMedia(getContext(),
                                OverlayView.this, mediaPlayer,
                                slideBlock, videoBlock, action,
                                issue.title, issueKey);
                    } else {

                        ActionHandler.playMedia(getContext(),
                                OverlayView.this, mediaHolder,
                                slideBlock, videoBlock, action,
                                issue.title, issueKey);

                    }

                }
            }
        }

    }

    /**
     * Hands the action to ActionHandler with the shared player and a provider of fresh tracked
     * players; the context must be a FragmentActivity for the fragment manager cast.
     */
    public final void performAction(String normalRulesActionIdIf,
                                       String oldViewTypeIf) {
        String normalRulesActionId = normalRulesActionIdIf;
        String 	oldViewType = oldViewTypeIf;

        Context context = getContext();

        AudioPlayerProvider audioPlayerProvider = new AudioPlayerProvider() {

            // Called by the handler whenever it needs a separate audio player; each call creates
            // and tracks a new one.
            @Override
            public ManagedMediaPlayer getAudioPlayer() {

                final ManagedMediaPlayer mediaPlayer = new ManagedMediaPlayer(
                        ManagedMediaPlayer.UNSET_ID);

                mediaPlayer
                        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                playingSounds.remove(mediaPlayer);
                            }
                        });
                playingSounds.add(mediaPlayer);

                return mediaPlayer;
            }
        };

        ActionHandler.handleBlockAction(((FragmentActivity) context)
                        .getSupportFragmentManager(), (Activity) context,
                mediaHolder, audioPlayerProvider, OverlayView.this,
                issue, normalRulesActionId, oldViewType,
                issueKey);
    }

    /**
     * Runs the first action with the given id in the current issue.
     */
    public final void openAction(String actionId) {
        ActionHandler.runFirstActionNamed((Activity) getContext(),
                issue, actionId);
    }

    public final void setIssue(PageInfo page,
                                 String issueKey) {

        this.issue = page;
        this.issueKey = issueKey;

    }

    /**
     * The path is split on "/" and its second element must equal the issue title. For
     * "/Intro/$top" the parts are "", "Intro" and "$top". Paths with fewer than two parts, a null
     * issue or title, or another title are ignored.
     */
    public void onEventMainThread(JumpEvent event)
    {
        if(TextUtils.isEmpty(event.mPath))
            return;
        String[] spl=event.mPath.split("/");
        if(spl.length<=1)
            return;
        if(issue==null)
        return;
        if(issue.title==null)
            return;
        String url=spl[1];
        if(url==null)
            return;
        if(issue.title.equals(url))
        {
            // The third part names the target: "$top", "$bottom", or a block name.
            if(spl.length>2)
            {
                String slideID=spl[2];
                if(slideID==null)
                    return;
               DeckView mDeckView=(DeckView)findViewById(IdRes.deckView);
                TowerScrollView mTowerView=(TowerScrollView)findViewById(IdRes.TowerView);
               // "$top" shows the first deck slide and scrolls the tower to its top.
               if(slideID.equals("$top"))
               {
                   mDeckView.setCurrentView(0);
                   mTowerView.setScrollY(0);
                   return;
               }
                // "$bottom" shows the last deck child and scrolls the tower fully down.
                if(slideID.equals("$bottom"))
                {
                    mDeckView.setCurrentView(mDeckView.getChildCount()-1);
                    mTowerView.fullScroll(View.FOCUS_DOWN);
                    return;
                }
                // The first slide that holds a block with this name becomes the current deck view;
                // found ends both loops at that first match.
                ArrayList<Slide> slides=issue.getSlideGroup().slides;
                boolean found=false;
                for(int i=0;i<slides.size();i++)
                {
                    Iterator<Block> i2=slides.get(i).getBlocks().iterator();
                    while(i2.hasNext())
                    {

                        if(i2.next().getName().equals(slideID))

                        {
                            mDeckView.setCurrentView(i);
                            found=true;
                            break;
                        }
                    }
                    if(found)
                        break;
                }
                // No slide block matched, so the tower is searched for a child whose id is the
                // positive hash of the name. The tower then scrolls to that child's top margin,
                // read as FrameLayout layout params.
                if(!found)
                {

                    View gotTarget=mTowerView.findViewById(LayoutUtils.positiveHash(slideID));
                    if(gotTarget!=null) {
                        android.widget.FrameLayout.LayoutParams mParams = ( android.widget.FrameLayout.LayoutParams)(gotTarget.getLayoutParams());
                        mTowerView.scrollTo(0, mParams.topMargin);

                    }


                }


            }
        }

    }
}
