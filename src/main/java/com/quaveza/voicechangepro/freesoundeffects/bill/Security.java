/*
 * One static check of a purchase: the Base64 public key is decoded as an X.509 RSA key, and the
 * Base64 signature is verified over the UTF-8 bytes of the signed data. Every failure is logged
 * under TAG and answered as false, never thrown.
 */
package com.quaveza.voicechangepro.freesoundeffects.bill;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that purchase data was signed by the store with the publisher's RSA key.
 */
public class Security {
    private static final String TAG = "Security";

    /**
     * The publisher's Base64 X.509 public key. It is not part of this source, so it stays empty
     * and no purchase verifies.
     */
    public static final String BASE_64_ENCODED_PUBLIC_KEY = "";

    /**
     * True only when signature is a valid SHA1withRSA signature of signedData under the key; an
     * empty argument or any decoding or crypto error answers false.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // Missing input is treated as an unverified purchase rather than as an error.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        try {
            // Base64.decode throws IllegalArgumentException on bad input, and the catch below
            // turns that into false.
            byte[] encodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encodedKey));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The bytes must match exactly what was signed, which is why the text is encoded as
            // UTF-8.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.w(TAG, "Purchase verification failed.", e);
            return false;
        }
    }
}
