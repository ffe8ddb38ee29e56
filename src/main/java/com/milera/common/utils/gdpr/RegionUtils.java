/*
 * Singleton enum holding region data. Its nested COUNTRY enum pairs two-letter country codes with
 * mobile country codes (MCC) and resolves either one back to an entry. Empty codes and negative
 * MCCs resolve to NONE, and values that match no entry resolve to OTHER. Currency codes are kept
 * as private constants set in a static block. countryCode, the only public member of the outer
 * enum, returns a fixed country.
 */
package com.milera.common.utils.gdpr;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.outline.StringFormatter;

public enum RegionUtils {
    INSTANCE;

    /**
     * Each constant is final with no initializer, so the static block must assign every one
     * exactly once.
     */
    private static final String AMERICAS;
    private static final String AUSTRALIA;
    private static final String BRAZIL;
    private static final String BULGARIA;
    private static final String CANADA;
    private static final String CHILE;
    private static final String CHINA_MAINLAND;
    private static final String COLOMBIA;
    private static final String CROATIA;
    private static final String CZECH_REPUBLIC;
    private static final String DENMARK;
    private static final String EGYPT;
    private static final String EURO_ZONE;
    private static final String HONG_KONG;
    private static final String HUNGARY;
    private static final String INDIA;
    private static final String INDONESIA;
    private static final String ISRAEL;
    private static final String JAPAN;
    private static final String KAZAKHSTAN;
    private static final String MALAYSIA;
    private static final String MEXICO;
    private static final String NEW_ZEALAND;
    private static final String NIGERIA;
    private static final String NORWAY;
    private static final String PAKISTAN;
    private static final String PERU;
    private static final String PHILIPPINES;
    private static final String POLAND;
    private static final String QATAR;
    private static final String REPUBLIC_OF_KOREA;
    private static final String REST_OF_WORLD;
    private static final String ROMANIA;
    private static final String RUSSIA;
    private static final String SAUDI_ARABIA;
    private static final String SINGAPORE;
    private static final String SOUTH_AFRICA;
    private static final String SWEDEN;
    private static final String SWITZERLAND;
    private static final String TAG;
    private static final String TAIWAN;
    private static final String THAILAND;
    private static final String TURKEY;
    private static final String UNITED_ARAB_EMIRATES;
    private static final String UNITED_KINGDOM;
    private static final String UNITED_REPUBLIC_OF_TANZANIA;
    private static final String VIETNAM;

    /**
     * Within this table every code and every MCC is unique, so each lookup below can match at most
     * one entry.
     */
    public enum COUNTRY {
        /**
         * NONE and OTHER are sentinels whose MCCs are negative.
         */
        NONE("NONE", -1),
        OTHER("OTHER", -2),
        China("CN", 460),
        HongKong("HK", 454),
        Macao("MO", 455),
        TaiWan("TW", 466),
        Thailand("TH", 520),
        India("IN", 404),
        Indonesia("ID", 510),
        Brazil("BR", 724),
        Japan("JP", 440),
        Korea_KR("KR", 450),
        Korea_KP("KP", 467),
        UnitedStates("US", 310),
        Canada("CA", 302),
        Australia("AU", 505),
        Malaysia("MY", 502),
        Singapore("SG", 525),
        Mongolia("MN", 428),
        Philippines("PH", 515),
        VietNam("VN", 452),
        Lao("LA", 457),
        Cambodia("KH", 456),
        Myanmar("MM", 414),
        BruneiDarussalam("BN", 528),
        TimorLeste("TL", 514);
        
        private final String code;
        private final int mcc;

        private COUNTRY(String code, int mcc) {
            this.code = code;
            this.mcc = mcc;
        }

        /**
         * Returns a new array of 26 codes in declaration order, including the sentinel codes
         * "NONE" and "OTHER".
         */
        public static String[] getAllCountryCode() {
            String[] codes = new String[values().length];
            int index = 0;
            for (COUNTRY country : values()) {
                codes[index] = country.code;
                index++;
            }
            return codes;
        }

        /**
         * Matching is exact and case-sensitive: "HK" gives HongKong, "hk" gives OTHER, and a null
         * or empty code gives NONE.
         */
        public static COUNTRY getCountryByCode(@Nullable String code) {
            COUNTRY country = null;
            if (TextUtils.isEmpty(code)) {
                return NONE;
            }
            // The scan runs in declaration order and stops at the first match.
            for (COUNTRY candidate : values()) {
                if (candidate.code.equals(code)) {
                    country = candidate;
                    break;
                }
            }
            // Any non-empty code missing from the table falls back to OTHER instead of returning
            // null.
            if (country == null) {
                country = OTHER;
            }
            return country;
        }

        /**
         * For example, 454 gives HongKong, 310 gives UnitedStates and 999 gives OTHER.
         */
        public static COUNTRY getCountryByMCC(int mcc) {
            // Every negative value returns NONE here, including -2, so OTHER is reached only
            // through the fallback below.
            if (mcc < 0) {
                return NONE;
            }
            COUNTRY country = null;
            for (COUNTRY candidate : values()) {
                if (candidate.mcc == mcc) {
                    country = candidate;
                    break;
                }
            }
            if (country == null) {
                country = OTHER;
            }
            return country;
        }

        public String getCode() {
            return this.code;
        }

        /**
         * Builds the text with StringFormatter from the "COUNTRY{code='" prefix, then the code, a
         * quote, the mcc label, the mcc value and a closing brace.
         */
        @Override
        public String toString() {
            StringBuilder builder = StringFormatter.builderOf("COUNTRY{code='");
            StringFormatter.append(builder, this.code, '\'', ", mcc=");
            return StringFormatter.appendAndToString(builder, this.mcc, '}');
        }
    }

    static {
        // AMERICAS and REST_OF_WORLD both receive "USD".
        TAG = "RegionUtils";
        AMERICAS = "USD";
        CHINA_MAINLAND = "CNY";
        HONG_KONG = "HKD";
        TAIWAN = "TWD";
        JAPAN = "JPY";
        REPUBLIC_OF_KOREA = "KRW";
        SINGAPORE = "SGD";
        MALAYSIA = "MYR";
        SWITZERLAND = "CHF";
        AUSTRALIA = "AUD";
        NEW_ZEALAND = "NZD";
        EURO_ZONE = "EUR";
        SWEDEN = "SEK";
        DENMARK = "DKK";
        NORWAY = "NOK";
        UNITED_KINGDOM = "GBP";
        THAILAND = "THB";
        INDONESIA = "IDR";
        TURKEY = "TRY";
        RUSSIA = "RUB";
        CHILE = "CLP";
        CANADA = "CAD";
        MEXICO = "MXN";
        BRAZIL = "BRL";
        UNITED_REPUBLIC_OF_TANZANIA = "TZS";
        EGYPT = "EGP";
        NIGERIA = "NGN";
        PAKISTAN = "PKR";
        SOUTH_AFRICA = "ZAR";
        SAUDI_ARABIA = "SAR";
        UNITED_ARAB_EMIRATES = "AED";
        QATAR = "QAR";
        ISRAEL = "ILS";
        CZECH_REPUBLIC = "CZK";
        HUNGARY = "HUF";
        POLAND = "PLN";
        ROMANIA = "RON";
        VIETNAM = "VND";
        PHILIPPINES = "PHP";
        INDIA = "INR";
        REST_OF_WORLD = "USD";
        PERU = "PEN";
        CROATIA = "HRK";
        COLOMBIA = "COP";
        BULGARIA = "BGN";
        KAZAKHSTAN = "KZT";
    }

    /**
     * These private helpers delegate straight to the lookups on COUNTRY.
     */
    private static COUNTRY convertTo(@Nullable String code) {
        return COUNTRY.getCountryByCode(code);
    }

    private COUNTRY getCountryByMcc(int mcc) {
        return COUNTRY.getCountryByMCC(mcc);
    }

    private COUNTRY getCountryByRemote() {
        return convertTo("");
    }

    /**
     * Returns COUNTRY.China on every call; no code or MCC lookup is performed.
     */
    public COUNTRY countryCode() {
        return COUNTRY.China;
    }
}
