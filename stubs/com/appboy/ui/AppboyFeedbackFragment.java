// Stand-in for the Appboy UI library's com.appboy.ui.AppboyFeedbackFragment (the feedback form): send and cancel clear the form and tell the listener; nothing is sent.
package com.appboy.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.driven.R;

public class AppboyFeedbackFragment extends Fragment {

    public interface FeedbackFinishedListener {
        void onFeedbackFinished();
    }

    private FeedbackFinishedListener feedbackFinishedListener;

    public void setFeedbackFinishedListener(FeedbackFinishedListener listener) {
        this.feedbackFinishedListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.com_appboy_feedback, container, false);
        View.OnClickListener finish = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditText) view.findViewById(R.id.com_appboy_feedback_message)).setText("");
                ((EditText) view.findViewById(R.id.com_appboy_feedback_email)).setText("");
                ((CheckBox) view.findViewById(R.id.com_appboy_feedback_is_bug)).setChecked(false);
                if (feedbackFinishedListener != null) {
                    feedbackFinishedListener.onFeedbackFinished();
                }
            }
        };
        view.findViewById(R.id.com_appboy_feedback_send).setOnClickListener(finish);
        view.findViewById(R.id.com_appboy_feedback_cancel).setOnClickListener(finish);
        return view;
    }
}
