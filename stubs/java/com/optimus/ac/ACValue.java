// Stands in for the vendor's server configuration (com.optimus.ac.ACValue): the APM stat and
// strategy URLs and the default upload key of the maker's analytics server, which can't be had
// and must not be reached. Every value answers "", which the APM Constants read as "not
// configured", so no APM report leaves the machine.
package com.optimus.ac;

public final class ACValue {

    private ACValue() {
    }

    public static String getStatUrl(boolean isInternalTest) {
        return "";
    }

    public static String getDefaultUploadKey(boolean isInternalTest) {
        return "";
    }

    public static String getStrategyUrl(boolean isInternalTest) {
        return "";
    }
}
