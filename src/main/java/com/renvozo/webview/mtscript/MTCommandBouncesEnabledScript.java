/*
 * Handles a page command carrying one boolean. Once the parameters are parsed into Model, the
 * value is passed to the handler's setNavigationBarVisible for the current activity, and a
 * post-message reply is then run on the UI thread.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import app.webview.command.WebViewHandler;
import app.webview.base.ScriptBase;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

/**
 * 回弹开关
 * <p>
 * 本指令参数：
 * value: bool
 */
public class MTCommandBouncesEnabledScript extends ScriptBase {

	public static class Model implements UnProguard {
		public boolean value;
	}

	public MTCommandBouncesEnabledScript(Activity activity, CommonWebView webView, Uri uri) {
		super(activity, webView, uri);
	}

	@Override
	public boolean isValid() {
		getParamsAsync(true, new ModelCallback<Model>(Model.class) {
			@Override
			public void handleModel(Model model) {
				Activity activity = getActivity();
				WebViewHandler requestManager = MTCommandBouncesEnabledScript.this.requestManager;
				// Both the static handler and the activity may be absent. In that case the call is
				// skipped, but the reply below is still sent.
				if (requestManager != null && activity != null) {
					requestManager.setNavigationBarVisible(activity, model.value);
				}
				runJsOnUi(buildPostMessageJs());
			}
		});
		return true;
	}

	@Override
	public boolean isSupported() {
		return false;
	}
}
