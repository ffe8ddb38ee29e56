package app.webview.protocol;

import android.content.Context;
import android.content.pm.PackageInfo;

import app.base2.BaseApplication;

/**
 * The app facts a bridge reply carries (Meta's appVersion, getSystemInfo's version): the app's
 * version name, read from the package once.
 */
public final class AppConfig {

    public static final AppConfig INSTANCE = new AppConfig();

    public static String appVersion = readVersionName(BaseApplication.sApplication);

    private AppConfig() {
    }

    private static String readVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
