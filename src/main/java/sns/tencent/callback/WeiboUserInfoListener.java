/*
 * Processes the HTTP reply to a Weibo user profile request through the Tencent platform. A reply
 * whose JSON "ret" is 0 is parsed into a UserProfile, cached with a millisecond timestamp under
 * WB_USERINFO keys in the shared Tencent preferences file, and handed, tagged 1006, to the
 * caller's action listener. Any other outcome reports an error code to the same listener. While
 * platform.isContextEffect() is false, both callbacks return without reporting, and only the
 * failure callback ever calls release().
 */
package sns.tencent.callback;

import android.app.Activity;

import app.utils.SdkUtilsKt;
import app.share.ShareResultMessage;
import app.prefs.SecurePreferences;
import app.http.listener.HttpCallback;
import app.sns.share.tencent.model.UserProfile;

import com.renvozo.libmtsns.Tencent.PlatformTencent;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboUserInfoListener extends HttpCallback {
  public final PlatformTencent platform;
  public final PlatformTencent.WeiboUserInfoParams listener;

  public WeiboUserInfoListener(PlatformTencent platform,
      PlatformTencent.WeiboUserInfoParams listener) {
    this.platform = platform;
    this.listener = listener;
  }

  @Override
  public void onError(String url, long tag, int statusCode, Exception e) {
    // The release here happens only when the context is effective, after the -1005 report.
    if (platform.isContextEffect()) {
      platform.callbackStatusOnUI(1006,
          ShareResultMessage.fromErrorCode(platform.getContext(), -1005),
          listener.lPlatformActionListener);
      platform.release();
    }
  }

  @Override
  public boolean onResponse(String url, long tag, String response) {
    if (!platform.isContextEffect()) {
      return false;
    }
    JSONObject json = null;
    // -1006 stands for a missing or unparsable response
    int errorCode = -1006;
    // A null body or invalid JSON keeps -1006, while {"ret":0} selects the parse-and-cache path.
    if (response != null) {
      try {
        json = new JSONObject(response);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      if (json != null) {
        errorCode = json.optInt("ret", -1006);
      }
    }
    if (errorCode == 0) {
      UserProfile userProfile = SdkUtilsKt.parseUserProfile(response);
      if (userProfile != null) {
        Activity context = platform.getContext();
        SecurePreferences.SecureEditor editor = (SecurePreferences.SecureEditor)
            new SecurePreferences(context, "com_tencent_sdk_android", 32768).edit();
        // The WB_ prefix keeps these entries apart from the USERINFO keys written to the same
        // preferences file.
        editor.putString("WB_USERINFO", response);
        editor.putLong("WB_USERINFO_UPDATE_TIME", System.currentTimeMillis());
        // The profile reaches the listener only if the write commits; otherwise control falls
        // through to the -1006 report.
        if (editor.commit()) {
          platform.callbackStatusOnUI(1006,
              ShareResultMessage.fromErrorCode(platform.getContext(),
                  0), listener.lPlatformActionListener, userProfile);
          return true;
        }
      }
      platform.callbackStatusOnUI(1006,
          ShareResultMessage.fromErrorCode(platform.getContext(),
              -1006), listener.lPlatformActionListener);
      return false;
    } else {
      // A nonzero ret is mapped to a message by the platform.
      platform.callbackStatusOnUI(1006,
          platform.getErrorInfoByCode(errorCode), listener.lPlatformActionListener);
    }
    return false;
  }
}
