/*
 * Checks whether the app holds a runtime permission, and declares three nullable cached fields
 * that start out null.
 */
package app.misc.util;

import static androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import java.util.UUID;

@RestrictTo(LIBRARY_GROUP)
public final class PermissionUtils2 {

    public static boolean hasPermission(Context context, String permission) {
        // A null context or an empty permission name counts as not granted instead of throwing.
        if (null == context || TextUtils.isEmpty(permission)) {
            return false;
        }

        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static Boolean cachedFlagOne;
    public static Boolean cachedFlagTwo;
    public static String cachedValue;

    static {
        new UUID(-1301668207276963122L, -6645017420763422227L);
        new UUID(-2129748144642739255L, 8654423357094679310L);
        cachedFlagOne = null;
        cachedFlagTwo = null;
        cachedValue = null;
    }
}
