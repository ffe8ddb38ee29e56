/*
 * Forwards each share outcome to an optional second receiver while keeping the base receiver's own
 * handling. Each of the eighteen overrides covers success, failure or cancel for one of six share
 * targets. Each one first calls the superclass method and then, if setWrapper has stored a
 * receiver, invokes the same method on it. With no receiver stored, the class behaves like its
 * superclass. The target can be swapped or cleared at any time through setWrapper.
 */
package com.milera.community.lang;

import com.milera.inkstone.ext.share.process.ProcessShareHelper;

public class ProcessShareResultReceiverWrapper extends ProcessShareHelper.SimpleShareResultReceiver {

    /**
     * Target for forwarded callbacks. Null means events stop at the superclass, and every override
     * checks for null before forwarding.
     */
    private ProcessShareHelper.ShareResultReceiver mWrapper;

    /**
     * Replaces any earlier target rather than adding to it, so only one receiver is notified;
     * passing null turns forwarding off.
     */
    public void setWrapper(ProcessShareHelper.ShareResultReceiver wrapper) {
        mWrapper = wrapper;
    }

    @Override
    public void onQQShareSuccess() {
        // Superclass handling runs before the wrapper, so the wrapper sees each event after the
        // base behaviour; the same order holds in every override below.
        super.onQQShareSuccess();
        if (mWrapper != null) {
            // The null check makes forwarding optional; without it, a wrapper with no target would
            // throw on its first callback.
            mWrapper.onQQShareSuccess();
        }
    }

    @Override
    public void onQQShareFail() {
        super.onQQShareFail();
        if (mWrapper != null) {
            mWrapper.onQQShareFail();
        }
    }

    @Override
    public void onQQShareCancel() {
        super.onQQShareCancel();
        if (mWrapper != null) {
            mWrapper.onQQShareCancel();
        }
    }

    @Override
    public void onQzoneShareSuccess() {
        super.onQzoneShareSuccess();
        if (mWrapper != null) {
            mWrapper.onQzoneShareSuccess();
        }
    }

    @Override
    public void onQzoneShareFail() {
        super.onQzoneShareFail();
        if (mWrapper != null) {
            mWrapper.onQzoneShareFail();
        }
    }

    @Override
    public void onQzoneShareCancel() {
        super.onQzoneShareCancel();
        if (mWrapper != null) {
            mWrapper.onQzoneShareCancel();
        }
    }

    @Override
    public void onWeixinShareSuccess() {
        super.onWeixinShareSuccess();
        if (mWrapper != null) {
            mWrapper.onWeixinShareSuccess();
        }
    }

    @Override
    public void onWeixinShareFail() {
        super.onWeixinShareFail();
        if (mWrapper != null) {
            mWrapper.onWeixinShareFail();
        }
    }

    @Override
    public void onWeixinShareCancel() {
        super.onWeixinShareCancel();
        if (mWrapper != null) {
            mWrapper.onWeixinShareCancel();
        }
    }

    @Override
    public void onWeixinTimelineShareSuccess() {
        super.onWeixinTimelineShareSuccess();
        if (mWrapper != null) {
            mWrapper.onWeixinTimelineShareSuccess();
        }
    }

    @Override
    public void onWeixinTimelineShareFail() {
        super.onWeixinTimelineShareFail();
        if (mWrapper != null) {
            mWrapper.onWeixinTimelineShareFail();
        }
    }

    @Override
    public void onWeixinTimelineShareCancel() {
        super.onWeixinTimelineShareCancel();
        if (mWrapper != null) {
            mWrapper.onWeixinTimelineShareCancel();
        }
    }

    @Override
    public void onWeixinMiniprogrameShareSuccess() {
        super.onWeixinMiniprogrameShareSuccess();
        if (mWrapper != null) {
            mWrapper.onWeixinMiniprogrameShareSuccess();
        }
    }

    @Override
    public void onWeixinMiniprogrameShareFail() {
        super.onWeixinMiniprogrameShareFail();
        if (mWrapper != null) {
            mWrapper.onWeixinMiniprogrameShareFail();
        }
    }

    @Override
    public void onWeixinMiniprogrameShareCancel() {
        super.onWeixinMiniprogrameShareCancel();
        if (mWrapper != null) {
            mWrapper.onWeixinMiniprogrameShareCancel();
        }
    }

    @Override
    public void onWeiboShareSuccess() {
        super.onWeiboShareSuccess();
        if (mWrapper != null) {
            mWrapper.onWeiboShareSuccess();
        }
    }

    @Override
    public void onWeiboShareFail() {
        super.onWeiboShareFail();
        if (mWrapper != null) {
            mWrapper.onWeiboShareFail();
        }
    }

    @Override
    public void onWeiboShareCancel() {
        super.onWeiboShareCancel();
        if (mWrapper != null) {
            mWrapper.onWeiboShareCancel();
        }
    }
}
