/*
 * Keeps a registry of uploads allowed on Wi-Fi only, together with a flag saying whether the
 * device is on mobile data. ConnectStateReceiver seeds the flag through initNetState and updates
 * it through onNetStateChange; uploads register with onUploadStart and leave through
 * onUploadComplete or onUploadCancel. When the flag turns to mobile, every registered call is
 * cancelled and the registry emptied. Every access to the shared static list is synchronized on
 * the list itself.
 */
package com.renvozo.library.optimus.apm;

import android.content.Context;

import androidx.annotation.RestrictTo;

import com.renvozo.library.optimus.apm.utils.NetworkUtils;
import com.renvozo.puff.Puff;

import java.util.LinkedList;
import java.util.List;

/**
 * UploadHelper for network change
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class FileUploadHelper {

    public static class UploadEntry {
        public String path;
        public String key;
        public Puff.Cancelable call;

        public UploadEntry(String path, String key, Puff.Cancelable call) {
            this.path = path;
            this.key = key;
            this.call = call;
        }
    }

    /**
     * Volatile so that broadcast-thread writes are seen by upload threads without taking the list
     * lock.
     */
    private static volatile boolean isMobileNet = false;
    private static final List<UploadEntry> uploadFilesList = new LinkedList<>();

    public static void initNetState(Context context) {
        boolean bWifi = NetworkUtils.isWifiEnable(context);
        boolean bMobile = NetworkUtils.isNetworkEnable(context);
        // Counts as mobile only when Wi-Fi is off but a network is still available.
        isMobileNet = !bWifi && bMobile;
    }

    public static void onNetStateChange(boolean bMobile) {
        isMobileNet = bMobile;
        stopUploadOnMobileNet();
    }

    public static boolean canUploadFile(boolean onlyWifi) {
        // Uploads not restricted to Wi-Fi may always go; restricted ones go only while not on
        // mobile.
        return !onlyWifi || !isMobileNet;
    }

    public static void onUploadStart(boolean onlyWifi, String path, String key, Puff.Cancelable call) {
        if (path == null) {
            return;
        }

        // Unrestricted uploads are never tracked, since a switch to mobile need not stop them.
        if (!onlyWifi) {
            return;
        }

        synchronized (uploadFilesList) {
            uploadFilesList.add(new UploadEntry(path, key, call));
        }

        return;
    }

    public static void onUploadComplete(boolean onlyWifi, String path, String key) {
        if (path == null || key == null) {
            return;
        }

        if (!onlyWifi) {
            return;
        }

        synchronized (uploadFilesList) {
            // Removes only the first entry matching both path and key; an entry registered with a
            // null key is never matched here and leaves only through stopUploadOnMobileNet.
            for (int i = 0; i < uploadFilesList.size(); ) {
                UploadEntry entry = uploadFilesList.get(i);
                if (entry != null && path.equals(entry.path) && key.equals(entry.key)) {
                    uploadFilesList.remove(i);
                    break;
                }
                ++i;
            }
        }

        return;
    }

    public static Puff.Cancelable onUploadCancel(String path, String key) {
        if (path == null || key == null) {
            return null;
        }

        synchronized (uploadFilesList) {
            for (int i = 0; i < uploadFilesList.size(); ) {
                UploadEntry entry = uploadFilesList.get(i);
                if (entry != null && path.equals(entry.path) && key.equals(entry.key)) {
                    // The call is handed back, not cancelled; the caller decides whether to cancel
                    // it.
                    Puff.Cancelable call = entry.call;
                    uploadFilesList.remove(i);
                    return call;
                }
                ++i;
            }
        }

        return null;
    }

    //当文件仅wifi可上传时， 网络一旦从wifi切换到mobile网络， 将停止所有文件上传
    private static void stopUploadOnMobileNet() {
        if (!isMobileNet) {
            return;
        }

        synchronized (uploadFilesList) {
            for (int i = 0; i < uploadFilesList.size(); ++i) {
                UploadEntry entry = uploadFilesList.get(i);
                if (entry != null && entry.call != null) {
                    entry.call.cancel();
                }
            }

            uploadFilesList.clear();
        }

    }

}
