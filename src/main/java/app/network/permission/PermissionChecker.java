/*
 * Decides whether the SDK may do network work right now, and caches permissions already found
 * granted. checkMainProcessNetwork gates on SdkConfig.isEnabled() and then calls checkNetwork.
 * checkNetwork checks the NETWORK switcher first, then the privacy setting for the network type,
 * and only then the permission and connectivity state. Every permission test goes through
 * checkPermission, which keeps its results in the static grantedPermissions set.
 */
package app.network.permission;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import app.log2.Logger2;
import app.misc.util.NetworkUtils2;

import analytics.core.protocol.config.SdkConfig;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.Switcher;

import java.util.HashSet;
import java.util.Set;

public class PermissionChecker {
    /**
     * Only granted permissions are ever added, never denied ones, so a permission the user grants
     * later at runtime is picked up on the next check.
     */
    public static final Set<String> grantedPermissions; // 已获取的权限

    static {
        grantedPermissions = new HashSet<>(4);
    }

    public static boolean checkNetwork(SdkConfig data, String tag) {
        if (!data.isSwitcherOn(Switcher.NETWORK)) {
            Logger2.debug(tag, "Cancel refresh current NETWORK switcher Off.");
            return false;
        }
        Context context = data.getContext();
        // When privacy forbids reading the network type, the connectivity query is skipped
        // entirely and the INTERNET permission alone decides the result.
        if (!data.isPrivacyAllowed(PrivacyControl.C_NETWORK_TYPE)) {
            return checkPermission(context, Manifest.permission.INTERNET);
        }
        boolean enable;
        try {
            // With NetworkUtils2.enabled false, the network counts as available without asking
            // ConnectivityManager.
            if (NetworkUtils2.enabled) {
                if (context == null || !checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) || !checkPermission(context, Manifest.permission.INTERNET)) {
                    enable = false;
                } else {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager == null) {
                        enable = false;
                    } else {
                        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                        enable = activeNetworkInfo != null && activeNetworkInfo.isConnected();
                    }
                }
            } else {
                enable = true;
            }
        } catch (Exception ignored) {
            enable = false;
        }
        if (enable) {
            return true;
        }
        Logger2.debug(tag, "Cancel refresh current miss network.");
        return false;
    }

    public static boolean checkPermission(Context context, String permission) {
        int result;
        if (TextUtils.isEmpty(permission)) {
            throw new IllegalArgumentException("permission is null");
        } else if (grantedPermissions.contains(permission)) {
            result = 0;
        } else {
            // A result of 0 is PackageManager.PERMISSION_GRANTED; any other value is returned as
            // false and is not cached.
            result = context.checkSelfPermission(permission);
            if (result == 0) {
                grantedPermissions.add(permission);
            }
        }
        if (result == 0) {
            return true;
        }
        return false;
    }

    public static boolean checkMainProcessNetwork(SdkConfig sdkConfig, String tag) {
        if (sdkConfig.isEnabled()) {
            return checkNetwork(sdkConfig, tag);
        }
        Logger2.debug(tag, "Cancel refresh current isn't main process.");
        return false;
    }
}
