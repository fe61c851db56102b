/*
 * A page that shows one string in size-36 black text on a white, full-size background, and returns
 * the same string as its title through getTitle. The text is set only by the String constructor,
 * so an instance built with the no-argument constructor shows and returns null.
 */
package com.alvavex.svenbenny.whitelabelapplication.issues;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvavex.svenbenny.whitelabelapplication.adapters.IssueCallback;

public final class TextPageFragment extends Fragment implements IssueCallback {

    private String text;

    /**
     * When the system re-creates this fragment it uses the no-argument constructor, so text passed
     * here is not restored.
     */
    public TextPageFragment(final String text) {
        this();
        this.text = text;
    }

    public TextPageFragment() {
    }

    @Override
    public final String getTitle() {
        return text;
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final FrameLayout layout = new FrameLayout(getActivity());
        layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(Color.WHITE);

        final TextView textView = new TextView(getActivity());
        textView.setText(text);
        textView.setTextColor(Color.BLACK);
        // The size is in scaled pixels, the TextView default unit.
        textView.setTextSize(36);
        layout.addView(textView);

        return layout;
    }
}
