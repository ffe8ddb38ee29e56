/*
 * Returns the app's package name and version name from a Context, caching the version name in the
 * shared static AppUtils3.cachedString.
 */
package app.crash.collector;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import app.misc.util.AppUtils3;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class PackageInfoUtils {
    public static String getVersionName(@NonNull Context context) {
        // The package manager is queried only while the cache is empty. A failed lookup or a null
        // versionName leaves the cache empty, so the next call tries again.
        if (TextUtils.isEmpty(AppUtils3.cachedString)) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (packageInfo != null) {
                    AppUtils3.cachedString = packageInfo.versionName;
                }
            } catch (Exception ignored) {
                // the cached version name stays as it is
            }
        }
        return AppUtils3.cachedString;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
