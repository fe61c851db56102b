// Stand-in for the Play licensing library's com.google.android.vending.licensing.LicenseChecker: there is no licence server to ask, so the policy decides on no response, which always refuses. The answer arrives later on the main thread.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
    private final Policy policy;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The key is ignored here; the library throws on a key it cannot decode.
     */
    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
        this.policy = policy;
    }

    public synchronized void checkAccess(final LicenseCheckerCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (policy.allowAccess()) {
                    callback.allow(Policy.LICENSED);
                } else {
                    callback.dontAllow(Policy.NOT_LICENSED);
                }
            }
        });
    }
}
