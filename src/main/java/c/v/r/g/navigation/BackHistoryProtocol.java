/*
 * Reports the web view's navigation history to the page in one reply: how many entries lie behind
 * and ahead of the current one, plus the web view's navigatorBack and navigatorClose flags sent as
 * proxyBack and proxyClose.
 */
package c.v.r.g.navigation;

import android.app.Activity;
import android.net.Uri;

import app.webview.base.ScriptBase;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;

import app.outline.StringFormatter;

import com.renvozo.webview.core.CommonWebView;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Pair;

public final class BackHistoryProtocol extends ScriptBase {

	public final CommonWebView webView;

	public BackHistoryProtocol(Activity activity, CommonWebView commonWebView, Uri protocol) {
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
		int currentIndex = this.webView.copyBackForwardList().getCurrentIndex();
		// Entries ahead are those after the current index. With 5 entries and the current index at
		// 2, backHistoryLength is 2 and forwardHistoryLength is 5 - 2 - 1 = 2.
		int size = (this.webView.copyBackForwardList().getSize() - currentIndex) - 1;
		String handlerCode = getHandler();
		Intrinsics.checkNotNullExpressionValue(handlerCode, "handlerCode");
		ProtocolMeta meta = new ProtocolMeta(0, null, null, null, null, 31);
		Pair[] pairs = new Pair[4];
		Integer backLength = currentIndex;
		pairs[0] = new Pair("backHistoryLength", backLength);
		Integer forwardLength = size;
		pairs[1] = new Pair("forwardHistoryLength", forwardLength);
		Boolean proxyBack = this.webView.navigatorBack;
		pairs[2] = new Pair("proxyBack", proxyBack);
		Boolean proxyClose = this.webView.navigatorClose;
		pairs[3] = new Pair("proxyClose", proxyClose);
		WebViewResult webViewResult = new WebViewResult(handlerCode, meta, MapsKt.mapOf(pairs));
		// Nothing is kept between calls, so each request reads the history afresh and gets exactly
		// one reply before true is returned.
		postMessage(webViewResult);
		return true;
	}
}
