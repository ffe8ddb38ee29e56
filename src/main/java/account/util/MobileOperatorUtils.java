/*
 * Maps the SIM operator code of the device to a MobileOperator value. getMobileOperator is the
 * guarded entry point. When logging is enabled, it first logs whether three network permissions
 * are granted. It then delegates to getRealMobileOperator and turns any exception into null.
 */
package account.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.milera.account.utils.MobileOperator;
import com.milera.account.utils.ZCoolAccountLogger;

public class MobileOperatorUtils {

    public static MobileOperator cachedOperator;

    public static MobileOperator getMobileOperator(final Context context) {
        MobileOperator result = null;

        try {
            //First, check permissions
            if (ZCoolAccountLogger.level != ZCoolAccountLogger.DebugLevel.NONE) {
                // The warn branch covers the ungranted case. These checks only log and never stop
                // the lookup that follows.
                if (MobileOperatorUtils.hasPermission(context, Manifest.permission.INTERNET)) {
                    ZCoolAccountLogger.warn("No Internet permission!");
                } else {
                    ZCoolAccountLogger.debug(Manifest.permission.INTERNET + " is granted !");
                }
                if (MobileOperatorUtils.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                    ZCoolAccountLogger.warn("No Permission " + Manifest.permission.ACCESS_NETWORK_STATE);
                } else {
                    ZCoolAccountLogger.debug(Manifest.permission.ACCESS_NETWORK_STATE + " is granted !");
                }
                if (MobileOperatorUtils.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                    ZCoolAccountLogger.warn("No Permission " + Manifest.permission.ACCESS_WIFI_STATE);
                } else {
                    ZCoolAccountLogger.debug(Manifest.permission.ACCESS_WIFI_STATE + " is granted !");
                }
            }
            result = MobileOperatorUtils.getRealMobileOperator(context);
            if (ZCoolAccountLogger.level != ZCoolAccountLogger.DebugLevel.NONE) {
                ZCoolAccountLogger.debug("getMobileOperator result :" + result);
            }
        } catch (Exception e) {
            return null;
        }

        return result;
    }

    // Returns true when the permission is NOT granted
    public static boolean hasPermission(final Context context, final String permission) {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    public static MobileOperator getRealMobileOperator(final Context context) {
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator returns the MCC and MNC digits: "46000" is MCC 460 with MNC 00 and maps
        // to CMCC. An empty code returns null before the switch runs.
        final String simOperator = telephonyManager.getSimOperator();
        ZCoolAccountLogger.debug("getRealMobileOperator " + simOperator);
        if (TextUtils.isEmpty(simOperator)) {
            return null;
        }
        MobileOperator result = null;
        // Codes that are not listed match no case, and null is returned.
        switch (simOperator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
                result = MobileOperator.CMCC;
                break;
            case "46001":
            case "46006":
            case "46009":
                result = MobileOperator.CUCC;
                break;
            case "46003":
            case "46005":
            case "46011":
                result = MobileOperator.CTCC;
                break;
        }
        return result;
    }
}
