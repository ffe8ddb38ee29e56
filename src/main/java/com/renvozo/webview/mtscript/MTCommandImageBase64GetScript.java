/*
 * Takes a page's pic parameter and passes it, with this script, to Base64ImageGetTask on the IO
 * scope, so that work runs off the calling thread. No reply is built here.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import app.pay.CommonUtils;
import app.webview.base.Base64ImageGetTask;
import app.webview.base.ScriptBase;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

/**
 * 从图片获取base64
 * <p>
 * 功能：H5需要图片内容的指令
 * <p>
 * 本指令参数：
 * pic: 图片
 */
public class MTCommandImageBase64GetScript extends ScriptBase {

	public static class Model implements UnProguard {
		/**
		 * Kept as the raw string from the page; this class does no checking of it.
		 */
		public String pic;
	}

	public MTCommandImageBase64GetScript(Activity activity, CommonWebView webView, Uri uri) {
		super(activity, webView, uri);
	}

	@Override
	public boolean isValid() {
		getParamsAsync(false, new ModelCallback<Model>(Model.class) {
			@Override
			public void handleModel(Model model) {
				CommonUtils.runOnIoScope(new Base64ImageGetTask(MTCommandImageBase64GetScript.this, model));
			}
		});
		return true;
	}

	@Override
	public boolean isSupported() {
		return false;
	}
}
