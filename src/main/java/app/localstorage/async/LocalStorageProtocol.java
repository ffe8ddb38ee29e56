/*
 * Validates a storage request from the page and, when it passes, hands the work to a coroutine on
 * the web view's scope. isValid asks the base class for the parameters parsed as LocalStorage and
 * returns. StorageModelCallback later receives that model and checks that scope and key are both
 * non-empty. It then either posts a 422 error under the request's handler code or launches
 * SetValueLambda.
 */
package app.localstorage.async;

import android.app.Activity;
import android.net.Uri;

import app.base.util.ViewUtils;
import app.webview.bridge.CoroutineScopeHolder;
import app.webview.base.ScriptBase;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;

import app.outline.StringFormatter;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.core.LocalStorage;
import com.renvozo.webview.utils.UnProguard;

import kotlin.jvm.internal.Intrinsics;

public final class LocalStorageProtocol extends ScriptBase {
	class StorageModelCallback extends ScriptBase.ModelCallback {
		StorageModelCallback(Class cls) {
			super(cls);
		}

		/**
		 * Does nothing when the web view is gone. A null or empty scope is rejected before the key
		 * is read, so a request missing both gets one 422 reply, not two. Both rejections attach
		 * the refused model itself to the meta.
		 */
		@Override
		public void handleModel(UnProguard model) {
			final LocalStorage localStorage = (LocalStorage) model;
			Intrinsics.checkNotNullParameter(localStorage, "model");
			CommonWebView webView = LocalStorageProtocol.this.getWebView();
			if (webView != null) {
				String scope = localStorage.getScope();
				if (scope != null && scope.length() != 0) {
					String key = localStorage.getKey();
					if (key == null || key.length() == 0) {
						ScriptBase protocol = LocalStorageProtocol.this;
						String handlerCode = protocol.getHandler();
						Intrinsics.checkNotNullExpressionValue(handlerCode, "handlerCode");
						ProtocolMeta meta = new ProtocolMeta(422, "Invalid Parameter Value", localStorage, null, null, 24);
						protocol.postMessage(new WebViewResult(handlerCode, meta, null, 4));
					} else {
						// Only a request with both scope and key set reaches this launch; the
						// model, the web view and the outer protocol are all passed to
						// SetValueLambda.
						CoroutineScopeHolder viewScope = webView.getViewScope();
						Intrinsics.checkNotNullExpressionValue(viewScope, "commonWebView.viewScope");
						final LocalStorageProtocol outer = LocalStorageProtocol.this;
						ViewUtils.launch(viewScope, null, null, new SetValueLambda(localStorage, webView, outer), 3, null);
					}
				} else {
					ScriptBase protocol = LocalStorageProtocol.this;
					String handlerCode = protocol.getHandler();
					Intrinsics.checkNotNullExpressionValue(handlerCode, "handlerCode");
					ProtocolMeta meta = new ProtocolMeta(422, "Invalid Parameter Value", localStorage, null, null, 24);
					protocol.postMessage(new WebViewResult(handlerCode, meta, null, 4));
				}
			}
		}
	}

	public LocalStorageProtocol(Activity activity, CommonWebView commonWebView, Uri protocolUri) {
		super(activity, commonWebView, protocolUri);
		StringFormatter.checkNotNullParameters(activity, "activity", commonWebView, "commonWebView", protocolUri, "protocolUri");
	}

	@Override
	public boolean isSupported() {
		return false;
	}

	@Override
	public boolean isValid() {
		// Any reply for this request is posted from StorageModelCallback, not from this method.
		getParamsAsync(true, new StorageModelCallback(LocalStorage.class));
		return true;
	}
}
