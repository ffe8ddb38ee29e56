package com.renvozo.library.optimus.apm.crypto.cipher;

import androidx.annotation.RestrictTo;

import app.crypto.RsaCrypto;

/**
 * RSA of the APM packet header: encrypts the AES key with the configured public key (Base64 of
 * its X.509 encoding), RSA/ECB/PKCS1Padding, through the app's RsaCrypto.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class RsaCipher {

    private RsaCipher() {
    }

    public static byte[] encryptByPublicKey(String publicKey, byte[] data) throws Exception {
        return RsaCrypto.encryptByPublicKey(publicKey, data);
    }
}
