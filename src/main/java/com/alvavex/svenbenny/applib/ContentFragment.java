/*
 * Loads one magazine issue from the path passed to newInstance, parses it, and builds the issue
 * view at a remembered vertical position. Two preference files supply that position: a one-shot
 * entry per path in "StartingPosition", and the last issue and page written in onStop. A retained
 * playlist player is refilled with this issue's audio assets when it held a different issue, and
 * an event then announces that the issue is available. Whether the scrubber drawer was open
 * survives recreation through the saved-instance bundle.
 */
package com.alvavex.svenbenny.applib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvavex.svenbenny.applib.events.MIBIssueAvailableEvent;
import com.alvavex.svenbenny.mibkit.IssueBuilder;
import com.alvavex.svenbenny.mibkit.model.Issue;
import com.alvavex.svenbenny.mibkit.parser.IssueParser;
import com.alvavex.svenbenny.mibkit.utils.PlaylistEntry;
import com.alvavex.svenbenny.mibkit.utils.PlaylistPlayer;
import com.alvavex.svenbenny.mibkit.views.IssueViewPager;
import com.alvavex.svenbenny.mibkit.views.ScrubberDrawer;

import java.util.Collections;

import org.xml.sax.SAXException;

/**
 * The content fragment, contains the magazine views
 *
 */
public class ContentFragment extends BaseActionBarFragment {

    private final static String TAG = ContentFragment.class.getSimpleName();

    /**
     * Stays null when no path was given or parsing failed, and getIssue then returns null.
     */
    private Issue issue;
    private String mibPath;
    private PlaylistPlayer audioPlayer;

    public static ContentFragment newInstance(String mibPath) {
        Bundle args = new Bundle();
        args.putString("MIBPath", mibPath);

        ContentFragment fragment = new ContentFragment();

        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires an argument bundle created by newInstance, otherwise getArguments() is null and this
        // throws.
        mibPath = getArguments().getString("MIBPath");

        //no mib path failure
        if(mibPath == null) return null;

        BookmarkManager bookmarkManager = BookmarkManager.getInstance(getActivity());
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("com.alvavex.svenbenny.mibkit.ContentFragment", Context.MODE_PRIVATE);

        // A per-path entry in "StartingPosition" wins and is used once: for path "/a" with 3
        // stored, the view starts at page 3 and the entry is removed, so later opens fall back to
        // the last-viewed state.
        int verticalStartPosition = 0;
        SharedPreferences positionPref = getActivity().getSharedPreferences("StartingPosition", Context.MODE_PRIVATE);
        int savedPos = positionPref.getInt(mibPath,-1);
        if(savedPos != -1){
            verticalStartPosition = savedPos;
            positionPref.edit().remove(mibPath).apply();
        } else {
            // The saved page is reused only when the last issue recorded by onStop is this same
            // path; clear() then drops both keys after they are read.
            if(mibPath.equals(sharedPreferences.getString("issue",null))){
                verticalStartPosition = sharedPreferences.getInt("vertical",0);
                sharedPreferences.edit().clear().apply();
            }
        }

        IssueBuilder issueBuilder = new IssueBuilder();


        // On SAXException the issue stays null, and the method returns null below without building
        // a view.
        try {
            issue = IssueParser.parseIssue(mibPath,getResources());
        }
        catch (SAXException e){
            e.printStackTrace();
        }


        //no issue loaded failure
        if(issue == null) return null;

        //set the player for the audio list
        RetainedFragment<PlaylistPlayer> fragment = RetainedFragment.obtain(getFragmentManager(), "audioPlaylistPlayer");
        audioPlayer = fragment.value;

        //if different issue is in it, clear it
        if(audioPlayer != null && audioPlayer.getPlaylistId() != mibPath.hashCode()) {

            audioPlayer.stop();
            audioPlayer.setPlaylistId(mibPath.hashCode());
            audioPlayer.clear(true);

            for(PlaylistEntry pli : Collections.unmodifiableList(issue.assets)) {
                audioPlayer.addItem(pli);
            }

        }

        de.greenrobot.event.EventBus.getDefault().post(new MIBIssueAvailableEvent());

        return issueBuilder.buildView(this,bookmarkManager,verticalStartPosition,issue);
    }


    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // Opens the drawer again only when onSaveInstanceState recorded it as showing.
        if(savedInstanceState != null && savedInstanceState.getBoolean("scrubberVisible")) {
            ScrubberDrawer scrubberDrawer = (ScrubberDrawer) getView().findViewById(ViewIds.scrubber_drawer);
            if(scrubberDrawer != null){
                scrubberDrawer.show();
            }
        }

        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        if(getView() != null){
            ScrubberDrawer scrubberDrawer = (ScrubberDrawer) getView().findViewById(ViewIds.scrubber_drawer);
            if(scrubberDrawer != null){
                outState.putBoolean("scrubberVisible",scrubberDrawer.isShowing());
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onStop() {
        super.onStop();

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("com.alvavex.svenbenny.mibkit.ContentFragment", Context.MODE_PRIVATE);

        // Records the path and the pager position so that the next onCreateView for the same path
        // can start at that page.
        if(sharedPreferences != null && mibPath != null && getView() != null) {
            sharedPreferences.edit().putString("issue", mibPath)
                    .putInt("vertical", ((IssueViewPager) getView().findViewById(ViewIds.pager)).getCurrentItem())
                    .apply();
        }

    }

    public final Issue getIssue(){
        return issue;
    }


}
