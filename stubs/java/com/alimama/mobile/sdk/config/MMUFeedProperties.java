// Stand-in for the Alimama (MMU) ad SDK's feed request: the SDK is not served.
package com.alimama.mobile.sdk.config;

import android.app.Activity;

import com.alimama.listener.MMUFeedListener;

public class MMUFeedProperties extends MmuProperties {
    private final String mSlotId;
    private MMUFeedListener mListener;
    private ACCT mAcct;
    private int mReqCount;

    public MMUFeedProperties(Activity activity, String slotId) {
        mSlotId = slotId;
    }

    public String getSlotId() {
        return mSlotId;
    }

    public void setMMUFeedListener(MMUFeedListener listener) {
        mListener = listener;
    }

    public MMUFeedListener getMMUFeedListener() {
        return mListener;
    }

    public void setAcct(ACCT acct) {
        mAcct = acct;
    }

    public void setReqCount(int count) {
        mReqCount = count;
    }
}
