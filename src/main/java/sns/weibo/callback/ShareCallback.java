/*
 * Turns the HTTP reply into one UI callback under action code 2006 with a boolean payload. A reply
 * with an id reports code 0 and true. A reply with both error_code and error reports the mapped
 * message and false. Every other reply, including empty or unparseable ones, reports -1006 with
 * false. onError logs the failure and reports -1005 without a payload.
 */
package sns.weibo.callback;

import android.text.TextUtils;

import app.http.listener.HttpCallback;
import app.share.ShareResultMessage;
import com.renvozo.libmtsns.SinaWeibo.PlatformSinaWeibo;
import com.renvozo.libmtsns.framwork.util.SNSLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareCallback extends HttpCallback {
    public final PlatformSinaWeibo weibo;
    public final PlatformSinaWeibo.FriendCreateParams listener;

    public ShareCallback(PlatformSinaWeibo weibo, PlatformSinaWeibo.FriendCreateParams listener) {
        this.weibo = weibo;
        this.listener = listener;
    }

    @Override
    public boolean onResponse(String url, long id, String response) {
        // The reply is logged before the context check, while onError logs only after it.
        SNSLog.debug(" taskCallback: " + response);
        if (!weibo.isContextEffect()) {
            return false;
        }
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                if (json.has("id")) {
                    weibo.callbackStatusOnUI(2006,
                            ShareResultMessage.fromErrorCode(weibo.getContext(), 0),
                            listener.lPlatformActionListener, true);
                    return true;
                } else if (json.has("error_code") && json.has("error")) {
                    int errCode = json.optInt("error_code");
                    ShareResultMessage errorMessage = weibo.getErrorInfoByCode(errCode);
                    weibo.callbackStatusOnUI(2006, errorMessage,
                            listener.lPlatformActionListener, false);
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ShareResultMessage errorMessage =
                ShareResultMessage.fromErrorCode(weibo.getContext(), -1006);
        weibo.callbackStatusOnUI(2006, errorMessage, listener.lPlatformActionListener, false);

        return false;
    }

    @Override
    public void onError(String url, long id, int code, Exception e) {
        if (!weibo.isContextEffect()) {
            return;
        }

        // Logging comes after the context check, so failures that arrive once the context is gone
        // are not logged.
        SNSLog.debug("onError:" + code + " e:" + e);
        ShareResultMessage message =
                ShareResultMessage.fromErrorCode(weibo.getContext(), -1005);
        weibo.callbackStatusOnUI(2006, message, listener.lPlatformActionListener);
    }
}
