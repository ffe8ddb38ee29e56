package com.milera.base.util;

import android.content.Intent;
import android.provider.Settings;

import com.milera.androidxx.util.ContextUtil;

/**
 * Opens system screens.
 */
public class RedirectUtil {

    /**
     * The system's network settings; false when no screen can open them.
     */
    public static boolean redirectToNetworkSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContextUtil.get().startActivity(intent);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
