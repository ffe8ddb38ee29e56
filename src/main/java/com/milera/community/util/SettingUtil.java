/*
 * Opens the system app-details screen for this package and keeps a per-user bind-phone flag in the
 * "inkstone_setting" storage. Both flag methods call Threads.mustNotUi, so they must run off the
 * UI thread.
 */
package com.milera.community.util;

import android.content.Intent;
import android.net.Uri;

import com.milera.inkstone.manager.StorageManager;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.ContextUtil;
import com.milera.inkstone.util.ParseUtil;

public class SettingUtil {

    private SettingUtil() {
    }

    public static boolean openSystemPermissionSetting() {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", ContextUtil.getContext().getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Returns false when no activity can handle the details intent, and also when any step
            // throws. The intent is wrapped in a chooser with an empty title. Both intents carry
            // NEW_TASK so they can be started from a non-activity context.
            if (intent.resolveActivity(ContextUtil.getContext().getPackageManager()) != null) {
                Intent chooser = Intent.createChooser(intent, "");
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ContextUtil.getContext().startActivity(chooser);
                return true;
            }
            return false;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String buildBindPhoneDialogKey(int userId) {
        // One key per user; for example, user 42 gives "show_bind_phone_dialog_#42".
        return "show_bind_phone_dialog_#" + userId;
    }

    public static boolean showBindPhoneDialog(int userId) {
        Threads.mustNotUi();
        String showBindPhoneDialog = StorageManager.getInstance().get(
                "inkstone_setting",
                buildBindPhoneDialogKey(userId)
        );
        // The stored text is the time last written by setShowBindPhoneDialog, parsed with a
        // fallback of 0L. The result is true only when a positive value is stored, meaning the
        // flag has been set for that user.
        long show_ = ParseUtil.getLong(showBindPhoneDialog, 0L);
        return show_ > 0;
    }

    public static void setShowBindPhoneDialog(int userId) {
        Threads.mustNotUi();
        // Records the current time in milliseconds; after this, showBindPhoneDialog returns true
        // for that user.
        StorageManager.getInstance().set(
                "inkstone_setting",
                buildBindPhoneDialogKey(userId),
                String.valueOf(System.currentTimeMillis())
        );
    }

}
