/*
 * A single-method callback that receives a context, a raw URL, extra string pairs and a URL.
 */
package app.webview.command;

import android.content.Context;

import java.util.HashMap;

/**
 * 请求回调
 */
public interface RequestCallback {
    void onRequest(Context context, String rawUrl, HashMap<String, String> extras, String url);
}
