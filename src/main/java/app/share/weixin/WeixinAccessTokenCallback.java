/*
 * Handles the HTTP reply that should carry access_token, expires_in, openid and refresh_token. On
 * success it stores the token, openid and refresh token, each passed through encryptWithSecret, in
 * the "com_weixin_sdk_android" SecurePreferences, then reports 0. Every report uses 3005 through
 * the platform: -1005 for an HTTP error, -1006 for an empty or unreadable body, and the server's
 * errcode and errmsg otherwise. Both callbacks return early without reporting when
 * platform.isContextEffect() is false.
 */
package app.share.weixin;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import app.utils.SdkUtilsKt;
import app.http.listener.HttpCallback;
import app.prefs.SecurePreferences;
import app.share.ShareResultMessage;

import com.renvozo.libmtsns.Weixin.PlatformWeixin;
import com.renvozo.libmtsns.framwork.util.SNSLog;

import org.json.JSONObject;

public class WeixinAccessTokenCallback extends HttpCallback {

    public final PlatformWeixin platform;
    /**
     * Optional progress dialog. It may be null, and it is dismissed on both the error path and the
     * response path.
     */
    public final Dialog dialog;

    public WeixinAccessTokenCallback(final PlatformWeixin platform, final Dialog dialog) {
        this.platform = platform;
        this.dialog = dialog;
    }

    @Override
    public void onError(String uri, long id, int statusCode, Exception e) {
        // Returns before dismissing the dialog or reporting, so nothing is delivered while this
        // check fails.
        if (!platform.isContextEffect()) {
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        // A transport or HTTP failure is always reported as -1005, whatever the status code.
        platform.callbackStatusOnUI(3005, ShareResultMessage.fromErrorCode(platform.getContext(), -1005));
    }

    @Override
    public boolean onResponse(String uri, long id, String result) {
        SNSLog.a("doRealAccesstokenByCode: response received");
        if (!platform.isContextEffect()) {
            return false;
        }
        if (dialog != null) {
            dialog.dismiss();
        }

        // A null or empty body is reported as -1006 and returns false.
        if (TextUtils.isEmpty(result)) {
            platform.callbackStatusOnUI(3005, ShareResultMessage.fromErrorCode(platform.getContext(), -1006));
            return false;
        }

        try {
            JSONObject jsonObject = new JSONObject(result);
            // Whether the body has access_token decides the path. Without it, the body must have
            // errcode and errmsg; if either is missing, getInt or getString throws and the catch
            // reports -1006.
            if (jsonObject.has("access_token")) {
                String token = jsonObject.getString("access_token");
                // All four fields are read before any write. If expires_in or openid is missing,
                // the catch reports -1006 and nothing is stored.
                final int expiresIn = jsonObject.getInt("expires_in");
                final String saveOpenId = jsonObject.getString("openid");
                final String refreshToken = jsonObject.getString("refresh_token");

                {
                    // Each block opens its own preferences and commits one key. If a later block
                    // throws, the keys already committed stay written while the catch still
                    // reports -1006.
                    SecurePreferences sharedPrefs = new SecurePreferences(platform.getContext(), "com_weixin_sdk_android", Context.MODE_APPEND);
                    SecurePreferences.SecureEditor securityEditor = sharedPrefs.new SecureEditor();
                    securityEditor.delegate.putString("token", SdkUtilsKt.encryptWithSecret(token, true));
                    securityEditor.commit();
                }

                {
                    SecurePreferences sharedPrefs = new SecurePreferences(platform.getContext(), "com_weixin_sdk_android", Context.MODE_APPEND);
                    SecurePreferences.SecureEditor securityEditor = sharedPrefs.new SecureEditor();
                    securityEditor.delegate.putString("open_id", SdkUtilsKt.encryptWithSecret(saveOpenId, true));
                    securityEditor.commit();
                }

                {
                    SecurePreferences sharedPrefs = new SecurePreferences(platform.getContext(), "com_weixin_sdk_android", Context.MODE_APPEND);
                    SecurePreferences.SecureEditor securityEditor = sharedPrefs.new SecureEditor();
                    securityEditor.delegate.putString("refresh_token", SdkUtilsKt.encryptWithSecret(refreshToken, true));
                    securityEditor.commit();
                }

                // Here expires_in is only logged and not stored.
                SNSLog.a("doRealAccesstokenByCode: -expiresIn" + expiresIn + " saveOpenId:" + saveOpenId);

                // Success is reported only after all three commits have run.
                platform.callbackStatusOnUI(3005, ShareResultMessage.fromErrorCode(platform.getContext(), 0));
                return true;

            } else {

                // For example, the body {"errcode":5,"errmsg":"x"} is reported as
                // ShareResultMessage(5, "x") and returns false.
                int errcode = jsonObject.getInt("errcode");
                String errmsg = jsonObject.getString("errmsg");
                SNSLog.a("doRealAccesstokenByCode:" + errcode + " -expiresIn" + errmsg);
                platform.callbackStatusOnUI(3005, new ShareResultMessage(errcode, errmsg));
                return false;
            }

        } catch (Exception e) {
            // Any exception, including a malformed body or a failure in encryption or storage, is
            // reported as -1006.
            e.printStackTrace();
            SNSLog.b(e.getMessage());
            platform.callbackStatusOnUI(3005, ShareResultMessage.fromErrorCode(platform.getContext(), -1006));
            return false;
        }
    }

}
