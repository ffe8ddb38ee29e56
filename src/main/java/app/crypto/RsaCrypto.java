package app.crypto;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the SDK's public key, given as Base64 of its X.509 encoding: encrypts the per-request
 * AES key for the request header, and checks the signature a server puts on its answer.
 */
public final class RsaCrypto {

    private RsaCrypto() {
    }

    private static PublicKey publicKey(String base64Key) throws Exception {
        byte[] encoded = Base64.decode(base64Key, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    /** data encrypted with RSA/ECB/PKCS1Padding under the public key; throws on a bad key. */
    public static byte[] encryptByPublicKey(String base64Key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey(base64Key));
        return cipher.doFinal(data);
    }

    /** Whether sign is an MD5withRSA signature of data under the public key; false on any error. */
    public static boolean verifySignature(byte[] data, byte[] sign, String base64Key) {
        try {
            Signature signature = Signature.getInstance("MD5withRSA");
            signature.initVerify(publicKey(base64Key));
            signature.update(data);
            return signature.verify(sign);
        } catch (Exception e) {
            return false;
        }
    }
}
