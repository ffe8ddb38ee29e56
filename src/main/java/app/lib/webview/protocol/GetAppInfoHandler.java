package app.lib.webview.protocol;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import app.webview.base.ScriptBase;
import app.webview.command.WebViewProtocolDefaults;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;
import app.webview.util.WebViewUtils;

import com.renvozo.webview.core.CommonWebView;

import java.util.HashMap;

/**
 * getAppInfo: the app the page runs in (package, name, version name and code, channel,
 * language), with the host's extra params merged last.
 */
public final class GetAppInfoHandler extends ScriptBase {

    public GetAppInfoHandler(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isValid() {
        CommonWebView webView = getWebView();
        if (webView == null) {
            return true;
        }
        Context context = webView.getContext();
        HashMap<String, Object> info = new HashMap<>();
        info.put("packageName", context.getPackageName());
        info.put("appName", WebViewUtils.getAppName(context));
        info.put("version", WebViewUtils.getVersionName());
        info.put("build", WebViewUtils.getVersionCode());
        String channel = CommonWebView.getChannel();
        if (channel != null && !channel.isEmpty()) {
            info.put("channel", channel);
        }
        info.put("language", WebViewUtils.getLanguageCode());
        HashMap<String, Object> extra = WebViewProtocolDefaults.defaultProtocol.getExtraParams();
        if (extra != null) {
            info.putAll(extra);
        }
        postMessage(new WebViewResult(getHandler(), new ProtocolMeta(0, "", null, null, null, 28), info));
        return true;
    }
}
