/*
 * AES encryption helpers that return null instead of throwing, plus a generator for a random
 * 32-character key string.
 */
package app.crypto;

import app.log2.Logger2;
import app.misc.util.RandomUtils;
import kotlin.jvm.internal.Intrinsics;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher2 {

    /**
     * ECB mode with padding. The key must be 16, 24 or 32 bytes, and any failure, including a null
     * argument, is logged and yields null.
     */
    public static final byte[] encryptEcb(byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Throwable e) {
            Logger2.errorFormatted("AES", "", e);
            return null;
        }
    }

    /**
     * CBC mode needs a 16-byte iv and follows the same null-on-failure rule.
     */
    public static final byte[] encryptCbc(byte[] key, byte[] data, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Throwable error) {
            Logger2.errorFormatted("AES", "", error);
            return null;
        }
    }

    /**
     * Throws a NullPointerException if the generator returns null.
     */
    public static final String generateRandomKey() {
        String key = RandomUtils.randomString(32);
        Intrinsics.checkNotNullExpressionValue(key, "generateString(32)");
        return key;
    }
}
