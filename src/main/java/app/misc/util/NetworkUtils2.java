/*
 * Reports the device's network as text. getConnectionType returns "WIFI", a generation label from
 * getNetworkGeneration, "NoNetwork" or null. getCarrierName returns the operator name. Both first
 * require an SdkConfig that allows C_NETWORK_TYPE, and return null otherwise. For LTE codes,
 * getNetworkGeneration asks getDataNetworkType, which queries TelephonyManager, partly by
 * reflection, and reads the ServiceState text to tell 5G from 4G. System calls are wrapped so that
 * failures become null or a fallback value.
 */
package app.misc.util;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.RequiresPermission;

import analytics.core.protocol.config.SdkConfig;
import app.log2.Logger2;
import app.network.permission.PermissionChecker;
import com.renvozo.library.analytics.base.content.PrivacyControl;

import java.lang.reflect.Method;

public final class NetworkUtils2 {

    public static boolean enabled = true;

    /**
     * 根据网络制式返回 2G/3G/4G/5G，未知制式返回 defaultNetwork
     */
    public static String getNetworkGeneration(Context context, int networkType, String defaultNetwork) {
        final String NETWORK_G2 = "2G";
        final String NETWORK_G3 = "3G";
        final String NETWORK_G4 = "4G";
        final String NETWORK_G5 = "5G";

        // Maps a TelephonyManager network type code to a label. For example, 8 (HSDPA) gives "3G",
        // and a code outside these cases, such as 0, gives defaultNetwork, which is null when
        // called from getConnectionType.
        switch (networkType) {
            case NETWORK_TYPE_EDGE:
            case NETWORK_TYPE_GPRS:
            case NETWORK_TYPE_CDMA:
            case NETWORK_TYPE_1xRTT:
            case NETWORK_TYPE_IDEN:
            case NETWORK_TYPE_GSM:
                return NETWORK_G2;

            case NETWORK_TYPE_HSDPA:
            case NETWORK_TYPE_UMTS:
            case NETWORK_TYPE_EVDO_0:
            case NETWORK_TYPE_EVDO_A:
            case NETWORK_TYPE_HSPA:
            case NETWORK_TYPE_HSUPA:
            case NETWORK_TYPE_EHRPD:
            case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_HSPAP:
            case NETWORK_TYPE_TD_SCDMA:
                return NETWORK_G3;

            case NETWORK_TYPE_LTE:
            case NETWORK_TYPE_LTE_CA:
                // LTE 下检查是否实际为 5G，使用反射获取注册状态，需要READ_PHONE_STATE权限
                int type = getDataNetworkType(context);
                return (type == NETWORK_TYPE_NR ? NETWORK_G5 : NETWORK_G4);

            case NETWORK_TYPE_NR:
                return NETWORK_G5;

            default:
                return defaultNetwork;
        }
    }


    /**
     * 获取运营商名称
     */
    public static String getCarrierName(Context context, String cacheName, SdkConfig config) {
        // Returns null when the config is missing or denies C_NETWORK_TYPE, when the SIM is not
        // ready, or when the telephony call throws. An empty operator name is returned as it is.
        if (config == null || !config.isPrivacyAllowed(PrivacyControl.C_NETWORK_TYPE)) {
            return null;
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                final String argName = manager.getNetworkOperatorName();
                if (argName != null) {
                    return argName;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    //以下是 TelephonyManager 中的网络制式常量值

    private static final int NETWORK_TYPE_GPRS = 1;
    private static final int NETWORK_TYPE_EDGE = 2;
    private static final int NETWORK_TYPE_UMTS = 3;
    private static final int NETWORK_TYPE_CDMA = 4;
    private static final int NETWORK_TYPE_EVDO_0 = 5;
    private static final int NETWORK_TYPE_EVDO_A = 6;
    private static final int NETWORK_TYPE_1xRTT = 7;
    private static final int NETWORK_TYPE_HSDPA = 8;
    private static final int NETWORK_TYPE_HSUPA = 9;
    private static final int NETWORK_TYPE_HSPA = 10;
    private static final int NETWORK_TYPE_IDEN = 11;
    private static final int NETWORK_TYPE_EVDO_B = 12;
    private static final int NETWORK_TYPE_LTE = 13;
    private static final int NETWORK_TYPE_EHRPD = 14;
    private static final int NETWORK_TYPE_HSPAP = 15;
    private static final int NETWORK_TYPE_GSM = 16;
    private static final int NETWORK_TYPE_TD_SCDMA = 17;
    private static final int NETWORK_TYPE_NR = 20;
    private static final int NETWORK_TYPE_LTE_CA = 19;

    @RequiresPermission(allOf = {android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE})
    public static String getConnectionType(Context context, String defaultConnectionType, SdkConfig config) {
        if (config == null || !config.isPrivacyAllowed(PrivacyControl.C_NETWORK_TYPE) || context == null) {
            return null;
        }
        try {
            // Both permissions are checked again at runtime. If either is missing, the method
            // falls through to the final null.
            if (PermissionChecker.checkPermission(context, "android.permission.ACCESS_NETWORK_STATE") &&
                    PermissionChecker.checkPermission(context, "android.permission.INTERNET")) {
                ConnectivityManager longs = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (longs != null) {
                    NetworkInfo info = longs.getActiveNetworkInfo();
                    // No active network, or an active network that is not connected, reports
                    // "NoNetwork". A connected network that is neither Wi-Fi nor mobile reports
                    // null.
                    if (info != null && info.isConnected()) {
                        switch (info.getType()) {
                            case ConnectivityManager.TYPE_WIFI:
                                return "WIFI";
                            case ConnectivityManager.TYPE_MOBILE:
                                // Mobile subtypes reuse the generation mapping with a null
                                // default, so an unrecognized subtype also yields null.
                                return getNetworkGeneration(context, info.getSubtype(), null);
                            default:
                                return null;
                        }
                    }
                    return "NoNetwork";
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * 通过反射获取数据网络制式，LTE 下再检查是否为 5G；无 READ_PHONE_STATE 权限时视为 LTE
     */
    private static int getDataNetworkType(Context context) {
        // Starts at 13 (LTE) so that, without READ_PHONE_STATE, the caller reports 4G without any
        // lookup. With the permission, the value restarts from 0 and only a successful lookup
        // replaces it.
        int type = NETWORK_TYPE_LTE;
        long start = System.currentTimeMillis();

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (PermissionUtils2.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            type = 0;
            try {
                // A value of -1 means there is no default data subscription. In that case the
                // per-subscription reflective lookup is skipped.
                final int phoneId = SubscriptionManager.getDefaultDataSubscriptionId();
                if (phoneId != -1) {
                    try {
                        Method method = TelephonyManager.class.getDeclaredMethod("getDataNetworkType", new Class[]{int.class});
                        method.setAccessible(true);
                        // Reflection reaches the per-subscription getDataNetworkType(int). If that
                        // throws or returns 0, getNetworkType() below supplies the value.
                        type = (int) method.invoke(telephonyManager, new Object[]{phoneId});
                    } catch (Throwable ignored) {

                    }
                    if (type == 0) {
                        try {
                            type = telephonyManager.getNetworkType();
                        } catch (Throwable ignored) {
                        }
                    }
                } else {
                    try {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                            type = telephonyManager.getNetworkType();
                        } else {
                            type = telephonyManager.getDataNetworkType();
                        }
                    } catch (Throwable ignored) {
                    }
                }
            } catch (Throwable ignored) {

            }

            // 尝试获取 5G
            if (type == 13 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && PermissionUtils2.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                // Only an exact 13 on Android Q or later is probed for 5G, so 19 (LTE_CA) is
                // returned unchanged. The ServiceState for the default data subscription is
                // fetched by reflection, falling back to getServiceState().
                try {
                    TelephonyManager tm = (TelephonyManager) (context.getSystemService(Context.TELEPHONY_SERVICE));
                    ServiceState serviceState = null;

                    final int phoneId = SubscriptionManager.getDefaultDataSubscriptionId();
                    if (phoneId != -1) {
                        try {
                            Method method = TelephonyManager.class.getDeclaredMethod("getServiceStateForSubscriber", new Class[]{int.class});
                            method.setAccessible(true);
                            serviceState = (ServiceState) method.invoke(tm, new Object[]{phoneId});
                        } catch (Throwable ignored) {
                        }
                        if (serviceState == null) {
                            serviceState = tm.getServiceState();
                        }
                    } else {
                        serviceState = tm.getServiceState();
                    }

                    if (serviceState != null) {
                        String result = serviceState.toString();
                        if (TextUtils.isEmpty(result)) {
                            result = "";
                        }

                        // NR is detected by a text search in ServiceState.toString(). Either
                        // substring switches the result to 20, which the caller turns into "5G";
                        // otherwise 13 stays and yields "4G".
                        boolean bNeedAdd5G = result.contains("nrState=NOT_RESTRICTED") || result.contains("nrState=CONNECTED");
                        if (bNeedAdd5G) {
                            type = NETWORK_TYPE_NR;
                        }
                    }
                } catch (Throwable e) {

                    // Above level 3 the exception text is logged at debug level; otherwise only a
                    // fixed warning is logged.
                    if (Logger2.level > 3) {
                        Logger2.debug("Network", e.toString());
                    } else {
                        Logger2.warn("Network", "get n type failure!");
                    }
                }
            }

            long end = System.currentTimeMillis();
            // The elapsed time covers both the type lookup and the 5G probe, and is logged only
            // when the permission branch ran.
            Logger2.debug("", "getNetWorkType cost: " + (end - start));
        }

        return type;
    }

}
