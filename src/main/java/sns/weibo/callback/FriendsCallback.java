/*
 * Collects the nickname of each object in a JSON array reply and sends the list to the listener
 * under action code 2003 with message code 0, then returns true. A parse failure or a null reply
 * reports -1006, and onError reports -1005 without a list.
 */
package sns.weibo.callback;

import app.http.listener.HttpCallback;
import app.share.ShareResultMessage;
import com.renvozo.libmtsns.SinaWeibo.PlatformSinaWeibo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FriendsCallback extends HttpCallback {
    public final PlatformSinaWeibo weibo;
    public final PlatformSinaWeibo.AtUsersSearchParams listener;

    public FriendsCallback(PlatformSinaWeibo weibo, PlatformSinaWeibo.AtUsersSearchParams listener) {
        this.weibo = weibo;
        this.listener = listener;
    }

    @Override
    public boolean onResponse(String url, long id, String response) {
        if (!weibo.isContextEffect()) {
            return false;
        }

        List<String> result = new ArrayList<>();

        // Only null is checked here. An empty string fails in the JSONArray constructor and
        // reaches the -1006 path.
        if (response != null) {
            try {
                JSONArray friendsJson = new JSONArray(response);
                for (int i = 0; i < friendsJson.length(); i++) {
                    // A bad element stops the loop but keeps the names already added. For
                    // [{nickname: a}, {x: 1}], the error callback carries the list [a].
                    result.add(friendsJson.getJSONObject(i).getString("nickname"));
                }
                weibo.callbackStatusOnUI(2003,
                        ShareResultMessage.fromErrorCode(weibo.getContext(), 0),
                        listener.lPlatformActionListener, result);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ShareResultMessage errorMessage =
                ShareResultMessage.fromErrorCode(weibo.getContext(), -1006);
        weibo.callbackStatusOnUI(2003, errorMessage, listener.lPlatformActionListener, result);
        return false;
    }

    @Override
    public void onError(String url, long id, int code, Exception e) {
        if (!weibo.isContextEffect()) {
            return;
        }

        ShareResultMessage message =
                ShareResultMessage.fromErrorCode(weibo.getContext(), -1005);
        weibo.callbackStatusOnUI(2003, message, listener.lPlatformActionListener);
    }
}
