// Stand-in for the request-signing SDK's SigEntity (com.renvozo.secret), whose signing is native
// code that cannot be had: the members the app calls. The signature is an MD5 over the path, the
// parameter values, the app id and the time; the stand-in server does not check it.
package com.renvozo.secret;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The sig, sigTime and sigVersion a signed request carries. */
public final class SigEntity {

    public String sig;
    public String sigTime;
    public String sigVersion;

    public static SigEntity generatorSig(String path, String[] params, String appId) {
        SigEntity entity = new SigEntity();
        entity.sigTime = String.valueOf(System.currentTimeMillis());
        entity.sigVersion = "1.3";
        StringBuilder text = new StringBuilder(path);
        if (params != null) {
            for (String p : params) {
                text.append(p);
            }
        }
        text.append(appId).append(entity.sigTime);
        entity.sig = md5(text.toString());
        return entity;
    }

    public static SigEntity generatorSig(String path, String[] params, String appId, Context context) {
        return generatorSig(path, params, appId);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
