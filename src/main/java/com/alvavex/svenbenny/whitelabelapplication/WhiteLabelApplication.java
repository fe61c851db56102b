/*
 * At process start, initializes the billing facade unless it already reports ready, choosing the
 * store key from two boolean resources; the first flag checked wins when both are true.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.app.Application;

import com.driven.R;

public class WhiteLabelApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();

        BillingFacade.getInstance();
        if(!BillingFacade.isReady()) {
            // Store type: 1 = Amazon, 2 = Google, 0 otherwise
            int storeKey = 0;

            if(getResources().getBoolean(R.bool.store_amazon)) {
                storeKey = 1;
            } else if (getResources().getBoolean(R.bool.store_google)) {
                storeKey = 2;
            }

            BillingFacade.getInstance().init(getApplicationContext(), storeKey);
        }
    }

}
