package com.renvozo.library.optimus.apm.crypto.cipher;

import androidx.annotation.RestrictTo;

import app.crypto.AesCipher2;

import com.renvozo.library.optimus.apm.utils.HexUtil;

import java.security.SecureRandom;

/**
 * AES of the APM packet: a random 128-bit key given as hex, and the encryption itself, which is
 * the app's own AES (AesCipher2, ECB with PKCS5 padding; null on failure).
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class AesCipher {

    private static final SecureRandom RANDOM = new SecureRandom();

    private AesCipher() {
    }

    /** 16 random bytes as 32 hex digits. */
    public static String randomPassword() {
        byte[] key = new byte[16];
        RANDOM.nextBytes(key);
        return HexUtil.toHexString(key);
    }

    public static byte[] encrypt(byte[] key, byte[] data) {
        return AesCipher2.encryptEcb(key, data);
    }
}
