/*
 * Forwards page enter and leave events to the web view's page-time listener. Type "start" goes to
 * onSuccess with page_id; any other value, including null, goes to onError. The reply is sent
 * whenever the web view is present, even if no listener is set.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import app.webview.command.TextCallback;
import app.webview.base.ScriptBase;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

/**
 * 进入、离开页面发送指令
 * <p>
 * 功能：H5给客户端发送页面进入、离开的指令
 * <p>
 * 本指令参数：
 * .type:  页面操作类型：start 为进入，其他为离开
 * .page_id: 页面id
 */
public class MTCommandCountPageScript extends ScriptBase {

	public static class Model implements UnProguard {
		public String type;
		public String page_id;
	}

	public MTCommandCountPageScript(Activity activity, CommonWebView webView, Uri uri) {
		super(activity, webView, uri);
	}

	@Override
	public boolean isValid() {
		getParamsAsync(false, new ModelCallback<Model>(Model.class) {
			@Override
			public void handleModel(Model model) {
				CommonWebView webView = getWebView();
				if(webView != null) {
					TextCallback webPageTimeEventListener = webView.getWebPageTimeEventListener();
					if (webPageTimeEventListener != null) {
						// equals is called on the literal, so a missing type does not throw and is
						// treated as leaving.
						if ("start".equals(model.type)) {
							webPageTimeEventListener.onSuccess(model.page_id);
						} else {
							webPageTimeEventListener.onError(model.page_id);
						}
					}
					runJsOnUi(buildPostMessageJs());
				}

			}
		});
		return true;
	}

	@Override
	public boolean isSupported() {
		return false;
	}
}
