/*
 * Lists three mobile carriers, each holding a short lowercase code, and turns a constant or a raw
 * code into a reporting label. Only CUCC gets a label that differs from its code.
 */
package com.milera.account.utils;

import androidx.annotation.NonNull;

/**
 * 移动运营商
 */
public enum MobileOperator {

    /**
     * 中国电信
     */
    CTCC("ctcc"),

    /**
     * 中国联通
     */
    CUCC("cucc"),

    /**
     * 中国移动
     */
    CMCC("cmcc");

    private final String operatorName;

    MobileOperator(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getOperatorName() {
        return operatorName;
    }

    /**
     * A null operator falls through every check and yields "unknown".
     */
    @NonNull
    public static String getStaticsOperatorName(MobileOperator operator) {
        if (CMCC == operator) {
            return "cmcc";
        }else if (CUCC == operator) {
            return "official_cucc";
        }else if (CTCC == operator) {
            return "ctcc";
        }else {
            return "unknown";
        }
    }

    /**
     * Known codes go through the constant lookup, so "cucc" gives "official_cucc". Null gives
     * "unknown", and any other string, such as "abc", comes back unchanged.
     */
    @NonNull
    public static String getStaticsOperatorName(String operatorName) {
        if (operatorName == null) {
            return "unknown";
        }else if (CMCC.getOperatorName().equals(operatorName)) {
            return getStaticsOperatorName(CMCC);
        }else if (CUCC.getOperatorName().equals(operatorName)) {
            return getStaticsOperatorName(CUCC);
        }else if (CTCC.getOperatorName().equals(operatorName)) {
            return getStaticsOperatorName(CTCC);
        }else {
            return operatorName;
        }
    }

    public String getStaticsOperatorName() {
        return getStaticsOperatorName(this);
    }

}
