/*
 * Opens a named file from the app's assets through the AssetManager of the shared context from
 * ContextUtil. It hands the stream to IoUtil, which returns the whole file as a string, as bytes
 * or as a list of lines. The Available and Progress arguments pass through to IoUtil unchanged.
 */
package com.milera.androidxx.util;

import android.content.res.AssetManager;

import com.milera.androidxx.lang.Available;
import com.milera.androidxx.lang.Progress;

import java.io.InputStream;
import java.util.List;

public class AssetsUtil {

    public static String readAllAsString(String filename, Available available, Progress progress) throws Exception {
        AssetManager am = ContextUtil.get().getAssets();
        InputStream is = null;
        // The finally block closes the stream whether reading returns or throws; if open itself
        // throws, is is still null when IoUtil.close runs.
        try {
            is = am.open(filename);
            return IoUtil.readAllAsString(is, available, progress);
        } finally {
            IoUtil.close(is);
        }
    }

    public static byte[] readAll(String filename, Available available, Progress progress) throws Exception {
        AssetManager am = ContextUtil.get().getAssets();
        InputStream is = null;
        try {
            is = am.open(filename);
            return IoUtil.readAll(is, available, progress);
        } finally {
            IoUtil.close(is);
        }
    }

    public static List<String> readAllLines(String filename, Available available, Progress progress) throws Exception {
        AssetManager am = ContextUtil.get().getAssets();
        InputStream is = null;
        try {
            is = am.open(filename);
            return IoUtil.readAllLines(is, available, progress);
        } finally {
            IoUtil.close(is);
        }
    }
}
