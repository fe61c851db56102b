/*
 * Runnable posted with a delay. It gives the issue path to the activity's decompressor for
 * extraction into the single issue directory, and differs from the copied-issue task only by
 * passing false.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import com.alvavex.svenbenny.serviceplus.ServicePlusManager;

final class DelayedOpenIssueTask
    implements Runnable {
    final SingleIssueActivity outer;
    final String issuePath;

    DelayedOpenIssueTask(SingleIssueActivity singleissueactivity, String issuePath) {
       super();
        this.outer = singleissueactivity;
        this.issuePath = issuePath;
    }

    @Override
    public final void run() {
       outer.decompressor.enqueueExtraction(issuePath, ServicePlusManager.INSTANCE.getSingleIssueDirectory(), false);
    }
}
