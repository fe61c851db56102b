package com.alvavex.svenbenny.billing;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks Google Play purchase data against its signature: SHA1withRSA with the app's
 * Base64-encoded public key.
 */
class PurchaseVerifier {

    /**
     * Log tag used for both kinds of verification failure.
     */
    private static final String TAG = "IABUtil/Security";

    /**
     * @throws IllegalArgumentException when the key is not a Base64-encoded RSA public key
     */
    static PublicKey generatePublicKey(String base64Key) {
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, which the catch
            // below also handles.
            byte[] decodedKey = Base64.decode(base64Key, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalArgumentException("Invalid public key", e);
        }
    }

    /**
     * @return true only if the Base64 signature is the key's signature of the data
     */
    static boolean verify(PublicKey publicKey, String signedData, String signature) {
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            // The signature covers these exact UTF-8 bytes, so the data must be passed exactly as
            // the store returned it.
            sig.update(signedData.getBytes(StandardCharsets.UTF_8));
            if (!sig.verify(Base64.decode(signature, Base64.DEFAULT))) {
                Log.e(TAG, "Signature verification failed.");
                return false;
            }
            return true;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e(TAG, "Signature verification failed: " + e);
            return false;
        }
    }
}
