/*
 * Click handler for the no-network dialog, whose only button is neutral. That button finishes the
 * activity and other button values are ignored, so the app closes when the issue can be neither
 * found nor downloaded.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.content.DialogInterface;

final class NoInternetDialogListener
    implements android.content.DialogInterface.OnClickListener {
    final SingleIssueActivity outer;

    NoInternetDialogListener(SingleIssueActivity singleissueactivity) {
        super();
        outer = singleissueactivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int button) {
        switch (button) {
            default:
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                outer.finish();
                break;
        }
    }
}
