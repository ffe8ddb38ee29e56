package com.milera.inkstone.util;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.milera.androidxx.util.ContextUtil;

/**
 * Runtime permission checks.
 */
public class PermissionUtil {

    public static boolean isAllGranted(String... permissions) {
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(ContextUtil.get(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
