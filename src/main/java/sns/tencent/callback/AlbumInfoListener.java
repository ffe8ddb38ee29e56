/*
 * Handles the HTTP reply to an album list request, caches a successful reply and reports the
 * outcome, tagged 1007, to the caller's action listener. Both callbacks first check
 * platform.isContextEffect() and do nothing when it is false. A reply succeeds only when its JSON
 * "ret" is 0, the album list parses and the cache write commits; the parsed albums then go to the
 * listener with the result.
 */
package sns.tencent.callback;

import android.app.Activity;

import app.utils.SdkUtilsKt;
import app.share.ShareResultMessage;
import app.prefs.SecurePreferences;
import app.http.listener.HttpCallback;
import app.sns.share.tencent.model.AlbumInfo;

import com.renvozo.libmtsns.Tencent.PlatformTencent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumInfoListener extends HttpCallback {
	public final PlatformTencent platform;
	public final PlatformTencent.AlbumListParams listener;
	public AlbumInfoListener(PlatformTencent platform,
			PlatformTencent.AlbumListParams listener) {
		this.platform = platform;
		this.listener = listener;
	}

	@Override
	public void onError(String url, long tag, int statusCode, Exception e) {
		if (!platform.isContextEffect()) {
			return;
		}
		platform.callbackStatusOnUI(1007,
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
		// A null body, a body that is not JSON, or JSON without "ret" all keep errorCode at -1006;
		// {"ret":0} gives 0, and {"ret":100030} gives 100030.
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
			List<AlbumInfo> albums = SdkUtilsKt.parseAlbumList(response);
			if(albums != null) {
				Activity context = platform.getContext();
				// The raw response is stored, not the parsed list, along with a millisecond
				// timestamp in the shared Tencent preferences file.
				SecurePreferences.SecureEditor editor = (SecurePreferences.SecureEditor) new SecurePreferences(context, "com_tencent_sdk_android", 32768).edit();
				editor.putString("ALBUMINFO",response);
				editor.putLong("ALBUMINFO_UPDATE_TIME", System.currentTimeMillis());
				// Only a committed write counts as success; a null parse or a failed commit falls
				// through to the -1006 report below.
				if(editor.commit()) {
					platform.callbackStatusOnUI(1007,
							ShareResultMessage.fromErrorCode(platform.getContext(), 0),
							listener.lPlatformActionListener, albums);
					return true;
				}
			}
			platform.callbackStatusOnUI(1007,
					ShareResultMessage.fromErrorCode(platform.getContext(), -1006),
					listener.lPlatformActionListener);
			return false;
		} else {
			// A nonzero ret is turned into a message by the platform rather than by a local code.
			platform.callbackStatusOnUI(1007, platform.getErrorInfoByCode(errorCode),
					listener.lPlatformActionListener);
		}
		return false;
	}
}
