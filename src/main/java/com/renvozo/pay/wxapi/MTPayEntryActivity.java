/*
 * Handles the result callback that the WeChat open SDK delivers to this activity. onCreate, and
 * onNewIntent for any later intent, pass the intent to an IWXAPI built by WxApiHolder, which then
 * calls back onReq or onResp on this same object. onResp turns a pay response into a
 * PayResultEvent, posts it through CommonUtils.postPayEvent and closes the activity.
 */
package com.renvozo.pay.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.pay.CommonUtils;
import mtpay.util.PayLog;
import mtpay.util.WxApiHolder;

import com.renvozo.pay.event.PayResultEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class MTPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set in onCreate; onNewIntent uses it without a null check, so it relies on onCreate having
     * run first.
     */
    public IWXAPI wxApi;

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses produce an event; other response types skip the switch but still
        // reach finish below.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayResultEvent event;
            // The first event argument is 20 for ERR_OK, 22 for user cancel and 21 for every other
            // code. Only auth denied and send failed pass a third value, 25 and 23. Each message
            // embeds the raw errCode and errStr after a fixed label.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    event = new PayResultEvent(20, "errCode=" + resp.errCode + ",errStr=success_" + resp.errStr);
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    event = new PayResultEvent(21, "errCode=" + resp.errCode + ",errStr=auth error_" + resp.errStr, 25);
                    break;
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    event = new PayResultEvent(21, "errCode=" + resp.errCode + ",errStr=wxpay connect error_" + resp.errStr, 23);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    event = new PayResultEvent(22, "errCode=" + resp.errCode + ",errStr=cancel_" + resp.errStr);
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    event = new PayResultEvent(21, "errCode=" + resp.errCode + ",errStr=pay fail_" + resp.errStr);
                    break;
                // ERR_UNSUPPORT and ERR_BAN fall through to default, so they are reported the same
                // way as any unknown code.
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                case BaseResp.ErrCode.ERR_BAN:
                default:
                    event = new PayResultEvent(21, "errCode=" + resp.errCode + ",errStr=default_" + resp.errStr);
                    break;
            }
            CommonUtils.postPayEvent(event);
        }
        if (PayLog.enabled) {
            PayLog.debug("---------------step5 支付结束---------------");
        }
        // Runs after every callback, not only pay results, so the activity never stays open once a
        // response arrives.
        MTPayEntryActivity.this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WxApiHolder.createWxApi(this);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one rather than the launch
        // intent.
        setIntent(intent);
        Log.d("WXPayEntryActivity", "MTPayEntryActivity onNewIntent");
        wxApi.handleIntent(intent, this);
    }
}
