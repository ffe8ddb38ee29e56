/*
 * Relays the result of a web share, tagged 1009, from the Tencent UI listener to the caller's
 * action listener together with the share type. Each callback then calls platform.release(),
 * except a completion whose context is no longer effective, which returns before reporting.
 */
package sns.tencent.callback;

import app.share.ShareResultMessage;
import app.share.qq.TencentAuthListener;

import com.renvozo.libmtsns.Tencent.PlatformTencent;
import com.tencent.tauth.UiError;

public class TencentPlatformCallbackA extends TencentAuthListener {
	public final PlatformTencent platform;
	public final PlatformTencent.WebShareParams listener;

	public TencentPlatformCallbackA(PlatformTencent platform, PlatformTencent.WebShareParams listener) {
		this.platform = platform;
		this.listener = listener;
	}

	@Override
	public void onCancel() {
		// Cancel is reported and released even when the context is no longer effective.
		platform.callbackCancelOnUI(1009, listener.lPlatformActionListener);
		platform.release();
	}

	@Override
	public void onComplete(Object arg0) {
		if (!platform.isContextEffect()) {
			return;
		}
		platform.callbackStatusOnUI(1009, ShareResultMessage
				.fromErrorCode(platform.getContext(), 0),
				listener.lPlatformActionListener, listener.shareType);
		platform.release();
	}

	@Override
	public void onError(UiError error) {
		// A null error reports nothing but still releases the platform.
		if(error != null) {
			platform.callbackStatusOnUI(1009,
					new ShareResultMessage(error.errorCode, error.errorMessage),
					listener.lPlatformActionListener, listener.shareType);
		}
		platform.release();
	}
}
