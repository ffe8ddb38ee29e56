// Stand-in for the Alimama (MMU) ad SDK: the SDK is not served. A request for feed ads fails at once
// (no ad network here), so the app goes on without an ad.
package com.alimama.mobile.sdk;

import com.alimama.mobile.sdk.config.MMUFeedProperties;

public class MMUSDK {
    public static final int ERROR_NO_AD = -1;

    public void attach(MMUFeedProperties properties) {
        if (properties.getMMUFeedListener() != null) {
            properties.getMMUFeedListener().onRequestFeedAdFail(properties.getSlotId(), ERROR_NO_AD);
        }
    }
}
