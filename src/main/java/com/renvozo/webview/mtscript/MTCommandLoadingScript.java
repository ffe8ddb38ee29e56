/*
 * Handles a page command with one boolean, show. The value is passed to the handler's
 * setTitleBarVisible for the current activity, and then a post-message reply is run on the UI
 * thread.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import app.webview.base.ScriptBase;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

/**
 * 隐藏/显示loading
 * <p>
 * 功能：H5给客户端发送显示与隐藏loading指示
 * <p>
 * 本指令参数
 * show: 是否显示
 */
public class MTCommandLoadingScript extends ScriptBase {

	public static class Model implements UnProguard {
		public boolean show;
	}

	public MTCommandLoadingScript(Activity activity, CommonWebView webView, Uri uri) {
		super(activity, webView, uri);
	}

	@Override
	public boolean isValid() {
		getParamsAsync(true, new ModelCallback<Model>(Model.class) {
			@Override
			public void handleModel(Model model) {
				Activity activity = getActivity();
				// A missing activity ends the command without a reply, while a missing handler
				// only skips the call and still replies.
				if (activity == null)
					return;
				if (requestManager != null) {
					requestManager.setTitleBarVisible(activity, model.show);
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
