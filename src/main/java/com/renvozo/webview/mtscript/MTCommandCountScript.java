/*
 * Routes a page's statistics event to one of three sinks, chosen in onCustomEvent. It uses the
 * default event reporter when the default protocol asks for it, else the web view's log-event
 * listener, else the handler's putLocalData. The reply is sent after routing, and also when the
 * model or eventId is empty; only a missing activity ends without a reply.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import app.webview.command.ResultCallback;
import app.webview.command.WebViewProtocolDefaults;
import app.webview.base.ScriptBase;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

/**
 * h5统计
 * <p>
 * 功能：H5给客户端发送埋点统计指令
 * <p>
 * 本指令参数
 * eventId： 事件id
 * attributes: map<string,string> 属性
 * type: 事件类型
 */
public class MTCommandCountScript extends ScriptBase {

	public static class Model implements UnProguard {
		public String eventId;
		public HashMap<String, String> attributes;

		public String type;
	}

	public MTCommandCountScript(Activity activity, CommonWebView webView, Uri uri) {
		super(activity, webView, uri);
	}

	@Override
	public boolean isValid() {
		getParamsAsync(false, new ModelCallback<Model>(Model.class) {
			@Override
			public void handleModel(Model model) {
				if (model != null && !TextUtils.isEmpty(model.eventId)) {
					Activity activity = getActivity();
					if (activity == null)
						return;
					onCustomEvent(activity, model);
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

	private void onCustomEvent(Activity activity, Model model) {
		if (WebViewProtocolDefaults.defaultProtocol.useDefaultEventReporter()) {
			ResultCallback defaultEventReporter = WebViewProtocolDefaults.defaultEventReporter;
			if (defaultEventReporter != null) {
				// type 无法解析时按 1 处理
				int intEventType = 1;
				try {
					// For example, type "2" reports 2, while null or "click" make parseInt throw
					// and keep the default of 1.
					intEventType = Integer.parseInt(model.type);
				} catch (Exception ignore) {
				}
				defaultEventReporter.onResult(intEventType, 0, model.eventId, model.attributes);
			}
			// Once the default reporter path is chosen, the other sinks are never tried, even when
			// the reporter itself is null.
			return;
		}

		CommonWebView webView = getWebView();
		if (webView != null && webView.getWebPageLogEventListener() != null) {
			webView.getWebPageLogEventListener().onRequest(activity, model.eventId, model.attributes, model.type);
		} else if (requestManager != null) {
			requestManager.putLocalData(activity, model.eventId, model.attributes);
		}
	}
}
