/*
 * Subscribes the page to the web view's back and close navigation events. isValid installs a
 * NavigationCallback on the web view and returns without posting anything. From then on, each back
 * or close event posts a result that carries the request's handler code and a type of back or
 * close. One request can therefore receive many replies.
 */
package c.v.r.g.navigation;

import android.app.Activity;
import android.net.Uri;

import app.webview.base.ScriptBase;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;

import app.base.util.ViewUtils;
import app.outline.StringFormatter;

import com.renvozo.webview.core.CommonWebView;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

import kotlin.Pair;

public final class NavigationListenerProtocol extends ScriptBase {
	/**
	 * Holds no state of its own; it reads the handler code from the outer protocol each time an
	 * event fires.
	 */
	class NavigationCallback implements CommonWebView.NavigationListener {
		NavigationCallback() {
		}

		@Override
		public void onBack() {
			ScriptBase navigationListenerProtocol = NavigationListenerProtocol.this;
			String handlerCode = navigationListenerProtocol.getHandler();
			Intrinsics.checkNotNullExpressionValue(handlerCode, "handlerCode");
			ProtocolMeta meta = new ProtocolMeta(0, null, null, null, null, 31);
			Map map = ViewUtils.singletonMap(new Pair("type", "back"));
			WebViewResult webViewResult = new WebViewResult(handlerCode, meta, map);
			navigationListenerProtocol.postMessage(webViewResult);
		}

		@Override
		public void onClose() {
			ScriptBase navigationListenerProtocol = NavigationListenerProtocol.this;
			String handlerCode = navigationListenerProtocol.getHandler();
			Intrinsics.checkNotNullExpressionValue(handlerCode, "handlerCode");
			ProtocolMeta meta = new ProtocolMeta(0, null, null, null, null, 31);
			Map map = ViewUtils.singletonMap(new Pair("type", "close"));
			WebViewResult webViewResult = new WebViewResult(handlerCode, meta, map);
			navigationListenerProtocol.postMessage(webViewResult);
		}
	}

	public NavigationListenerProtocol(Activity activity, CommonWebView commonWebView, Uri protocol) {
		super(activity, commonWebView, protocol);
		StringFormatter.checkNotNullParameters(activity, "activity", commonWebView, "commonWebView", protocol, "protocol");
	}

	@Override
	public boolean isSupported() {
		return false;
	}

	@Override
	public boolean isValid() {
		CommonWebView webView = getWebView();
		// If the web view is already gone, no listener is installed, yet true is still returned
		// and the page receives no reply.
		if (webView != null) {
			webView.setNavigationListener(new NavigationCallback());
		}
		return true;
	}
}
