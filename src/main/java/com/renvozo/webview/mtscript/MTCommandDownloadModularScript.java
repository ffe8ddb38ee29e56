/*
 * Downloads a zipped H5 module into its module directory, one module at a time across the process.
 * The page gets its reply as soon as downloadModule returns, before any download finishes.
 * downloadModule guards the shared H5ModuleManager.isDownloading flag under the class lock and
 * skips a module already at the requested version. It then clears the module's stored file name,
 * optionally shows the refresh state, and hands the work to the handler's requestUserInfo with a
 * DownloadCallbackAdapter.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import app.webview.command.WebViewHandler;
import app.webview.base.ScriptBase;
import app.webview.util.WebFileUtils;
import app.webview.util.DownloadCallbackAdapter;
import app.webview.util.H5ModuleManager;
import app.webview.util.WebViewUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.io.File;

/**
 * 下载动态层
 * <p>
 * 功能：H5给客户端发送下载动态层指令
 * <p>
 * 本指令参数
 * .url: 动态层下载地址，zip包
 * .module:  module 模块信息
 * .disableRefresh: 下载时不显示刷新状态
 * <p>
 * PS：下载好的模块文件名为：md5（url）.zip
 */
public class MTCommandDownloadModularScript extends ScriptBase {

	public static class Model implements UnProguard {

		public String module;

		public String url;

		public boolean disableRefresh;
	}

	public MTCommandDownloadModularScript(Activity activity, CommonWebView webView, Uri uri) {
		super(activity, webView, uri);
	}

	@Override
	public boolean isValid() {
		getParamsAsync(false, new ModelCallback<Model>(Model.class) {
			@Override
			public void handleModel(Model model) {
				downloadModule(model);
				runJsOnUi(buildPostMessageJs());
			}
		});
		return true;
	}

	@Override
	public boolean isSupported() {
		return false;
	}

	private void downloadModule(Model model) {
		String url = model.url;
		String module = model.module;
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(module))
			return;
		Activity activity = getActivity();
		CommonWebView webView = getWebView();
		WebViewHandler requestManager = this.requestManager;
		boolean disableRefresh = model.disableRefresh;

		// 同一时间只下载一个模块
		synchronized (H5ModuleManager.class) {
			if (TextUtils.isEmpty(module) || TextUtils.isEmpty(url) || H5ModuleManager.isDownloading)
				return;
			// Every early return below resets the flag. It stays set only after the download is
			// handed to requestUserInfo.
			H5ModuleManager.isDownloading = true;

			String md5PathName = generateDownloadModuleFilePath(url);
			// The file name is md5(url) plus .zip. If the module's stored name equals it, the same
			// url was already fetched for this module and nothing is downloaded.
			if (md5PathName.equals(H5ModuleManager.getModuleFileName(module))) {
				// 该模块已是此版本
				H5ModuleManager.isDownloading = false;
				return;
			}
			H5ModuleManager.setModuleFileName(module, null);

			File moduleDir = H5ModuleManager.getModuleDir(module);
			if (moduleDir == null) {
				H5ModuleManager.isDownloading = false;
				return;
			}
			File file = new File(moduleDir, md5PathName);
			WebViewUtils.logInfo("MTCommandWebH5Utils", "downloadModule: savePath " + file.getAbsolutePath());

			if (!disableRefresh && webView != null) {
				webView.runOnUi(1002, false);
			}

			if (requestManager != null) {
				requestManager.requestUserInfo(activity, url, file.getAbsolutePath(), new DownloadCallbackAdapter(md5PathName, module, disableRefresh, webView));
			} else {
				// With no handler, no download starts, and the flag is cleared so later requests
				// are not blocked.
				H5ModuleManager.isDownloading = false;
			}
		}
	}

	private String generateDownloadModuleFilePath(String key) {
		String md5 = WebFileUtils.computeMd5(key);
		return md5 + ".zip";
	}
}
