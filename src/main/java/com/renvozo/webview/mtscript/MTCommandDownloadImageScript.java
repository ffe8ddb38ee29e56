/*
 * Saves a page-supplied image URL to storage. downloadImage needs a web view and a
 * FragmentActivity. If the write-storage permission is already granted, it starts
 * WebViewDownloadManager with the application context. Otherwise it asks the web view's command
 * listener to show a permission dialog, handing it a PermissionImageCallback that carries this
 * script and the model. No reply is built in this class.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import app.base2.BaseApplication;
import app.download.WebViewDownloadManager;
import app.webview.base.DownloadImageCallback;
import app.webview.base.ScriptBase;
import app.webview.base.PermissionImageCallback;
import app.webview.permission.WebViewPermissionBean;
import app.webview.util.WebViewUtils;

import com.renvozo.webview.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.Collections;
import java.util.List;

/**
 * 保存图片
 * <p>
 * 功能：H5给客户端发送保存图片指令，没有存储权限时先申请权限
 * <p>
 * 本指令参数：
 * url: 保存图片url
 * showToast 默认是true,如果传false,则不显示
 */

public class MTCommandDownloadImageScript extends ScriptBase {

	/**
	 * Keys are bound by the SerializedName annotations. showToast starts as true, so it stays true
	 * unless the page sends false.
	 */
	public static class Model implements UnProguard {
		@com.google.gson.annotations.SerializedName("url")
		public String url;
		//要不要显示吐丝
		@com.google.gson.annotations.SerializedName("showToast")
		public boolean showToast = true;
	}

	public MTCommandDownloadImageScript(Activity activity, CommonWebView webView, Uri uri) {
		super(activity, webView, uri);
	}

	@Override
	public boolean isValid() {
		getParamsAsync(false, new ModelCallback<Model>(Model.class) {
			@Override
			public void handleModel(Model model) {
				downloadImage(model, this);
			}
		});
		return true;
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	private void downloadImage(final Model model, ModelCallback<Model> callback) {
		final CommonWebView webView = getWebView();
		Activity activity = getActivity();
		// If either check fails, the command is dropped silently, with no dialog and no download.
		if (webView != null && activity instanceof FragmentActivity) {
			if (WebViewUtils.hasPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
				Application application = BaseApplication.sApplication;
				WebViewDownloadManager.INSTANCE.downloadImage(application, model.url, model.showToast, new DownloadImageCallback(this));
			} else {
				// The dialog takes its title and description from resources, with the app name
				// filled into the description.
				List<WebViewPermissionBean> list = Collections.singletonList(new WebViewPermissionBean("android.permission.WRITE_EXTERNAL_STORAGE", activity.getString(R.string.web_view_storage_permission_title), activity.getString(R.string.web_view_storage_permission_desc, WebViewUtils.getAppName(activity))));
				webView.getMTCommandScriptListener().showPermissionDialog((FragmentActivity) activity, list,  new PermissionImageCallback(this, model));
			}
		}
	}
}
