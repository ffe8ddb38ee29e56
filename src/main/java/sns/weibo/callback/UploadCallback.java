/*
 * Handles the reply and progress events of a request under action code 2001, with no payload. A
 * reply with an id reports code 0 and returns true. Any other reply that parses reports the
 * message mapped from error_code, and a parse failure reports -1006. onError reports -1005, and
 * onProgress passes on only completion.
 */
package sns.weibo.callback;

import app.http.listener.HttpCallback;
import app.share.ShareResultMessage;
import com.renvozo.libmtsns.SinaWeibo.PlatformSinaWeibo;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadCallback extends HttpCallback {
    public final PlatformSinaWeibo weibo;
    public final PlatformSinaWeibo.StatusShareParams listener;

    public UploadCallback(PlatformSinaWeibo weibo, PlatformSinaWeibo.StatusShareParams listener) {
        this.weibo = weibo;
        this.listener = listener;
    }

    @Override
    public boolean onResponse(String url, long id, String response) {
        if (!weibo.isContextEffect()) {
            return false;
        }
        // A null reply gets no callback at all, and the method just returns false. An empty string
        // still fails to parse and reports -1006.
        if (response != null) {
            try {
                JSONObject json = new JSONObject(response);
                if (json.has("id")) {
                    weibo.callbackStatusOnUI(2001,
                            ShareResultMessage.fromErrorCode(weibo.getContext(), 0),
                            listener.lPlatformActionListener);
                    return true;
                } else {
                    // getInt throws when error_code is missing. That is caught below, where a failure
                    // callback is sent and false is returned.
                    int errCode = json.getInt("error_code");
                    ShareResultMessage errorMessage = weibo.getErrorInfoByCode(errCode);
                    // After this error callback, control falls through to the final return false.
                    weibo.callbackStatusOnUI(2001, errorMessage,
                            listener.lPlatformActionListener);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                weibo.callbackStatusOnUI(2001,
                        ShareResultMessage.fromErrorCode(weibo.getContext(), -1006),
                        listener.lPlatformActionListener);
            }
        }

        return false;
    }

    @Override
    public void onError(String url, long id, int code, Exception e) {
        if (!weibo.isContextEffect()) {
            return;
        }

        ShareResultMessage message = ShareResultMessage.fromErrorCode(weibo.getContext(), -1005);
        weibo.callbackStatusOnUI(2001, message, listener.lPlatformActionListener);
    }

    @Override
    public void onProgress(String url, long id, int progress) {
        if (!weibo.isContextEffect()) {
            return;
        }
        // Progress below 100 is dropped, so the listener sees only the final value. For example,
        // 50 is ignored and 100 is passed on.
        if (progress >= 100) {
            weibo.callbackProgressOnUI(2001, progress, listener.lPlatformActionListener);
        }
    }
}
