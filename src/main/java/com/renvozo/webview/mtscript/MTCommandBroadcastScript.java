/*
 * Lets a page send an app-internal broadcast. Parameters are parsed into Model, either by
 * ModelCallback or by the JSON fallback in handleJson. sendBroadcast then filters the action,
 * builds the Intent with the data and the page URL, and sends it only to receivers holding a
 * package-scoped permission. A reply goes back to the page only after the broadcast has been sent.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.webview.base.ScriptBase;
import app.webview.util.WebViewUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.json.JSONObject;

/**
 * 发送广播
 * <p>
 * 功能：H5给客户端发送广播
 * <p>
 * action字段，只有指定前缀开头的才生效。
 * <p>
 * 本指令参数：
 * action: 发送广播的名字
 * data: 携带的数据，字符串格式
 */
public class MTCommandBroadcastScript extends ScriptBase {

	public static class Model implements UnProguard {
		public String action;
		public String data;

		@Override
		public String toString() {
			return "Model{action='" + action + '\''
					+ ", data='" + data + '\''
					+ '}';
		}
	}

	public MTCommandBroadcastScript(Activity activity, CommonWebView webView, Uri uri) {
		super(activity, webView, uri);
	}

	@Override
	public boolean isValid() {
		getParamsAsync(false, new ModelCallback<Model>(Model.class) {
			@Override
			public void handleModel(Model model) {
				sendBroadcast(model);
			}

			@Override
			public void handleJson(String paramJson) {
				// A null string ends here with no reply. Malformed JSON leaves action null, and
				// sendBroadcast rejects it later. optString turns a missing key into an empty
				// string, which is also rejected for action.
				if (paramJson == null)
					return;
				Model model = new Model();
				try {
					JSONObject jsonObject = new JSONObject(paramJson);
					model.action = jsonObject.optString("action");
					model.data = jsonObject.optString("data");
				} catch (Exception ignored) {
				}
				handleModel(model);
			}
		});
		return true;
	}

	@Override
	public boolean isSupported() {
		return false;
	}

	private void sendBroadcast(Model model) {
		// 安全，不做任意发广播，只处理以本app为前缀的。
		if (TextUtils.isEmpty(model.action) || !model.action.startsWith("com.renvozo")) {
			// An empty action, or one without the fixed prefix, ends here silently with no reply
			// to the page.
			return;
		}

		try {
			Activity activity = getActivity();
			if (activity == null)
				return;

			Intent intent = new Intent(model.action);
			if (model.data != null) {
				intent.putExtra("data", model.data);
			}

			intent.putExtra("source_url", getWebView().getUrl());

			// The second argument makes the system deliver only to receivers that hold the
			// permission named by the package name plus the fixed suffix.
			activity.sendBroadcast(intent, activity.getPackageName() + ".MT_ACCOUNT_LOGIN");
			WebViewUtils.logInfo("MTScript", "send broadcast - action:" + model.action + " data:" + model.data + " url: " + intent.getStringExtra("source_url"));

			runJsOnUi(buildPostMessageJs());
		} catch (Exception e) {
			WebViewUtils.logError("CommonWebView", e.toString(), e);
		}
	}
}
