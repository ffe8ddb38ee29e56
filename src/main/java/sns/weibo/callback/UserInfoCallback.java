/*
 * Handles a user-info reply under action code 2004. A reply with screen_name is parsed by
 * SdkUtilsKt.parseWeiboUserInfo. The raw body and the current time are then saved to a
 * SecurePreferences store, and only after that save succeeds does the listener get code 0 with the
 * parsed object. A reply without screen_name reports the message mapped from error_code, and
 * onError reports -1005.
 */
package sns.weibo.callback;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.http.listener.HttpCallback;
import app.prefs.SecurePreferences;
import app.share.ShareResultMessage;
import app.utils.SdkUtilsKt;
import com.renvozo.libmtsns.SinaWeibo.PlatformSinaWeibo;
import sns.auth.data.AuthInfo2;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoCallback extends HttpCallback {
    public final PlatformSinaWeibo weibo;
    public final PlatformSinaWeibo.UserInfoParams listener;

    public UserInfoCallback(PlatformSinaWeibo weibo, PlatformSinaWeibo.UserInfoParams listener) {
        this.weibo = weibo;
        this.listener = listener;
    }

    @Override
    public boolean onResponse(String url, long id, String response) {
        if (!weibo.isContextEffect()) {
            return false;
        }
        // TextUtils.isEmpty covers both null and an empty string. Either one goes straight to the
        // -1006 callback.
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject resp = new JSONObject(response);
                if (resp.has("screen_name")) {
                    AuthInfo2 token = SdkUtilsKt.parseWeiboUserInfo(response);
                    // A null parse result skips the save and falls through to the -1006 callback,
                    // even though the JSON itself was valid.
                    if (token != null) {
                        Activity context = weibo.getContext();
                        SharedPreferences.Editor editor =
                                new SecurePreferences(context, "com_weibo_sdk_android", Context.MODE_PRIVATE).edit();
                        editor.putString("user_info", response);
                        editor.putLong("USERINFO_UPDATE_TIME", System.currentTimeMillis());
                        // commit writes synchronously and reports whether it succeeded. If it
                        // returns false, no success is sent and control falls through to the -1006
                        // callback.
                        if (editor.commit()) {
                            weibo.callbackStatusOnUI(2004,
                                    ShareResultMessage.fromErrorCode(weibo.getContext(), 0),
                                    listener.lPlatformActionListener, token);
                            return true;
                        }
                    }
                } else {
                    // A missing error_code reads as 0 and is still mapped through
                    // getErrorInfoByCode.
                    int errorCode = resp.optInt("error_code");
                    ShareResultMessage message = weibo.getErrorInfoByCode(errorCode);
                    weibo.callbackStatusOnUI(2004, message, listener.lPlatformActionListener);
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //response为空,或者解析response异常
        ShareResultMessage message =
                ShareResultMessage.fromErrorCode(weibo.getContext(), -1006);
        weibo.callbackStatusOnUI(2004, message, listener.lPlatformActionListener);

        return false;
    }

    @Override
    public void onError(String url, long id, int code, Exception e) {
        if (!weibo.isContextEffect()) {
            return;
        }
        ShareResultMessage message = ShareResultMessage.fromErrorCode(weibo.getContext(),
                -1005);
        weibo.callbackStatusOnUI(2004, message, listener.lPlatformActionListener);
    }
}
