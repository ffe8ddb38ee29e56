/*
 * Reads or writes local storage for the web page. A command URI whose host is localstorageget
 * reads the given key, and any other host writes the parsed key and value. The chosen runnable
 * goes to CommonUtils.runOnIoScope. Pages that fail isTrustedUrl get only a logged warning.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import app.pay.CommonUtils;
import app.webview.base.ScriptBase;
import app.lib.webview.base.StorageGetRunnable;
import app.lib.webview.base.StoragePutRunnable;
import app.webview.util.WebViewUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.json.JSONObject;

/**
 * 用于h5的本地存储。
 * 读取：localstorageget；其他 host 为存储。
 */
public class MTCommandStorageScript extends ScriptBase {

	public MTCommandStorageScript(Activity activity, CommonWebView commonWebView, Uri uri) {
		super(activity, commonWebView, uri);
	}

	@Override
	public boolean isSupported() {
		return false;
	}

	@Override
	public boolean isValid() {
		// Untrusted pages still get true back, but no storage runnable is created.
		if (!isTrustedUrl()) {
			WebViewUtils.logWarning("MTScript", "current url is not in WHITE LIST.");
			return true;
		}

		getParamsAsync(false, new ModelCallback<Model>(Model.class) {
			@Override
			public void handleModel(Model model) {
				final Runnable runnable;
				Uri uri = MTCommandStorageScript.this.uri;
				// A null command URI means neither a read nor a write is queued.
				if (uri != null) {
					String host = uri.getHost();
					boolean isGet = host != null && "localstorageget".equals(host);

					if (isGet) {
						String key = model.key;
						runnable = new StorageGetRunnable(MTCommandStorageScript.this, key);
					} else {
						runnable = new StoragePutRunnable(MTCommandStorageScript.this, model);
                    }
                    CommonUtils.runOnIoScope(runnable);
				}
			}

            // Parses the raw JSON here with optString, so a missing key or value becomes an empty
            // string. Malformed JSON leaves both fields null, yet the model is still passed to
            // handleModel.
            @Override
            public void handleJson(String json) {
                if (json == null) {
                    return;
                }

                Model model = new Model();

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    model.key = jsonObject.optString("key");
                    model.value = jsonObject.optString("value");
                } catch (Exception e) {
                }

                handleModel(model);
            }
        });

        return true;
    }

    public static class Model implements UnProguard {

        public String key;
        public String value;

    }

}
