package com.milera.inkstone.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.milera.androidxx.util.ContextUtil;
import com.milera.androidxx.util.FileUtil;

import java.io.File;

/**
 * The system services and screens the pages use: soft keyboard, viewing urls, the market,
 * installing an apk, the media store.
 */
public class SystemUtil {

    public static void hideSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Opens the url with whatever app views it; false when none can.
     */
    public static boolean openView(String url) {
        if (url == null) {
            return false;
        }
        return start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static boolean openMarket(String packageName) {
        return start(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    /**
     * Starts the package installer for the apk; false when it can't be started.
     */
    public static boolean installApk(File apk) {
        if (apk == null || !apk.exists()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileUtil.getFileUri(apk), "application/vnd.android.package-archive");
        FileUtil.addGrantUriPermission(intent);
        return start(intent);
    }

    /**
     * Asks the media scanner to add the file; false when the file is missing.
     */
    public static boolean addToMediaStore(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        MediaScannerConnection.scanFile(ContextUtil.get(), new String[]{file.getAbsolutePath()}, null, null);
        return true;
    }

    private static boolean start(Intent intent) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContextUtil.get().startActivity(intent);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
