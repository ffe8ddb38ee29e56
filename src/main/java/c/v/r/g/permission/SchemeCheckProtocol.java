/*
 * Handles a scheme check request. In basic mode it replies 401001 "Disagree Privacy Policy"
 * immediately. Otherwise it registers a fresh SchemeResultCallback with the command dispatch
 * listener, and with no listener it replies 403 "Scheme Not Support". All three paths return true,
 * and isSupported returns false.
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

public final class SchemeCheckProtocol extends ScriptBase {
	/**
	 * Each instance is bound to the protocol that created it, so its reply uses that request's
	 * handler code. The code and message pass through from the dispatcher unchanged, and null data
	 * is sent as an empty map.
	 */
	class SchemeResultCallback implements CommandDispatcher.ValueCallback2 {
		SchemeResultCallback() {
		}

		@Override
		public void onCallback(int code, String message, Object data) {
			Intrinsics.checkNotNullParameter(message, "message");
			String handlerCode = SchemeCheckProtocol.this.getHandler();
			Intrinsics.checkNotNullExpressionValue(handlerCode, "handlerCode");
			ProtocolMeta meta = new ProtocolMeta(code, message, null, null, null, 28);
			if (data == null) {
				data = MapsKt.emptyMap();
			}
			WebViewResult webViewResult = new WebViewResult(handlerCode, meta, data);
			SchemeCheckProtocol.this.postMessage(webViewResult);
		}
	}

	public SchemeCheckProtocol(Activity activity, CommonWebView commonWebView, Uri protocol) {
		super(activity, commonWebView, protocol);
		StringFormatter.checkNotNullParameters(activity, "activity", commonWebView, "commonWebView", protocol, "protocol");
	}

	@Override
	public boolean isSupported() {
		return false;
	}

	@Override
	public boolean isValid() {
		if (CommonWebView.basicMode) {
			String handlerCode = getHandler();
			Intrinsics.checkNotNullExpressionValue(handlerCode, "handlerCode");
			postMessage(new WebViewResult(handlerCode, new ProtocolMeta(401001, "Disagree Privacy Policy", null, null, null, 28), null, 4));
			return true;
		}
		CommandDispatcher.DispatchListener dispatchListener = CommandDispatcher.listener;
		if (dispatchListener != null) {
			// Nothing is posted on this path until the registered callback is invoked.
			dispatchListener.register(new SchemeResultCallback());
			return true;
		}
		String handlerCode = getHandler();
		Intrinsics.checkNotNullExpressionValue(handlerCode, "handlerCode");
		postMessage(new WebViewResult(handlerCode, new ProtocolMeta(403, "Scheme Not Support", null, null, null, 28), null, 4));
		return true;
	}
}
