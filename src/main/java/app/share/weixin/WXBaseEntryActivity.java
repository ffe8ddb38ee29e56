/*
 * Receives WeChat SDK callbacks in a short-lived activity. onCreate builds the IWXAPI from the app
 * key in the Weixin platform config and lets it dispatch the launching intent back to this
 * handler. onNewIntent repeats the dispatch for intents delivered to an existing instance. onResp
 * posts a LoginCodeEvent for accepted "app_login" auth responses. It then broadcasts the result to
 * this app's own package for every response type and finishes the activity. The api field set in
 * onCreate is shared with onNewIntent, so onCreate must run first.
 */
package app.share.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import account.events.types.LoginCodeEvent;
import app.utils.SdkUtilsKt;

import com.blankj.utilcode.util.LogUtils;
import com.renvozo.libmtsns.Weixin.PlatformWeixin;
import com.renvozo.libmtsns.Weixin.PlatformWeixinConfig;
import com.renvozo.libmtsns.framwork.util.SNSLog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.milera.account.bean.AccountLoginMethod;

public abstract class WXBaseEntryActivity extends Activity implements IWXAPIEventHandler {

    // IWXAPI 是第三方app和微信通信的openapi接口
    public IWXAPI api;

    /**
     * Runs for every response, whatever its type or error code. Only an auth response with errCode
     * 0 can post a login event, and every branch ends in the same broadcast and finish.
     */
    @Override
    public void onResp(BaseResp resp) {
        SNSLog.c("WXBaseEntryActivity onResp");
        LogUtils.dTag("WXEntryActivity", "wxResponse respType: " + resp.getType());
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            // mini program responses are not handled further
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp instanceof SendAuth.Resp) {
            LogUtils.dTag("WXEntryActivity", "response --> errorCode: " + resp.errCode);
            if (0 == resp.errCode) {               // 用户同意
                SendAuth.Resp sendResp = (SendAuth.Resp) resp;
                LogUtils.dTag("WXEntryActivity", "sendResp --> state: " + sendResp.state + ", errorCode: " + resp.errCode + ", code: " + sendResp.code);
                // The state value is chosen by whoever sent the auth request. Only "app_login"
                // leads to a login event, and any other state is only broadcast.
                if (sendResp.state.equals("app_login")) {
                    String code = sendResp.code;
                    // A null or empty code posts no event, but it is still placed in the broadcast
                    // below.
                    if (!TextUtils.isEmpty(code)) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new LoginCodeEvent(AccountLoginMethod.THIRD_WECHAT, code));
                    }
                }
            }

        }
        // The broadcast is sent for every response, including failures and mini program launches,
        // so listeners see errCode, transaction and package even when no login event was posted.
        Intent intent = new Intent("com.renvozo.libmtsns.Weixin.MessageFilter");
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        intent.putExtra("errCode", resp.errCode);
        intent.putExtra("transation", resp.transaction);
        intent.putExtra("package", SdkUtilsKt.getAppPackageName(this));
        // The authCode extra is added only for COMMAND_SENDAUTH responses, so receivers get no
        // authCode for other types.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            intent.putExtra("authCode", ((SendAuth.Resp) resp).code);
        }
        sendBroadcast(intent);
        // The activity is closed after each response it handles.
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SNSLog.c("WXBaseEntryActivity onCreate");
        super.onCreate(savedInstanceState);
        // An empty layout is used as content, so the activity shows no UI of its own.
        RelativeLayout view = new RelativeLayout(this);
        this.setContentView(view);
        // IWXAPI 是第三方app和微信通信的openapi接口
        PlatformWeixinConfig weixinConfig = (PlatformWeixinConfig) SdkUtilsKt.findPlatformConfig(this, PlatformWeixin.class);
        // Passing false as the last argument turns off the SDK's signature check. The app key
        // comes from the PlatformWeixin config found for this context.
        api = WXAPIFactory.createWXAPI(this, weixinConfig.getAppKey(), false);

        try {
            // handleIntent dispatches the SDK's result to onResp on this object. Exceptions are
            // printed and not rethrown.
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SNSLog.c("WXBaseEntryActivity onNewIntent");
        // Replaces the stored intent so a later getIntent returns this newest one, not the one
        // that started the activity.
        setIntent(intent);
        try {
            // Uses the api built in onCreate; a new intent reuses it instead of creating another.
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
