// Stand-in for the CSJ (Pangle) ad SDK, com.bytedance.sdk.openadsdk, which no registry here serves:
// the members the app calls. No ad network is reachable, so every splash load reports no fill and
// no ad is ever shown.
package com.bytedance.sdk.openadsdk;

/** Why a load or render failed. */
public final class CSJAdError {

    private final int code;
    private final String msg;

    public CSJAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
