// Stand-in for the CSJ (Pangle) ad SDK, com.bytedance.sdk.openadsdk, which no registry here serves:
// the members the app calls. No ad network is reachable, so every splash load reports no fill and
// no ad is ever shown.
package com.bytedance.sdk.openadsdk;

/** What the SDK may read from the device; the app overrides it for privacy. */
public abstract class TTCustomController {

    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }
}
