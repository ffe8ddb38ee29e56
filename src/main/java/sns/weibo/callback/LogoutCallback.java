/*
 * Handles the reply of a revoke-authorization request under action code 2002. If the result field
 * equals true, in any letter case, the stored token is cleared and success is reported with the
 * logout-success string. Any other reply that parses reports the message mapped from error_code,
 * and an empty or unparseable body reports -1006. onError builds its own -1003 message with the
 * logout-failed string.
 */
package sns.weibo.callback;

import android.text.TextUtils;

import app.http.listener.HttpCallback;
import app.share.ShareResultMessage;
import app.utils.SdkUtilsKt;
import com.renvozo.libmtsns.SinaWeibo.PlatformSinaWeibo;
import com.renvozo.libmtsns.SinaWeibo.R;
import com.renvozo.libmtsns.framwork.util.SNSLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutCallback extends HttpCallback {
    public final PlatformSinaWeibo weibo;
    public final PlatformSinaWeibo.RevokeAuthParams listener;

    public LogoutCallback(PlatformSinaWeibo weibo, PlatformSinaWeibo.RevokeAuthParams listener) {
        this.weibo = weibo;
        this.listener = listener;
    }

    @Override
    public boolean onResponse(String url, long id, String response) {
        // The raw reply is logged before the context check, so it is logged even when no callback
        // follows.
        SNSLog.debug("taskCallback:" + response);
        if (!weibo.isContextEffect())
            return false;

        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject resp = new JSONObject(response);

                //成功
                String result = resp.optString("result");
                SNSLog.debug("value " + result);
                if ("true".equalsIgnoreCase(result)) {
                    // The token is cleared before the callback, so the listener runs after the
                    // stored token is gone.
                    SdkUtilsKt.clearWeiboToken(weibo.getContext());
                    ShareResultMessage message = new ShareResultMessage(
                            0,
                            weibo.getContext().getString(R.string.weibosdk_demo_logout_success));
                    weibo.callbackStatusOnUI(2002, message, listener.lPlatformActionListener);
                    return true;
                } else {
                    // A missing result reads as an empty string and ends up in this branch. A
                    // missing error_code reads as 0 and is still passed to getErrorInfoByCode.
                    int errorCode = resp.optInt("error_code");
                    ShareResultMessage message = weibo.getErrorInfoByCode(errorCode);
                    weibo.callbackStatusOnUI(2002, message, listener.lPlatformActionListener);
                    return false;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //code 解析错误
        ShareResultMessage message =
                ShareResultMessage.fromErrorCode(weibo.getContext(), -1006);
        weibo.callbackStatusOnUI(2002, message, listener.lPlatformActionListener);
        return false;
    }

    @Override
    public void onError(String url, long id, int code, Exception e) {
        if (!weibo.isContextEffect()) {
            return;
        }

        ShareResultMessage message = new ShareResultMessage(
                -1003,
                weibo.getContext().getString(R.string.weibosdk_demo_logout_failed));
        weibo.callbackStatusOnUI(2002, message, listener.lPlatformActionListener);
    }
}
