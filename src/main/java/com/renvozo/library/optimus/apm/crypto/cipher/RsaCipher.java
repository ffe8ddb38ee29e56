package com.renvozo.library.optimus.apm.crypto.cipher;

import android.util.Base64;

import androidx.annotation.RestrictTo;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA of the APM packet header: encrypts the AES key with the configured public key (Base64 of
 * its X.509 encoding), RSA/ECB/PKCS1Padding.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class RsaCipher {

    private RsaCipher() {
    }

    public static byte[] encryptByPublicKey(String publicKey, byte[] data) throws Exception {
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
