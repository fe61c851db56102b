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
import com.alvavex.svenbenny.mibkit.utils.PlaylistItem2;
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

    private Issue issue;
    private String mibPath;
    private PlaylistPlayer audioPlayer;

    public static ContentFragment newInstance(String mibPath) {
        Bundle args = new Bundle();
        args.putString("MIBPath", mibPath);

        ContentFragment fragment = new ContentFragment();

        fragment.g(args);
        return fragment;
    }



    @Override
    public final void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        d(true);

    }

    @Override
    public final View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires an argument bundle created by newInstance, otherwise q_2 is null and this
        // throws.
        mibPath = q_2.getString("MIBPath");

        //no mib path failure
        if(mibPath == null) return null;

        BookmarkManager bkmrkManager = BookmarkManager.getInstance(C);
        SharedPreferences sharedPreferences = C.getSharedPreferences("com.alvavex.svenbenny.mibkit.ContentFragment", Context.MODE_PRIVATE);

        int verticalStartPosition = 0;
        SharedPreferences positionPref = C.getSharedPreferences("StartingPosition", Context.MODE_PRIVATE);
        int savedPos = positionPref.getInt(mibPath,-1);
        // A one-shot start position for this path wins and is removed after use; otherwise the
        // last saved position is used only if it was saved for this same issue, and then that
        // saved state is cleared.
        if(savedPos != -1){
            verticalStartPosition = savedPos;
            positionPref.edit().remove(mibPath).apply();
        } else {
            if(mibPath.equals(sharedPreferences.getString("issue",null))){
                verticalStartPosition = sharedPreferences.getInt("vertical",0);
                sharedPreferences.edit().clear().apply();
            }
        }

        IssueBuilder issueBuilder = new IssueBuilder();


        try {
            // A SAXException leaves issue null, which returns no view below.
            issue = IssueParser.parseIssue(mibPath,j());
        }
        catch (SAXException e){
            e.printStackTrace();
        }


        //no issue loaded failure
        if(issue == null) return null;

        //set the player for the audio list
        RetainedFragment<PlaylistPlayer> fragment = RetainedFragment.obtain(B, "audioPlaylistPlayer");
        audioPlayer = fragment.value;

        //if different issue is in it, clear it
        if(audioPlayer != null && audioPlayer.getPlaylistId() != mibPath.hashCode()) {

            audioPlayer.stop();
            audioPlayer.setPlaylistId(mibPath.hashCode());
            audioPlayer.clear(true);

            for(PlaylistItem2 pli : Collections.unmodifiableList(issue.assets)) {
                audioPlayer.addItem(pli);
            }

        }

        // Posted only after the issue loaded successfully.
        b.a.a.c_2.a().b(new MIBIssueAvailableEvent());

        return issueBuilder.buildView(this,bkmrkManager,verticalStartPosition,issue);
    }


    @Override
    public final void a(View view, Bundle savedInstanceState) {

        // Restores the scrubber drawer when it was showing before the state was saved.
        if(savedInstanceState != null && savedInstanceState.getBoolean("scrubberVisible")) {
            ScrubberDrawer scrubberDrawer = (ScrubberDrawer) R.findViewById(ViewIds.scrubber_drawer);
            if(scrubberDrawer != null){
                scrubberDrawer.show();
            }
        }

        super.a(view, savedInstanceState);

    }

    @Override
    public final void e(Bundle outState) {
        if(R != null){
            ScrubberDrawer scrubberDrawer = (ScrubberDrawer) R.findViewById(ViewIds.scrubber_drawer);
            if(scrubberDrawer != null){
                outState.putBoolean("scrubberVisible",scrubberDrawer.isShowing());
            }
        }
        super.e(outState);
    }

    @Override
    public final void f() {
        super.f();

        SharedPreferences sharedPreferences = C.getSharedPreferences("com.alvavex.svenbenny.mibkit.ContentFragment", Context.MODE_PRIVATE);

        // Saves the current vertical so that reopening the same issue resumes there, which the
        // view-creation method reads back.
        if(sharedPreferences != null && mibPath != null && R != null) {
            sharedPreferences.edit().putString("issue", mibPath)
                    .putInt("vertical", ((IssueViewPager) R.findViewById(ViewIds.pager)).getCurrentItem())
                    .apply();
        }

    }

    public final Issue getIssue(){
        return issue;
    }


}
