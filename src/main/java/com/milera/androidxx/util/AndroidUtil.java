package com.milera.androidxx.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.internal.data.AndroidIdManager;

/**
 * Device facts and the system screens the older pages open.
 */
public class AndroidUtil {

    private static final String TAG = "AndroidUtil";

    /**
     * The number of the SIM, when the permission is granted and the SIM tells it; else null.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneNumber() {
        Context context = ContextUtil.get();
        if (context.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm != null ? tm.getLine1Number() : null;
            if (number != null && number.startsWith("+86")) {
                number = number.substring(3);
            }
            return number;
        } catch (Throwable e) {
            AxxLog.d(TAG + " getPhoneNumber fail " + e);
            return null;
        }
    }

    public static String getAndroidId() {
        return AndroidIdManager.getInstance().getAndroidId();
    }

    /**
     * Opens the app's page in a market app; false when none can open it.
     */
    public static boolean openMarketOrIgnore(String packageName) {
        return startOrIgnore(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    /**
     * Opens the url in a browser; false when none can open it.
     */
    public static boolean openBrowserOrIgnore(String url) {
        if (url == null) {
            return false;
        }
        return startOrIgnore(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static boolean startOrIgnore(Intent intent) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContextUtil.get().startActivity(intent);
            return true;
        } catch (Throwable e) {
            AxxLog.d(TAG + " start fail " + e);
            return false;
        }
    }

    public static int getStatusBarHeight() {
        return getSystemDimen("status_bar_height");
    }

    public static int getNavBarHeight() {
        return getSystemDimen("navigation_bar_height");
    }

    private static int getSystemDimen(String name) {
        Resources resources = ContextUtil.get().getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
