/*
 * Combines several images on request from a page whose URL passes isTrustedUrl(). The parsed
 * parameters are a width, a height and a list of per-image entries, each with a url and integer
 * placement fields. They are passed with this script to DrawImageTask, which runs on the IO scope.
 * Pages failing the check get no work and no reply from here.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import app.pay.CommonUtils;
import app.webview.base.DrawImageTask;
import app.webview.base.ScriptBase;
import app.webview.util.WebViewUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.List;

/**
 * 批量拼合图片
 */
public class MTCommandDrawImageScript extends ScriptBase {

	public static class Model implements UnProguard {
		public int width;
		public int height;
		public static class DrawImageModel implements UnProguard {
			public int sx;
			public int sy;
			public int swidth;
			public int sheight;
			public int dx;
			public int dy;
			public int dwidth;
			public int dheight;
			public String url;
		}
		public List<Model.DrawImageModel> data;
	}

	public MTCommandDrawImageScript(Activity activity, CommonWebView webView, Uri uri) {
		super(activity, webView, uri);
	}

	@Override
	public boolean isValid() {
		if (!isTrustedUrl()) {
			WebViewUtils.logWarning("MTScript", "current url is not in WHITE LIST.");
			return true;
		}

		getParamsAsync(false, new ModelCallback<Model>(Model.class) {
			@Override
			public void handleModel(Model model) {
				// Running the task on the IO scope keeps the image work off the calling thread.
				CommonUtils.runOnIoScope(new DrawImageTask(MTCommandDrawImageScript.this, model));
			}
		});
		return true;
	}

	@Override
	public boolean isSupported() {
		return false;
	}
}
