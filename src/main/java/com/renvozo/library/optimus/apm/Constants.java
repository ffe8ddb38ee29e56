/*
 * Holds the meta key names and wraps three ACValue lookups so each returns an empty string instead
 * of throwing when ACValue is absent or fails; the isInternalTest flag is passed through
 * unchanged.
 */
package com.renvozo.library.optimus.apm;

import androidx.annotation.RestrictTo;

import com.renvozo.library.optimus.apm.utils.ApmLogger;
import com.optimus.ac.ACValue;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class Constants {
    public static final String META_VERSION = "APM_VERSION";
    public static final String META_APP_KEY = "APM_APP_KEY";
    public static final String META_PASSWORD = "APM_PASSWORD";
    public static final String META_RSA_KEY = "APM_RSA_KEY";
    public static final String META_CHANNEL = "APM_CHANNEL";

    public static String getStatUrl(boolean isInternalTest) {
        // Catching Throwable also covers errors such as NoClassDefFoundError, not only exceptions;
        // callers must treat an empty result as no URL.
        try {
            return ACValue.getStatUrl(isInternalTest);
        } catch (Throwable throwable) {
            ApmLogger.w("no stat url");
        }

        return "";
    }

    public static String getDefaultUploadKey(boolean isInternalTest) {
        try {
            return ACValue.getDefaultUploadKey(isInternalTest);
        } catch (Throwable throwable) {
            ApmLogger.w("no upload key");
        }

        return "";
    }

    public static String getStrategyUrl(boolean isInternalTest) {
        try {
            return ACValue.getStrategyUrl(isInternalTest);
        } catch (Throwable throwable) {
            ApmLogger.w("no strategy url");
        }

        return "";
    }
}
