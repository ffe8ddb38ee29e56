/*
 * Decides whether the device counts as being in the GDPR region. isInGdpr first asks simChecker,
 * which reads the first three digits of the SIM operator as a mobile country code and looks that
 * code up in GDPR_MCC_CODES. Only when the SIM gives no answer (UNAVAILABLE) does it fall back to
 * localeChecker, which matches the default locale's country against EU_COUNTRY_CODES. The checkers
 * are stateless static instances, and defaultChecker and fallbackChecker always answer false.
 */
package com.renvozo.library.gdprsdk;

import android.content.Context;
import android.os.LocaleList;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class GDPRManager {

    public interface GdprRegionChecker {
        boolean isInRegion(Context context);
    }

    /**
     * UNAVAILABLE means the SIM gave no usable answer, which tells isInGdpr to try the locale
     * instead.
     */
    public enum GDPR_STATE {
        UNAVAILABLE,
        NOT_IN_GDPR,
        IN_GDPR,
    }

    public interface GdprSimChecker extends GdprRegionChecker {
        GDPR_STATE checkSim(Context context);
    }

    public static boolean isInGdpr(Context context) {
        GDPR_STATE simResult = simChecker.checkSim(context);
        // A definite SIM answer wins over the locale; for example, NOT_IN_GDPR returns false
        // without the locale being read.
        if (simResult != GDPR_STATE.UNAVAILABLE) {
            return simResult == GDPR_STATE.IN_GDPR;
        }
        return localeChecker.isInRegion(context);
    }

    public static final GdprSimChecker simChecker = new GdprSimChecker() {
        @Override
        public GDPR_STATE checkSim(Context context) {

            String operator = null;
            try {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // A missing service or a SIM not in READY state returns UNAVAILABLE directly from
                // inside the try.
                if (manager == null || manager.getSimState() != TelephonyManager.SIM_STATE_READY) {
                    return GDPR_STATE.UNAVAILABLE;
                }
                operator = manager.getSimOperator();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Fewer than three characters cannot hold the three-digit country prefix.
            if (operator == null || operator.length() < 3) {
                return GDPR_STATE.UNAVAILABLE;
            }
            int mcc = 0;
            try {
                // For example, operator "12345" gives mcc 123, which is not listed, so the result
                // is NOT_IN_GDPR; a non-numeric prefix throws, mcc stays 0 and the next check
                // returns UNAVAILABLE.
                mcc = Integer.parseInt(operator.substring(0, 3));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mcc < 1) {
                return GDPR_STATE.UNAVAILABLE;
            }
            // mcc is boxed to Integer, and contains compares with equals, so the match is by
            // value.
            return GDPR_MCC_CODES.contains(mcc) ? GDPR_STATE.IN_GDPR : GDPR_STATE.NOT_IN_GDPR;
        }

        // isInGdpr never calls this; it uses only checkSim from this checker.
        @Override
        public boolean isInRegion(Context context) {
            return false;
        }
    };

    public static final GdprRegionChecker localeChecker = new GdprRegionChecker() {
        @Override
        public boolean isInRegion(Context context) {
            // Only the first locale in the preference list counts; an empty country matches
            // nothing and gives false.
            Locale locale = LocaleList.getDefault().get(0);
            return EU_COUNTRY_CODES.contains(locale.getCountry());
        }
    };

    public static final GdprRegionChecker defaultChecker = new GdprRegionChecker() {
        @Override
        public boolean isInRegion(Context context) {
            return false;
        }
    };

    /**
     * This is the same object as defaultChecker, not a copy.
     */
    public static final GdprRegionChecker fallbackChecker = defaultChecker;

    /**
     * Matched exactly and case-sensitively against Locale.getCountry().
     */
    public static List<String> EU_COUNTRY_CODES = Arrays.asList(
            "AT", //Austria
            "IT", //Italy
            "BE", //Belgium
            "BG", //Bulgaria
            "LV", //Latvia
            "LT", //Lithuania
            "HR", //Croatia
            "LU", //Luxembourg
            "CY", //Cyprus
            "MT", //Malta
            "CZ", //Czech Republic/Czechia
            "CS", //Czechoslovakia
            "NL", //Netherlands
            "DK", //Denmark
            "PL", //Poland
            "EE", //Estonia
            "PT", //Portugal
            "FI", //Finland
            "SF", //Finland
            "RO", //Romania
            "SK", //Slovakia
            "FR", //France
            "DE", //Germany
            "SI", //Slovenia
            "GR", //Greece
            "ES", //Spain
            "HU", //Hungary
            "SE", //Sweden
            "IE", //Ireland
            "GB", //United Kingdom
            "GF"  //French Guiana
    );

    /**
     * checkSim looks up the three-digit code parsed from the SIM operator in this list.
     */
    public static List<Integer> GDPR_MCC_CODES = Arrays.asList(
            232,
            222,
            206,
            284,
            247,
            246,
            219,
            270,
            280,
            278,
            230,
            204,
            238,
            260,
            248,
            268,
            244,
            226,
            231,
            208,
            340,
            647,
            547,
            546,
            308,
            262,
            293,
            202,
            214,
            216,
            240,
            272,
            234,
            235,
            365,
            995,
            348,
            346,
            750,
            266,
            354
    );

}
