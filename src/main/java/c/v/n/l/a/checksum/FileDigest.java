/*
 * Computes a file's MD5 as lowercase hex and builds keys by appending its first ten hex digits to
 * a caller prefix.
 */
package c.v.n.l.a.checksum;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

import puff.log.PuffLog;

/**
 * Generate File Message Digest
 */

public class FileDigest {

    public final String key;

    public FileDigest(String key) {
        this.key = key;
    }

    /**
     * 将byte[]转换为hex字符串
     */
    public static String toHex(byte[] b) {
        StringBuilder result = new StringBuilder("");
        if (b != null && b.length > 0) {
            for (int i = 0; i < b.length; i++) {
                // Masking maps each signed byte to 0..255, and one-digit results get a leading
                // zero, so -1 becomes ff and 5 becomes 05; null or empty input returns null.
                int value = b[i] & 0xFF;
                String tmp = Integer.toHexString(value);
                if (tmp.length() < 2) {
                    result.append(0);
                }
                result.append(tmp);
            }
            return result.toString();

        } else {
            return null;
        }
    }

    public static void closeQuietly(FileInputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 计算一个文件的md5
     */
    public static String md5(File file) {
        // A directory or missing path yields null, as does any read or digest exception below.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream in = null;
        byte[] buffer = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
            return toHex(digest.digest());
        } catch (Exception e) {
            PuffLog.debug(e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static String buildKey(File file, String key) {
        String md5 = FileDigest.md5(file);
        // An MD5 hex string is 32 characters, so the cut to ten stays in range; when md5 is null
        // the format writes the word null, giving img_null instead of something like
        // img_0123456789.
        if (!TextUtils.isEmpty(md5)) {
            md5 = md5.substring(0, 10);
        }
        key = String.format("%s_%s", key, md5);
        PuffLog.debugFormat("oldGen(), md5： [%s]", md5);
        return key;
    }
}
