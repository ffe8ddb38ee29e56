/*
 * Starts WeChat sign-in through the WeChat Open SDK. initWechat must run first to create and
 * register the API object. After that, login shows a toast if WeChat is not installed, or
 * otherwise sends an authorization request.
 */
package app.keyboard.handler;

import android.content.Context;
import android.widget.Toast;

import app.misc.util.AppUtils3;

import app.toast2.ToastHelper;

import com.renvozo.secret.MtSecret;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.milera.account.R;

public final class WechatLogin implements LoginHandler {

    public IWXAPI wxApi;

    @Override
    public void login() {
        // Before initWechat has run, login does nothing.
        if (wxApi == null) {
            return;
        }
        if (wxApi != null) {
            if (!wxApi.isWXAppInstalled()) {
                ToastHelper.showOnMain(false, AppUtils3.getString2(R.string.account_login_third_wechat_not_install), Toast.LENGTH_SHORT);
                return;
            }
            SendAuth.Req req = new SendAuth.Req();
            // Asks for user-profile scope; the state value comes back with the authorization
            // response so it can be matched.
            req.scope = "snsapi_userinfo";
            req.state = "app_login";
            wxApi.sendReq(req);
        }
    }

    public void initWechat(Context context) {
        // The app id is read from resources and passed through MtSecret; that same value is used
        // both to create and to register the API.
        String wechatAppId = MtSecret.ToolMtEncode(AppUtils3.getString2(R.string.account_wechat_app_id), false);

        wxApi = WXAPIFactory.createWXAPI(context, wechatAppId);

        if (wxApi != null) {
            wxApi.registerApp(wechatAppId);
        }
    }
}
