/*
 * Shows a playlist player's items in a list next to a media controller, and keeps the list's
 * selection in step with the player. onFinishInflate wires up the list and the controller once the
 * child views exist. setPlayer swaps the player, moves the listener registration and refills the
 * adapter. The view registers itself as the player's listener, and each playback callback marks
 * the current index again and refreshes the controller.
 */
package com.alvavex.svenbenny.applib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alvavex.svenbenny.mibkit.utils.Logger;
import com.alvavex.svenbenny.mibkit.utils.PlaylistItem;
import com.alvavex.svenbenny.mibkit.utils.PlaylistListener;
import com.alvavex.svenbenny.mibkit.utils.PlaylistPlayer;
import com.alvavex.svenbenny.mibkit.views.AlvavexMediaController;

import java.util.ArrayList;

/**
 * Compound view used to show current playlist and control buttons
 */
public class PlaylistView extends LinearLayout implements PlaylistListener {
    static String TAG = PlaylistView.class.getSimpleName();

    /**
     * The click handlers check this for null on every click, so setPlayer can replace it after
     * inflation.
     */
    PlaylistPlayer player;
    private PlaylistAdapter adapter;
    private ListView listView;
    private AlvavexMediaController mediaController;


    public PlaylistView(Context context) {
        this(context, null);
    }

    public PlaylistView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaylistView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Skips all wiring in the layout editor preview.
        if(isInEditMode()) return;

        listView = (ListView) findViewById(ViewIds.playlistList);

        // prime the list view with the player's current items
        ArrayList<PlaylistItem> list = new ArrayList<PlaylistItem>();
        // The list is empty if no player has been set yet; setPlayer fills the adapter later.
        if(player != null){
            for(int i = 0;i < player.getSize();i++){
                list.add(player.getItem(i));
            }
        }

        adapter = new PlaylistAdapter(this, getContext(),LayoutIds.playlist_item, list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //play the selected index, or toggle playback if it is already the current one
                if(player != null) {
                    if(player.getCurrentIndex() == position){
                        if(player.isPlaying()){
                            player.pause();
                        } else {
                            player.start();
                        }
                    } else {
                        player.playIndex(position);
                    }

                }
            }
        });

        mediaController = (AlvavexMediaController) findViewById(ViewIds.playlistMediaController);
        mediaController.setMediaPlayer(player);
        // The first listener moves to the next item and the second moves back to the previous one.
        mediaController.setPrevNextListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(player != null){
                    player.playNext();
                }
            }
        },new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(player != null){
                    player.playPrevious();
                }
            }
        });

        if(player != null){
            // Highlights the playing item from the start.
            adapter.setSelectedIndex(player.getCurrentIndex());
        }
        mediaController.refresh();
    }

    public void setPlayer(PlaylistPlayer value){
        //remove the old playlist listener
        if(player != null){
            player.setListener(null);
        }
        player = value;
        if(player != null) {
            player.setListener(this);
        }
        // Before inflation finishes the adapter is null, so only the player and its listener
        // change here, and onFinishInflate later reads the new player.
        if(adapter != null){
            adapter.clear();

            if(player != null) {
                ArrayList<PlaylistItem> list = new ArrayList<PlaylistItem>();
                for(int i = 0;i < player.getSize();i++){
                    list.add(player.getItem(i));
                }
                adapter.addAll(list);
                adapter.setSelectedIndex(player.getCurrentIndex());
            }
        }

        if(mediaController != null){
            mediaController.setMediaPlayer(player);
        }
    }


    /**
     * Player callback for playback start: marks the current index again and refreshes the
     * controller so that the list and the buttons match the player.
     */
    @Override
    public final void onStart() {
        Logger.debug(TAG,"onStart");
        adapter.setSelectedIndex(player.getCurrentIndex());
        mediaController.refresh();
    }

    /**
     * The same resync, on pause.
     */
    @Override
    public final void onPause() {
        adapter.setSelectedIndex(player.getCurrentIndex());
        mediaController.refresh();
    }

    /**
     * The same resync, on stop.
     */
    @Override
    public final void onStop() {
        adapter.setSelectedIndex(player.getCurrentIndex());
        mediaController.refresh();
    }
}
