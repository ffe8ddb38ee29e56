/*
 * Reports to the page which of the requested packages are installed. When isTrustedUrl() is false,
 * the command is accepted but nothing is parsed and no reply is sent. Otherwise getAppList maps
 * each package name to 1 or 0 in request order, and the list is written straight into an
 * MTJs.postMessage script.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import app.misc.util.AppUtils3;
import app.webview.base.ScriptBase;
import app.webview.util.WebViewUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 获取手机已安装的app
 *
 * 本指令参数：packages: string[], schemes: string[]
 *
 * 按 packages 的顺序返回每个app是否已安装（1/0）
 *
 * 返回值格式：
 *
 * {platform:'android', apps : [1, 0, 1]}
 *
 */

public class MTCommandCheckAppInstalledScript extends ScriptBase {

	public static class Model implements UnProguard {
		public List<String> packages;
		public List<String> schemes;
	}

	public MTCommandCheckAppInstalledScript(Activity activity, CommonWebView webView, Uri uri) {
		super(activity, webView, uri);
	}

	@Override
	public boolean isValid() {
		if (!isTrustedUrl()) {
			WebViewUtils.logWarning("MTScript", "current url is not in WHITE LIST.");
			return true;
		}

		getParamsAsync(false, new ModelCallback(Model.class) {
			@Override
			public void handleModel(UnProguard model) {
				Model requestModel  = (Model)model;
				// A null or empty packages list produces no reply at all.
				if (requestModel.packages != null && requestModel.packages.size() > 0) {
					List<Integer> applist = getAppList(requestModel.packages);

					//{apps : [1, 0, 1]}
					String script = new StringBuilder("javascript:MTJs.postMessage({handler:").append(getHandler()).append(",result:{platform:'android',apps:")
							.append(Arrays.toString(applist.toArray())).append("}});")
							.toString();
					// Arrays.toString writes the list as a JavaScript array literal. For example,
					// packages [a, b] with only a installed yield apps:[1, 0].
					runJsOnUi(script);
				}
			}
		});
		return true;
	}

	@Override
	public boolean isSupported() {
		return false;
	}

	private List<Integer> getAppList(List<String> packages) {
		List<Integer> l = new ArrayList<>();
		for (String p : packages) {
			l.add(AppUtils3.isPackageInstalled(p) ? 1 : 0);
		}
		return l;
	}
}
