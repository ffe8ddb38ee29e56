// Stand-in for the Alimama (MMU) ad SDK's feed listener: the SDK is not served.
package com.alimama.listener;

import com.alimama.config.MMUAdInfo;

import java.util.List;

public interface MMUFeedListener {
    void onRequestFeedAdSuccess(String adSlotId, List<MMUAdInfo> list);

    void onRequestFeedAdFail(String adSlotId, int errorCode);

    void onClicked(String adSlotId);
}
