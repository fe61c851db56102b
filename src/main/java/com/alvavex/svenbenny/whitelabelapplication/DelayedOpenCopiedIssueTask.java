/*
 * Runnable posted with a delay. It hands the issue at the given path to the activity's
 * decompressor for extraction into the single issue directory, passing true as the extraction
 * flag.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import com.alvavex.svenbenny.serviceplus.ServicePlusManager;

final class DelayedOpenCopiedIssueTask
    implements Runnable {
    final SingleIssueActivity outer;
    final String issuePath;

    DelayedOpenCopiedIssueTask(SingleIssueActivity singleissueactivity, String issuePath) {
        super();
        this.outer = singleissueactivity;
        this.issuePath = issuePath;
    }

    @Override
    public final void run() {
       outer.decompressor.enqueueExtraction(issuePath, ServicePlusManager.INSTANCE.getSingleIssueDirectory(), true);
    }
}
