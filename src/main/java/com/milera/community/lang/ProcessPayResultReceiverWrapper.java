/*
 * Forwards Weixin payment success, failure and cancel events to an optional delegate after the
 * base SimplePayResultReceiver handling runs. With a null delegate, only the base handling
 * happens.
 */
package com.milera.community.lang;

import com.milera.inkstone.ext.share.process.ProcessShareHelper;

public class ProcessPayResultReceiverWrapper extends ProcessShareHelper.SimplePayResultReceiver {

    /**
     * Set through setWrapper; it can be replaced or cleared between callbacks.
     */
    private ProcessShareHelper.PayResultReceiver wrapper;

    public void setWrapper(ProcessShareHelper.PayResultReceiver wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onWeixinPaySucess() {
        super.onWeixinPaySucess();
        if (wrapper != null) {
            wrapper.onWeixinPaySucess();
        }
    }

    @Override
    public void onWeixinPayFail() {
        super.onWeixinPayFail();
        if (wrapper != null) {
            wrapper.onWeixinPayFail();
        }
    }

    @Override
    public void onWeixinPayCancel() {
        super.onWeixinPayCancel();
        if (wrapper != null) {
            wrapper.onWeixinPayCancel();
        }
    }

}
