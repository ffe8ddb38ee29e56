/*
 * Reads the carrier name, SIM serial number and SIM country from TelephonyManager, each after the
 * READ_PHONE_STATE check in SystemUtils.isPermissionEnable. Any failed step falls back to the
 * caller's defaultValue: permission not granted, no telephony service, SIM not ready, a null value
 * or a thrown exception. Callers therefore never see an exception, and they get null only if they
 * passed null as the default.
 */
package com.renvozo.library.optimus.apm.utils;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephonyUtils {
    public static String getCarrier(Context context, String defaultValue) {
        // Any Exception thrown inside, for example a SecurityException from the telephony service,
        // is swallowed and the method returns defaultValue.
        try {
            if (SystemUtils.isPermissionEnable(context, Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager == null) {
                    return defaultValue;
                }
                // Only a ready SIM is queried; in any other SIM state the method skips straight to
                // defaultValue.
                if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    String carrier = telephonyManager.getNetworkOperatorName();
                    if (carrier != null) {
                        return carrier;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    public static String getIccid(Context context, String defaultValue) {
        try {
            if (SystemUtils.isPermissionEnable(context, Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager == null) {
                    return defaultValue;
                }

                // Unlike the other two methods, no SIM-state check comes first, so the serial
                // number is requested whatever the SIM state.
                String iccid = telephonyManager.getSimSerialNumber();
                if (iccid != null) {
                    return iccid;
                }
            }
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    public static String getSimCountry(Context context, String defaultValue) {
        try {
            if (SystemUtils.isPermissionEnable(context, Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager == null) {
                    return defaultValue;
                }
                if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    String country = telephonyManager.getSimCountryIso();
                    if (country != null) {
                        return country;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return defaultValue;
    }
}
