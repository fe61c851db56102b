// Stand-in for the Play licensing library's com.google.android.vending.licensing.APKExpansionPolicy: access and the expansion files come with a licence server response, and the stand-in gets none, so it allows no access and knows no file.
package com.google.android.vending.licensing;

import android.content.Context;

public class APKExpansionPolicy implements Policy {

    public APKExpansionPolicy(Context context, AESObfuscator obfuscator) {
    }

    @Override
    public boolean allowAccess() {
        return false;
    }

    /**
     * @return null, as no licence response named a file
     */
    public String getExpansionFileName(int index) {
        return null;
    }

    /**
     * @return -1 (unknown), as no licence response named a file
     */
    public long getExpansionFileSize(int index) {
        return -1;
    }
}
