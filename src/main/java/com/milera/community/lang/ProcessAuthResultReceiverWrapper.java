/*
 * Forwards QQ, Weixin and Weibo authorization results to an optional delegate. Each callback first
 * runs the base SimpleAuthResultReceiver handling, then passes the same event and info on to the
 * receiver set through setWrapper. With no delegate set, events get only the base handling. The
 * delegate can be swapped, or cleared with null, at any time, and the change applies from the next
 * callback.
 */
package com.milera.community.lang;

import com.milera.inkstone.ext.share.process.ProcessShareHelper;
import com.milera.inkstone.ext.share.process.entity.QQAuthInfo;
import com.milera.inkstone.ext.share.process.entity.WeiboAuthInfo;
import com.milera.inkstone.ext.share.process.entity.WeixinAuthInfo;

public class ProcessAuthResultReceiverWrapper extends ProcessShareHelper.SimpleAuthResultReceiver {

    /**
     * Delegate that receives each forwarded event; null turns forwarding off.
     */
    private ProcessShareHelper.AuthResultReceiver wrapper;

    public void setWrapper(ProcessShareHelper.AuthResultReceiver wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onQQAuthSuccess(QQAuthInfo info) {
        // Base handling runs before forwarding, so the delegate always sees an event after the
        // superclass has processed it.
        super.onQQAuthSuccess(info);
        if (wrapper != null) {
            wrapper.onQQAuthSuccess(info);
        }
    }

    @Override
    public void onQQAuthFail() {
        super.onQQAuthFail();
        if (wrapper != null) {
            wrapper.onQQAuthFail();
        }
    }

    @Override
    public void onQQAuthCancel() {
        super.onQQAuthCancel();
        if (wrapper != null) {
            wrapper.onQQAuthCancel();
        }
    }

    @Override
    public void onWeixinAuthSuccess(WeixinAuthInfo info) {
        super.onWeixinAuthSuccess(info);
        if (wrapper != null) {
            wrapper.onWeixinAuthSuccess(info);
        }
    }

    @Override
    public void onWeixinAuthFail() {
        super.onWeixinAuthFail();
        if (wrapper != null) {
            wrapper.onWeixinAuthFail();
        }
    }

    @Override
    public void onWeixinAuthCancel() {
        super.onWeixinAuthCancel();
        if (wrapper != null) {
            wrapper.onWeixinAuthCancel();
        }
    }

    @Override
    public void onWeiboAuthSuccess(WeiboAuthInfo info) {
        super.onWeiboAuthSuccess(info);
        if (wrapper != null) {
            wrapper.onWeiboAuthSuccess(info);
        }
    }

    @Override
    public void onWeiboAuthFail() {
        super.onWeiboAuthFail();
        if (wrapper != null) {
            wrapper.onWeiboAuthFail();
        }
    }

    @Override
    public void onWeiboAuthCancel() {
        super.onWeiboAuthCancel();
        if (wrapper != null) {
            wrapper.onWeiboAuthCancel();
        }
    }

}
