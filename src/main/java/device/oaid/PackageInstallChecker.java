package device.oaid;

import android.content.Context;
import android.content.pm.PackageManager;

/** Whether a vendor's id service package is on the device. */
public final class PackageInstallChecker {

    private PackageInstallChecker() {
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
