/*
 * Passes the result of a Qzone image share, tagged 1010, to the caller's action listener along
 * with the share type. Cancel and error always release the platform; a completion arriving when
 * the context is no longer effective returns without reporting or releasing.
 */
package sns.tencent.callback;

import app.share.ShareResultMessage;
import app.share.qq.TencentAuthListener;

import com.renvozo.libmtsns.Tencent.PlatformTencent;
import com.tencent.tauth.UiError;

public class TencentPlatformCallbackC extends TencentAuthListener {
	public final PlatformTencent platform;
	public final PlatformTencent.QzoneImageParams listener;

	public TencentPlatformCallbackC(PlatformTencent platform, PlatformTencent.QzoneImageParams listener) {
		this.platform = platform;
		this.listener = listener;
	}

	@Override
	public void onCancel() {
		// Cancel bypasses the context check and always releases.
		platform.callbackCancelOnUI(1010, listener.lPlatformActionListener);
		platform.release();
	}

	@Override
	public void onComplete(Object arg0) {
		if (!platform.isContextEffect()) {
			return;
		}
		platform.callbackStatusOnUI(1010,
				ShareResultMessage.fromErrorCode(platform.getContext(), 0),
				listener.lPlatformActionListener, listener.shareType);
		platform.release();
	}

	@Override
	public void onError(UiError error) {
		// A null error skips the report but not the release.
		if(error != null) {
			platform.callbackStatusOnUI(1010,
					new ShareResultMessage(error.errorCode, error.errorMessage),
					listener.lPlatformActionListener, listener.shareType);
		}
		platform.release();
	}
}
