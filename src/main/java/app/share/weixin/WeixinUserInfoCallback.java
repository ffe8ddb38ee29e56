/*
 * Handles the HTTP reply to a user info request and reports the outcome with 3006 to the
 * listener's lPlatformActionListener. A body with errcode is mapped through
 * platform.getErrorInfoByCode. Otherwise the body is parsed with parseWechatUserInfo, and the raw
 * JSON plus the current time are committed to the "com_weixin_sdk_android" SecurePreferences. Only
 * a successful commit reports 0 with the parsed model as the single extra argument. Every other
 * outcome on the response path reports -1006. dismissDialog hides the optional progress dialog on
 * the UI thread.
 */
package app.share.weixin;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.utils.SdkUtilsKt;
import app.http.listener.HttpCallback;
import app.prefs.SecurePreferences;
import app.share.ShareResultMessage;
import app.model2.DumpableModel;

import com.renvozo.libmtsns.Weixin.PlatformWeixin;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinUserInfoCallback extends HttpCallback {

    public final PlatformWeixin platform;
    public final Dialog dialog;

    /**
     * Supplies lPlatformActionListener, which receives every report from both callbacks, so it
     * must not be null.
     */
    public final PlatformWeixin.UserInfoParams listener;

    public WeixinUserInfoCallback(final PlatformWeixin platform, final Dialog dialog, final PlatformWeixin.UserInfoParams listener) {
        this.platform = platform;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onError(String uri, long id, int statusCode, Exception e) {
        // Only the dialog dismissal depends on isContextEffect(). The -1005 report below is sent
        // in either case.
        if (platform.isContextEffect()) {
            dismissDialog();
        }
        platform.callbackStatusOnUI(3006, ShareResultMessage.fromErrorCode(platform.getContext(), -1005), listener.lPlatformActionListener, new Object[0]);
    }

    @Override
    public boolean onResponse(String uri, long id, String result) {
        // When the context check fails, the method returns false without dismissing the dialog or
        // reporting.
        if (!platform.isContextEffect()) {
            return false;
        }
        dismissDialog();
        if (!TextUtils.isEmpty(result)) {

            try {
                JSONObject errJson = new JSONObject(result);
                // The presence of errcode alone marks the reply as failed, whatever else the body
                // holds.
                if (errJson.has("errcode")) {
                    int errcode = errJson.getInt("errcode");
                    platform.callbackStatusOnUI(3006, platform.getErrorInfoByCode(errcode), listener.lPlatformActionListener, new Object[0]);
                    return false;
                }

                // A null result from parseWechatUserInfo skips storage and falls through to the
                // -1006 report.
                DumpableModel userInfo = SdkUtilsKt.parseWechatUserInfo(result);
                if (userInfo != null) {
                    SecurePreferences sp = new SecurePreferences(platform.getContext(), "com_weixin_sdk_android", Context.MODE_APPEND);
                    SharedPreferences.Editor editor = sp.edit();
                    // Stores the raw response string rather than the parsed model, together with a
                    // millisecond timestamp of the write.
                    editor.putString("user_info", result);
                    editor.putLong("USERINFO_UPDATE_TIME", System.currentTimeMillis());
                    // If commit returns false, control falls through to the -1006 report even
                    // though parsing succeeded.
                    boolean success = editor.commit();
                    if (success) {
                        platform.callbackStatusOnUI(3006,
                                ShareResultMessage.fromErrorCode(platform.getContext(), 0),
                                listener.lPlatformActionListener, new Object[]{userInfo});
                        return true;
                    }
                }
            } catch (JSONException e) {
                // Only JSONException is caught here, and it leads to the -1006 report below. Other
                // exceptions propagate to the caller.
                e.printStackTrace();
            }
        }
        platform.callbackStatusOnUI(3006, ShareResultMessage.fromErrorCode(platform.getContext(), -1006), listener.lPlatformActionListener, new Object[0]);
        return false;
    }

    /** Dismisses the progress dialog on the UI thread while it shows. */
    private void dismissDialog() {
        // isShowing is checked on the calling thread, and the dismiss is posted to the UI thread,
        // where any exception it throws is printed.
        if (dialog != null && dialog.isShowing()) {
            platform.getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
