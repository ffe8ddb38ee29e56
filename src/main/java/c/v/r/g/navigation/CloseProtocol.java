/*
 * Closes the current page on request and then acknowledges it to the page with a success result.
 */
package c.v.r.g.navigation;

import android.app.Activity;
import android.net.Uri;

import app.webview.base.ScriptBase;
import app.webview.command.WebViewHandler;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;

import app.outline.StringFormatter;

import com.renvozo.webview.core.CommonWebView;

import kotlin.jvm.internal.Intrinsics;

public final class CloseProtocol extends ScriptBase {

	public final CommonWebView webView;

	public CloseProtocol(Activity activity, CommonWebView commonWebView, Uri protocol) {
		super(activity, commonWebView, protocol);
		StringFormatter.checkNotNullParameters(activity, "activity", commonWebView, "commonWebView", protocol, "protocol");
		this.webView = commonWebView;
	}

	@Override
	public boolean isSupported() {
		return false;
	}

	@Override
	public boolean isValid() {
		Activity activity = getActivity();
		if (activity != null) {
			// When the web view has a command script listener, that listener decides how to close
			// the page; without one the activity is simply finished.
			WebViewHandler handler = this.webView.getMTCommandScriptListener();
			if (handler != null) {
				handler.closePage(activity);
			} else {
				activity.finish();
			}
		}
		// The reply is posted even when no activity was found, so the page gets the same
		// acknowledgement whether or not anything was closed.
		String handlerCode = getHandler();
		Intrinsics.checkNotNullExpressionValue(handlerCode, "handlerCode");
		WebViewResult webViewResult = new WebViewResult(handlerCode, new ProtocolMeta(0, null, null, null, null, 31), null, 4);
		postMessage(webViewResult);
		return true;
	}
}
