/*
 * Turns the HTTP reply of a follow-status request into one UI callback with action code 2005, sent
 * to the listener held by FriendShowParams. A body with a source object passes its followed_by
 * flag as the payload. A body with error_code passes the message from getErrorInfoByCode. An empty
 * or unparseable body gets the -1006 message with false, and onError reports -1005. When
 * isContextEffect is false, neither method calls back.
 */
package sns.weibo.callback;

import android.text.TextUtils;

import app.http.listener.HttpCallback;
import app.share.ShareResultMessage;
import com.renvozo.libmtsns.SinaWeibo.PlatformSinaWeibo;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowCallback extends HttpCallback {
    public final PlatformSinaWeibo weibo;
    public final PlatformSinaWeibo.FriendShowParams listener;

    public FollowCallback(PlatformSinaWeibo weibo, PlatformSinaWeibo.FriendShowParams listener) {
        this.weibo = weibo;
        this.listener = listener;
    }

    @Override
    public boolean onResponse(String url, long id, String response) {
        if (!weibo.isContextEffect()) {
            return false;
        }

        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject resp = new JSONObject(response);
                if (resp.has("source")) {
                    // getJSONObject throws if source is not an object. That exception is caught,
                    // and the method ends at the -1006 callback.
                    JSONObject source = resp.getJSONObject("source");
                    // optBoolean gives false when followed_by is missing or is not a boolean, and
                    // its boxed result is never null. So any reply with a source object ends here
                    // and returns that flag.
                    Boolean followedBy = source.optBoolean("followed_by");
                    if (followedBy != null) {
                        weibo.callbackStatusOnUI(2005,
                                ShareResultMessage.fromErrorCode(weibo.getContext(), 0),
                                listener.lPlatformActionListener, followedBy);
                        return followedBy;
                    }
                }
                if (resp.has("error_code")) {
                    int errCode = resp.getInt("error_code");
                    ShareResultMessage message = weibo.getErrorInfoByCode(errCode);
                    weibo.callbackStatusOnUI(2005, message, listener.lPlatformActionListener);
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //response为空,或者解析response异常
        ShareResultMessage message =
                ShareResultMessage.fromErrorCode(weibo.getContext(), -1006);
        weibo.callbackStatusOnUI(2005, message, listener.lPlatformActionListener, false);

        return false;
    }

    @Override
    public void onError(String url, long id, int code, Exception e) {
        if (!weibo.isContextEffect()) {
            return;
        }
        ShareResultMessage message = ShareResultMessage.fromErrorCode(weibo.getContext(), -1005);
        weibo.callbackStatusOnUI(2005, message, listener.lPlatformActionListener);

    }
}
