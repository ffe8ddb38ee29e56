/*
 * Relays the outcome of an account login back to the page. Each callback posts the given code and
 * message under the protocol's handler code, with the stored params attached to the meta.
 */
package c.v.r.g.permission;

import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;
import webview.dispatch.CommandDispatcher;

import com.renvozo.webview.protocol.account.MTAccountLoginProtocol;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class AccountLoginCallback implements CommandDispatcher.ValueCallback2 {

	public final MTAccountLoginProtocol protocol;

	public final String params;

	public AccountLoginCallback(MTAccountLoginProtocol protocol, String params) {
		this.protocol = protocol;
		this.params = params;
	}

	@Override
	public void onCallback(int code, String message, Object data) {
		Intrinsics.checkNotNullParameter(message, "message");
		MTAccountLoginProtocol mTAccountLoginProtocol = this.protocol;
		String handlerCode = mTAccountLoginProtocol.getHandler();
		Intrinsics.checkNotNullExpressionValue(handlerCode, "handlerCode");
		ProtocolMeta meta = new ProtocolMeta(code, message, this.params, null, null, 24);
		// A null data is sent as an empty map, so the reply always carries a data object; a null
		// message throws before anything is posted.
		if (data == null) {
			data = MapsKt.emptyMap();
		}
		WebViewResult webViewResult = new WebViewResult(handlerCode, meta, data);
		mTAccountLoginProtocol.postMessage(webViewResult);
	}
}
