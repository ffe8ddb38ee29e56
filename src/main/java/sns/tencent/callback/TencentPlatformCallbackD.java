/*
 * Reports the result of a Qzone image share, tagged 1010, with its share type to the caller's
 * action listener, then releases the platform. All three callbacks first check
 * platform.isContextEffect() and, when it is false, return without reporting or releasing.
 */
package sns.tencent.callback;

import app.share.ShareResultMessage;
import app.share.qq.TencentAuthListener;

import com.renvozo.libmtsns.Tencent.PlatformTencent;
import com.tencent.tauth.UiError;

public class TencentPlatformCallbackD extends TencentAuthListener {
	public final PlatformTencent platform;
	public final PlatformTencent.QzoneImageParams listener;

	public TencentPlatformCallbackD(PlatformTencent platform, PlatformTencent.QzoneImageParams listener) {
		this.platform = platform;
		this.listener = listener;
	}

	@Override
	public void onCancel() {
		// Unlike the other share callbacks, cancel is dropped entirely when the context is gone.
		if(!platform.isContextEffect()) {
			return;
		}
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
		if(!platform.isContextEffect()) {
			return;
		}
		// A null error skips the report but still reaches release().
		if(error != null) {
			platform.callbackStatusOnUI(1010,
					new ShareResultMessage(error.errorCode, error.errorMessage),
					listener.lPlatformActionListener, listener.shareType);
		}
		platform.release();
	}
}
