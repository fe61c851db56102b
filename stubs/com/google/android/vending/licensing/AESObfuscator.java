// Stand-in for the Play licensing library's com.google.android.vending.licensing.AESObfuscator: the stand-in policy stores no licence response, so there is nothing to obfuscate.
package com.google.android.vending.licensing;

public class AESObfuscator {

    /**
     * The arguments are ignored here; the library derives its AES key from them.
     */
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
