/*
 * Reports the result of a Qzone video share, tagged 1012, with its share type to the caller's
 * action listener, then releases the platform. Each callback returns early, with no report and no
 * release, while platform.isContextEffect() is false.
 */
package sns.tencent.callback;

import app.share.ShareResultMessage;
import app.share.qq.TencentAuthListener;

import com.renvozo.libmtsns.Tencent.PlatformTencent;
import com.tencent.tauth.UiError;

public class TencentPlatformCallbackE extends TencentAuthListener {
	public final PlatformTencent platform;
	public final PlatformTencent.QzoneVideoParams listener;

	public TencentPlatformCallbackE(PlatformTencent platform, PlatformTencent.QzoneVideoParams listener) {
		this.platform = platform;
		this.listener = listener;
	}

	@Override
	public void onCancel() {
		// A cancel that arrives when the context is gone is neither reported nor released.
		if(!platform.isContextEffect()) {
			return;
		}
		platform.callbackCancelOnUI(1012, listener.lPlatformActionListener);
		platform.release();
	}

	@Override
	public void onComplete(Object arg0) {
		if (!platform.isContextEffect()) {
			return;
		}
		platform.callbackStatusOnUI(1012,
				ShareResultMessage.fromErrorCode(platform.getContext(), 0),
				listener.lPlatformActionListener, listener.shareType);
		platform.release();
	}

	@Override
	public void onError(UiError error) {
		if(!platform.isContextEffect()) {
			return;
		}
		// A null error skips the report but still releases the platform.
		if(error != null) {
			platform.callbackStatusOnUI(1012,
					new ShareResultMessage(error.errorCode, error.errorMessage),
					listener.lPlatformActionListener, listener.shareType);
		}
		platform.release();
	}
}
