// Stand-in for the Appboy UI library's com.appboy.ui.AppboyFeedFragment (the news feed): it never fetches a feed, so it shows the feed's empty state.
package com.appboy.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.driven.R;

public class AppboyFeedFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.com_appboy_feed, container, false);
    }
}
