/*
 * Forwards the outcome of a web share, tagged 1009, with its share type to the caller's action
 * listener. Cancel and error always call platform.release(); completion skips both the report and
 * the release when the context is no longer effective.
 */
package sns.tencent.callback;

import app.share.ShareResultMessage;
import app.share.qq.TencentAuthListener;

import com.renvozo.libmtsns.Tencent.PlatformTencent;
import com.tencent.tauth.UiError;

public class TencentPlatformCallbackB extends TencentAuthListener {
	public final PlatformTencent platform;
	public final PlatformTencent.WebShareParams listener;

	public TencentPlatformCallbackB(PlatformTencent platform,
			PlatformTencent.WebShareParams listener) {
		this.platform = platform;
		this.listener = listener;
	}

	@Override
	public void onCancel() {
		// No context check here, so a cancel is always reported and released.
		platform.callbackCancelOnUI(1009, listener.lPlatformActionListener);
		platform.release();
	}

	@Override
	public void onComplete(Object arg0) {
		if (!platform.isContextEffect()) {
			return;
		}
		platform.callbackStatusOnUI(1009,
				ShareResultMessage.fromErrorCode(platform.getContext(), 0),
				listener.lPlatformActionListener, listener.shareType);
		platform.release();
	}

	@Override
	public void onError(UiError error) {
		// With a null error the listener hears nothing, yet release still runs.
		if(error != null) {
			platform.callbackStatusOnUI(1009,
					new ShareResultMessage(error.errorCode, error.errorMessage),
					listener.lPlatformActionListener, listener.shareType);
		}
		platform.release();
	}
}
