/*
 * Click handler shared by both buttons of the download prompt. The positive button starts the
 * download through loadDemoIssue, the negative button finishes the activity, and any other button
 * value does nothing.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.content.DialogInterface;

final class DownloadPromptListener
    implements android.content.DialogInterface.OnClickListener {
    final SingleIssueActivity outer;

    DownloadPromptListener(SingleIssueActivity singleissueactivity) {
        super();
        this.outer = singleissueactivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int button) {
        // The prompt is built non-cancelable, so one of these two buttons is the user's only way
        // out.
        switch (button) {
            default:
                break;

            case DialogInterface.BUTTON_POSITIVE:
                outer.loadDemoIssue();
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                outer.finish();
                break;
        }
    }
}
