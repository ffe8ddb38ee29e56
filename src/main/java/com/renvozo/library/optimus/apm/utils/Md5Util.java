/*
 * Computes MD5 digests with java.security.MessageDigest and renders them through HexUtil as 32
 * uppercase hex characters.
 */
package com.renvozo.library.optimus.apm.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5生成工具
 *
 */

public final class Md5Util {


    /**
     * Returns null for null or empty input but "" when MD5 is unavailable. The string is encoded
     * with the platform default charset.
     */
    public static String generateMD5(String source) {
        if (source == null || source.length() == 0) {
            return null;
        }
        byte[] md5Bytes = generateMD5Bytes(source.getBytes());
        return md5Bytes != null ? HexUtil.toHexString(md5Bytes) : "";
    }


    public static String generateMD5(byte[] source) {
        byte[] md5Bytes = generateMD5Bytes(source);
        return md5Bytes != null ? HexUtil.toHexString(md5Bytes) : "";
    }


    /**
     * Returns null only when no MD5 provider exists, and both string overloads turn that into "".
     */
    public static byte[] generateMD5Bytes(byte[] source) {
        try {
            final MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            md5Digest.update(source);
            return md5Digest.digest();
        } catch (NoSuchAlgorithmException e) {
            ApmLogger.e(e);
            return null;
        }
    }

}
