/*
 * Asks the command dispatch listener to run the privacy agreement for the current activity and
 * relays the outcome to the page. In basic mode it answers 401001 at once, and a missing activity
 * ends the request with no reply. With no listener the page gets 403 "Scheme Not Support".
 * isSupported returns true, and both the listener and no-listener paths return false, while the
 * earlier exits return true.
 */
package c.v.r.g.permission;

import android.app.Activity;
import android.net.Uri;

import app.webview.base.ScriptBase;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;
import webview.dispatch.CommandDispatcher;

import app.outline.StringFormatter;

import com.renvozo.webview.core.CommonWebView;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class PrivacyAgreeProtocol extends ScriptBase {
	class PrivacyResultCallback implements CommandDispatcher.ValueCallback2 {
		PrivacyResultCallback() {
		}

		@Override
		public void onCallback(int code, String message, Object data) {
			Intrinsics.checkNotNullParameter(message, "message");
			String handlerCode = PrivacyAgreeProtocol.this.getHandler();
			Intrinsics.checkNotNullExpressionValue(handlerCode, "handlerCode");
			ProtocolMeta meta = new ProtocolMeta(code, message, null, null, null, 28);
			if (data == null) {
				data = MapsKt.emptyMap();
			}
			WebViewResult webViewResult = new WebViewResult(handlerCode, meta, data);
			PrivacyAgreeProtocol.this.postMessage(webViewResult);
		}
	}

	public PrivacyAgreeProtocol(Activity activity, CommonWebView commonWebView, Uri protocol) {
		super(activity, commonWebView, protocol);
		StringFormatter.checkNotNullParameters(activity, "activity", commonWebView, "commonWebView", protocol, "protocol");
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	public boolean isValid() {
		if (CommonWebView.basicMode) {
			String handlerCode = getHandler();
			Intrinsics.checkNotNullExpressionValue(handlerCode, "handlerCode");
			postMessage(new WebViewResult(handlerCode, new ProtocolMeta(401001, "Disagree Privacy Policy", null, null, null, 28), null, 4));
			return true;
		}
		Activity activity = getActivity();
		// Returning true with no message here means this request gets no reply at all when there
		// is no activity.
		if (activity == null) {
			return true;
		}
		CommandDispatcher.DispatchListener dispatchListener = CommandDispatcher.listener;
		if (dispatchListener != null) {
			// The activity and a new PrivacyResultCallback go to the listener. That callback posts
			// the listener's code, message and data under this request's handler code, with null
			// data becoming an empty map.
			dispatchListener.attach(activity, new PrivacyResultCallback());
			return false;
		}
		String handlerCode = getHandler();
		Intrinsics.checkNotNullExpressionValue(handlerCode, "handlerCode");
		postMessage(new WebViewResult(handlerCode, new ProtocolMeta(403, "Scheme Not Support", null, null, null, 28), null, 4));
		return false;
	}
}
