/*
 * Answers a page's agreement check in one of three ways, chosen in order. In basic mode it replies
 * 401001 "Disagree Privacy Policy" at once. Otherwise, if a command dispatch listener is set, it
 * passes a fresh AgreementResultCallback to that listener's unregister method. With no listener it
 * replies 403 "Scheme Not Support". Every path returns true.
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

public final class AgreementCheckProtocol extends ScriptBase {
	/**
	 * Forwards the code, message and data it is given as the reply to the original request,
	 * turning null data into an empty map; a null message throws.
	 */
	class AgreementResultCallback implements CommandDispatcher.ValueCallback2 {
		AgreementResultCallback() {
		}

		@Override
		public void onCallback(int code, String message, Object data) {
			Intrinsics.checkNotNullParameter(message, "message");
			String handlerCode = AgreementCheckProtocol.this.getHandler();
			Intrinsics.checkNotNullExpressionValue(handlerCode, "handlerCode");
			ProtocolMeta meta = new ProtocolMeta(code, message, null, null, null, 28);
			if (data == null) {
				data = MapsKt.emptyMap();
			}
			WebViewResult webViewResult = new WebViewResult(handlerCode, meta, data);
			AgreementCheckProtocol.this.postMessage(webViewResult);
		}
	}

	public AgreementCheckProtocol(Activity activity, CommonWebView commonWebView, Uri protocol) {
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
			// No reply is posted from here on this path; any answer comes only through the
			// callback.
			dispatchListener.unregister(new AgreementResultCallback());
			return true;
		}
		String handlerCode = getHandler();
		Intrinsics.checkNotNullExpressionValue(handlerCode, "handlerCode");
		postMessage(new WebViewResult(handlerCode, new ProtocolMeta(403, "Scheme Not Support", null, null, null, 28), null, 4));
		return true;
	}
}
