/*
 * Reports network facts for APM data: the LAN IPv4 and MAC address from WifiManager, a type label
 * ("WIFI", "2G" to "5G", "NoNetwork") from ConnectivityManager, and connected-state checks. Except
 * getNetWorkType5G, the public methods return the caller's default, or false, when the context is
 * null, SystemUtils.isPermissionEnable denies a needed permission, or a call throws. For mobile
 * data, getMobileSubType maps the NetworkInfo subtype to a label. On LTE it consults
 * getNetWorkType5G, which reads the default data subscription's type and lets adjustNetworkType
 * raise LTE to NR based on the service state.
 */
package com.renvozo.library.optimus.apm.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import java.lang.reflect.Method;

/**
 * NetworkUtils for apm.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class NetworkUtils {
    /**
     * Labels returned by getNetworkType; def is returned instead when a type cannot be classified.
     */
    private static final String NETWORK_TYPE_NO_NETWORK = "NoNetwork";
    private static final String NETWORK_TYPE_2G = "2G";
    private static final String NETWORK_TYPE_3G = "3G";
    private static final String NETWORK_TYPE_4G = "4G";
    private static final String NETWORK_TYPE_5G = "5G";
    private static final String NETWORK_TYPE_WIFI = "WIFI";
    /**
     * Integer codes matching TelephonyManager's network-type values. getMobileSubType compares
     * NETWORK_TYPE_LTE_CA and NETWORK_TYPE_NR against the subtype from NetworkInfo.
     */
    private static final int NETWORK_TYPE_GSM = 0x10;
    private static final int NETWORK_TYPE_TD_SCDMA = 0x11;
    private static final int NETWORK_TYPE_IWLAN = 0x12;
    private static final int NETWORK_TYPE_LTE_CA = 0x13;
    private static final int NETWORK_TYPE_1xRTT = 7;
    private static final int NETWORK_TYPE_CDMA = 4;
    private static final int NETWORK_TYPE_EDGE = 2;
    private static final int NETWORK_TYPE_EVDO_0 = 5;
    private static final int NETWORK_TYPE_EVDO_A = 6;
    private static final int NETWORK_TYPE_GPRS = 1;
    private static final int NETWORK_TYPE_HSDPA = 8;
    private static final int NETWORK_TYPE_HSPA = 10;
    private static final int NETWORK_TYPE_HSUPA = 9;
    private static final int NETWORK_TYPE_UMTS = 3;
    private static final int NETWORK_TYPE_EVDO_B = 12;
    private static final int NETWORK_TYPE_EHRPD = 14;
    private static final int NETWORK_TYPE_HSPAP = 15;
    private static final int NETWORK_TYPE_IDEN = 11;
    private static final int NETWORK_TYPE_LTE = 13;
    private static final int NETWORK_TYPE_NR = 20;

    private NetworkUtils() {
        throw new UnsupportedOperationException("Not support!");
    }

    /**
     * Needs ACCESS_WIFI_STATE. A zero address means Wi-Fi has none, so def is returned.
     */
    public static String getLanIp(Context context, String def) {
        if (context == null) {
            return def;
        }

        try {
            if (!SystemUtils.isPermissionEnable(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                return def;
            }

            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi == null) {
                return def;
            }

            WifiInfo wifiInfo = wifi.getConnectionInfo();
            if (wifiInfo == null) {
                return def;
            }
            int ipAddress = wifiInfo.getIpAddress();
            if (ipAddress == 0) {
                return def;
            }
            // The int holds the first octet in its lowest byte, so 0x0101A8C0 becomes 192.168.1.1.
            // Because >> binds before &, the final mask drops sign extension when the last octet
            // is 128 or more.
            return (ipAddress & 0xFF) + "."
                    + ((ipAddress >> 8) & 0xFF) + "."
                    + ((ipAddress >> 16) & 0xFF) + "."
                    + (ipAddress >> 24 & 0xFF);
        } catch (Exception e) {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.e("getLanIp errors.", e);
            }
            return def;
        }
    }

    /**
     * Returns the address string exactly as WifiInfo reports it, or def when it is null or
     * ACCESS_WIFI_STATE is missing.
     */
    public static String getMacAddress(Context context, String def) {

        if (context == null) {
            return def;
        }
        try {
            if (!SystemUtils.isPermissionEnable(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                return def;
            }
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi == null) {
                return def;
            }

            WifiInfo wifiInfo = wifi.getConnectionInfo();
            if (wifiInfo == null) {
                return def;
            }

            String mac = wifiInfo.getMacAddress();
            return mac != null ? mac : def;
        } catch (Exception e) {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.e("isMacEnable errors.", e);
            }
            return def;
        }
    }

    /**
     * Maps a mobile subtype to a generation label, returning def for any code not listed,
     * including unknown (0).
     */
    private static String getMobileSubType(Context context, int networkType, String def) {
        switch (networkType) {
            case 0x0d:   // TelephonyManager.NETWORK_TYPE_LTE
            case NETWORK_TYPE_LTE_CA:
                // LTE and LTE carrier aggregation are labelled 5G only when getNetWorkType5G
                // yields NR. Without READ_PHONE_STATE or a context it yields 13, and any other
                // result also keeps the label at 4G.
                if (network5GCompat(context) == NETWORK_TYPE_NR) {
                    return NETWORK_TYPE_5G;
                }
                return NETWORK_TYPE_4G;
            case NETWORK_TYPE_NR:
                return NETWORK_TYPE_5G;
            //2G
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return NETWORK_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return NETWORK_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NETWORK_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NETWORK_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return NETWORK_TYPE_2G;
            //3G
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return NETWORK_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return NETWORK_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return NETWORK_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return NETWORK_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return NETWORK_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return NETWORK_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return NETWORK_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return NETWORK_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NETWORK_TYPE_3G;
            default:
                return def;
        }
    }

    /**
     * 获取数据网络类型，LTE 时再检查是否实际处于 5G (NR)。
     */
    @SuppressLint(value = "MissingPermission")
    public static int getNetWorkType5G(Context context, int def) {

        // context must be non-null, because getSystemService runs before any check. def is
        // returned only when READ_PHONE_STATE is missing; otherwise the result is a
        // TelephonyManager network-type code, which is NETWORK_TYPE_UNKNOWN (0) when every lookup
        // fails.
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        if (!SystemUtils.isPermissionEnable(context, Manifest.permission.READ_PHONE_STATE)) {
            return def;
        }
        int networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        try {
            // Prefers the data network type of the default data subscription, read by reflection
            // through getDataNetworkType(int). A reflection failure or an UNKNOWN result falls
            // back to getNetworkType().
            int subId = getSubId();
            if (subId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                try {
                    Method method = TelephonyManager.class.getDeclaredMethod("getDataNetworkType", int.class);
                    method.setAccessible(true);
                    // invoke returns a boxed value. A null would throw on unboxing and be caught,
                    // which leaves UNKNOWN and triggers the fallback.
                    networkType = (int) method.invoke(telephonyManager, subId);
                } catch (Throwable t) {
                    ApmLogger.e(t);
                }
                if (networkType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                    networkType = telephonyManager.getNetworkType();
                }
            } else {
                networkType = telephonyManager.getNetworkType();
            }
        } catch (Throwable t) {
            ApmLogger.e(t);
        }
        // 仅 LTE 时进行 4G/5G 判断
        if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
            // Returns either this LTE code or NETWORK_TYPE_NR.
            networkType = adjustNetworkType(context, networkType);
        }
        return networkType;
    }

    @SuppressLint("MissingPermission")
    private static int adjustNetworkType(Context context, int networkType) {
        // Below Android Q, or without READ_PHONE_STATE, the LTE code is returned unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return networkType;
        }
        final String permission = Manifest.permission.READ_PHONE_STATE;
        if (!SystemUtils.isPermissionEnable(context, permission)) {
            return networkType;
        }
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            ServiceState serviceState = null;
            // Reads the default data subscription's ServiceState by reflection through
            // getServiceStateForSubscriber(int). It falls back to getServiceState() when the id is
            // invalid, the reflection fails, or the result is null.
            int subId = getSubId();
            if (subId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                try {
                    Method method = TelephonyManager.class.getDeclaredMethod("getServiceStateForSubscriber", int.class);
                    method.setAccessible(true);
                    serviceState = (ServiceState) method.invoke(telephonyManager, subId);
                } catch (Throwable t) {
                    ApmLogger.e(t);
                }
                if (serviceState == null) {
                    serviceState = telephonyManager.getServiceState();
                }
            } else {
                serviceState = telephonyManager.getServiceState();
            }
            // The check parses ServiceState's text form, so it depends on the nrState field
            // appearing in toString.
            if (serviceState != null && isServiceStateFiveGAvailable(serviceState.toString())) {
                return TelephonyManager.NETWORK_TYPE_NR;
            }
        } catch (Throwable t) {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.e("get n5 failure", t);
            }
        }
        return networkType;
    }

    /**
     * 获取网络类型
     */
    public static String getNetworkType(Context context, String def) {
        // Only a connected active network is classified. No connected network gives "NoNetwork"
        // rather than def, mobile goes through getMobileSubType, Wi-Fi gives "WIFI", and other
        // transport types such as Ethernet give def.
        if (context == null) {
            return def;
        }
        try {
            if (!SystemUtils.isPermissionEnable(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                return def;
            }
            if (!SystemUtils.isPermissionEnable(context, Manifest.permission.INTERNET)) {
                return def;
            }
            ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectMgr == null) {
                return def;
            }
            NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                return NETWORK_TYPE_NO_NETWORK;
            }
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    return getMobileSubType(context, networkInfo.getSubtype(), def);
                case ConnectivityManager.TYPE_WIFI:
                    return NETWORK_TYPE_WIFI;
                default:
                    return def;
            }
        } catch (Exception e) {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.e("get n t error.", e);
            }
            return def;
        }
    }

    /**
     * 是否可以使用Mobile网络。需要Manifest.permission.ACCESS_NETWORK_STATE和Manifest.permission.INTERNET
     *
     * @param context An Activity Context
     */
    public static boolean isMobileEnable(Context context) {
        // True only when the mobile NetworkInfo exists and is connected, whether or not it is the
        // active network.
        if (context == null) {
            return false;
        }
        try {
            if (!SystemUtils.isPermissionEnable(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                // Not enable
                return false;
            }
            if (!SystemUtils.isPermissionEnable(context, Manifest.permission.INTERNET)) {
                // Not enable
                return false;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }
            NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return mobNetInfo != null && mobNetInfo.isConnected();
        } catch (Exception e) {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.e("isMobileEnable errors.", e);
            }
            return false;
        }
    }

    /**
     * 是否可以使用网络。需要Manifest.permission.ACCESS_NETWORK_STATE和Manifest.permission.INTERNET
     *
     * @param context An Activity Context
     */
    @SuppressLint(value = "MissingPermission")
    public static boolean isNetworkEnable(Context context) {
        // Unlike isMobileEnable and isWifiEnable, this looks at the active network of any type.
        if (context == null) {
            return false;
        }
        try {
            if (!SystemUtils.isPermissionEnable(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                // Not enable
                return false;
            }
            if (!SystemUtils.isPermissionEnable(context, Manifest.permission.INTERNET)) {
                // Not enable
                return false;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnected();
        } catch (Exception e) {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.e("isNetworkEnable errors.", e);
            }
            return false;
        }
    }

    /**
     * 是否可以使用无线网络。需要Manifest.permission.ACCESS_NETWORK_STATE和Manifest.permission.INTERNET
     *
     * @param context An Activity Context
     */
    public static boolean isWifiEnable(Context context) {
        // Same checks as isMobileEnable, applied to the Wi-Fi NetworkInfo.
        if (context == null) {
            return false;
        }
        try {
            if (!SystemUtils.isPermissionEnable(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                // Not enable
                return false;
            }
            if (!SystemUtils.isPermissionEnable(context, Manifest.permission.INTERNET)) {
                // Not enable
                return false;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }
            NetworkInfo netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return netInfo != null && netInfo.isConnected();
        } catch (Exception e) {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.e("isWifiEnable errors.", e);
            }
            return false;
        }
    }

    /**
     * The result can be SubscriptionManager.INVALID_SUBSCRIPTION_ID, which callers treat as no
     * subscription and answer with the TelephonyManager calls that take no id.
     */
    private static int getSubId() {
        return SubscriptionManager.getDefaultDataSubscriptionId();
    }

    /**
     * A null context yields 13, the LTE code, so getMobileSubType reports 4G without calling
     * getNetWorkType5G, which dereferences the context.
     */
    private static int network5GCompat(Context context) {
        if (context != null) {
            return getNetWorkType5G(context, 13);
        }
        return 13;
    }

    /**
     * 根据 ServiceState 文本中的 nrState 判断是否处于 5G
     */
    private static boolean isServiceStateFiveGAvailable(String ss) {
        // Text containing "nrState=CONNECTED" or "nrState=NOT_RESTRICTED" gives true; text with
        // "nrState=NONE", or an empty string, gives false.
        return !TextUtils.isEmpty(ss) && (ss.contains("nrState=NOT_RESTRICTED") || ss.contains("nrState=CONNECTED"));
    }
}
