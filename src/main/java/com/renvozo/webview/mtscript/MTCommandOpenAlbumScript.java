/*
 * Opens the system picker for an image file on a page's request. handleModel first records the
 * requested width, height and JS handler in static fields. Then, when there is no handler or its
 * isAllowed rejects the passthrough data, it starts a chooser for an ACTION_GET_CONTENT image
 * intent with request code 681. The static fields hold only the latest request, so a second
 * request overwrites the first.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.webview.base.ScriptBase;

import com.renvozo.webview.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

public class MTCommandOpenAlbumScript extends ScriptBase {

	public static class Model implements UnProguard {
		//要获取图片的宽度
		public int width;
		//要获取图片的高度
		public int height;
		//透传数据给客户端
		public HashMap data;
	}

	// 记录最近一次打开相册请求的参数
	public static int requestWidth;
	public static int requestHeight;
	/**
	 * Holds "0" until a request arrives, then the handler of the latest request.
	 */
	public static String requestHandler = "0";

	public MTCommandOpenAlbumScript(Activity activity, CommonWebView webView, Uri uri) {
		super(activity, webView, uri);
	}

	@Override
	public boolean isValid() {
		getParamsAsync(false, new ModelCallback<Model>(Model.class) {
			@Override
			public void handleModel(Model model) {
				requestWidth = model.width;
				requestHeight = model.height;
				// These fields are written before the activity check, so they change even when no
				// picker opens.
				requestHandler = getHandler();
				
				Activity activity = getActivity();
				if (activity == null)
					return;

				// When the handler's isAllowed returns true, nothing is launched here and no reply
				// is sent.
				if (requestManager == null || !requestManager.isAllowed(activity, toJson(model.data))) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("image/*");
					activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.meitu_webview_choose_file)), 681);
				}
			}
		});
		return true;
	}

	@Override
	public boolean isSupported() {
		return true;
	}
}
