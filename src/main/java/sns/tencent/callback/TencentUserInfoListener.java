/*
 * Processes the HTTP reply to a QQ user info request. The reply is judged by its JSON "ret" field,
 * parsed into a QqUserInfo and cached with a timestamp in the shared Tencent preferences file, and
 * the outcome is reported, tagged 1005, to the caller's action listener. The user name from the
 * parsed info goes into the same file in a second write. Both callbacks do nothing while
 * platform.isContextEffect() is false, and neither calls release().
 */
package sns.tencent.callback;

import android.app.Activity;

import app.utils.SdkUtilsKt;
import app.share.ShareResultMessage;
import app.prefs.SecurePreferences;
import app.http.listener.HttpCallback;
import app.sns.share.tencent.model.QqUserInfo;

import com.renvozo.libmtsns.Tencent.PlatformTencent;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentUserInfoListener extends HttpCallback {
	public final PlatformTencent platform;
	public final PlatformTencent.QQUserInfoParams listener;

	public TencentUserInfoListener(PlatformTencent platform,
			PlatformTencent.QQUserInfoParams listener) {
		this.platform = platform;
		this.listener = listener;
	}

	@Override
	public void onError(String url, long tag, int statusCode, Exception e) {
		if (!platform.isContextEffect()) {
			return;
		}
		// Any request failure reports -1005 without a user info object.
		platform.callbackStatusOnUI(1005,
				ShareResultMessage.fromErrorCode(platform.getContext(), -1005),
				listener.lPlatformActionListener);
	}

	@Override
	public boolean onResponse(String url, long tag, String response) {
		if (!platform.isContextEffect()) {
			return false;
		}
		JSONObject json = null;
		// -1006 stands for a missing or unparsable response
		int errorCode = -1006;
		// errorCode stays -1006 for a null body or invalid JSON; only a readable "ret" replaces
		// it, so {"ret":0,...} gives 0.
		if(response != null) {
			try {
				json = new JSONObject(response);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(json != null) {
				errorCode = json.optInt("ret", -1006);
			}
		}
		if(errorCode == 0) {
			QqUserInfo userProfile = SdkUtilsKt.parseQqUserInfo(response);
			if(userProfile != null) {

				Activity context = platform.getContext();
				SecurePreferences.SecureEditor editor = (SecurePreferences.SecureEditor) new SecurePreferences(context,
						"com_tencent_sdk_android", 32768).edit();
				editor.putString("USERINFO", response);
				editor.putLong("USERINFO_UPDATE_TIME", System.currentTimeMillis());
				// The user name write and the success callback run only after the full reply has
				// been committed.
				if(editor.commit()) {
					final Activity activity = platform.getContext();
					final String userName = userProfile.value;
					// The name comes from the parsed info's value field; this second commit's
					// result does not change the reported outcome.
					SecurePreferences.SecureEditor userNameEditor = (SecurePreferences.SecureEditor)
							new SecurePreferences(activity, "com_tencent_sdk_android", 32768).edit();
					userNameEditor.putString("userName", userName);
					userNameEditor.commit();
					platform.callbackStatusOnUI(1005,
							ShareResultMessage.fromErrorCode(platform.getContext(), 0),
							listener.lPlatformActionListener, userProfile);
					return true;
				}
			}
			// Reached when parsing gives null or the cache commit fails; both cases report -1006.
			platform.callbackStatusOnUI(1005,
					ShareResultMessage.fromErrorCode(platform.getContext(), -1006),
					listener.lPlatformActionListener);
		} else {
			// A nonzero ret goes through the platform's error mapping instead of a fixed code.
			platform.callbackStatusOnUI(1005, platform.getErrorInfoByCode(errorCode),
					listener.lPlatformActionListener);
		}
		return false;
	}
}
