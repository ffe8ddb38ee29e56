// Stands in for the vendor's server configuration (com.optimus.ac.ACValue): the addresses of the
// APM server (stat upload, sampling strategy) and the default file upload key. The maker's server
// can't be had: the stat address is the stand-in server's APM collector on the host the app's
// settings name (`host`, which standin.server.AppHosts points at the server, as tests and the start
// command do); unset, it answers "" (not configured) and no APM report leaves the machine. The
// upload key is the module under which the stand-in's upload service (/upload/policy) takes the
// APM's files ("apm", "" while unset); the stand-in has no sampling strategy ("").
package com.optimus.ac;

public final class ACValue {

    /** Scheme and authority of the APM server, no trailing slash; null until a setting names it. */
    public static volatile String host;

    private ACValue() {
    }

    public static String getStatUrl(boolean isInternalTest) {
        String base = host;
        return base == null ? "" : base + "/apm/upload";
    }

    public static String getDefaultUploadKey(boolean isInternalTest) {
        return host == null ? "" : "apm";
    }

    public static String getStrategyUrl(boolean isInternalTest) {
        return "";
    }
}
