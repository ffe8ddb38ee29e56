// Stand-in for the CSJ (Pangle) ad SDK, com.bytedance.sdk.openadsdk, which no registry here serves:
// the members the app calls. No ad network is reachable, so every splash load reports no fill and
// no ad is ever shown.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    UNKNOWN, PRELOAD, LOAD
}
