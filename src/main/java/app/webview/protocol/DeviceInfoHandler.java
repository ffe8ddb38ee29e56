/*
 * Answers a device-info request by building a key-value map and posting it to the page as a code-0
 * reply. The map carries build, app version, channel, language and data-protection state, plus a
 * device description outside basic mode. It is then overlaid with the default protocol's extra
 * parameters and the web view listener's headers.
 */
package app.webview.protocol;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

import app.webview.base.ScriptBase;
import app.webview.command.WebViewHandler;
import app.webview.command.WebViewProtocolDefaults;
import app.webview.util.WebViewUtils;

import com.renvozo.library.gdprsdk.GDPRManager;
import com.renvozo.webview.core.CommonWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取设备信息协议
 */
public final class DeviceInfoHandler extends ScriptBase {
    public final CommonWebView webView;

    public DeviceInfoHandler(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
        this.webView = webView;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public boolean isValid() {
        HashMap hashMap = new HashMap();
        hashMap.put("build", -1);
        AppConfig appConfig = AppConfig.INSTANCE;
        hashMap.put("version", AppConfig.appVersion);
        String channel = CommonWebView.getChannel();
        // Channel is added only when it is non-null and non-empty, so the key is absent rather
        // than blank.
        if (!(channel == null || channel.length() == 0)) {
            hashMap.put("channel", channel);
        }
        String local_lang = WebViewUtils.getLanguageCode();
        hashMap.put("language", local_lang);
        DisplayMetrics screenDisplayMetrics = this.webView.getScreenDisplayMetrics();
        // Basic mode reports dataProtected as true and leaves out the equipment entry entirely.
        if (CommonWebView.basicMode) {
            hashMap.put("dataProtected", Boolean.TRUE);
        } else {
            String manufacturer = Build.MANUFACTURER;
            String model = String.valueOf(Build.MODEL);
            int sdkInt = Build.VERSION.SDK_INT;
            int widthPixels = screenDisplayMetrics.widthPixels;
            int heightPixels = screenDisplayMetrics.heightPixels;
            long maxMemory = Runtime.getRuntime().maxMemory();
            long unit = 1024;
            // Joins maker and model with an underscore, then adds the SDK level, screen size and
            // heap limit in megabytes, separated by commas. For example, SDK 30, a 1080x2340
            // screen and a maxMemory of 268435456 bytes (divided by 1024 twice gives 256) produce
            // "maker_model,30,1080X2340,256".
            hashMap.put("equipment", manufacturer + '_' + model + ',' + sdkInt + ',' + widthPixels + 'X' + heightPixels + ',' + ((maxMemory / unit) / unit));
            hashMap.put("dataProtected", GDPRManager.isInGdpr(this.webView.getContext()));
        }
        // Merged after the built entries, so extra params and then headers overwrite any earlier
        // key of the same name.
        HashMap<String, Object> params = WebViewProtocolDefaults.defaultProtocol.getExtraParams();
        if (params != null) {
            hashMap.putAll(params);
        }
        WebViewHandler mTCommandScriptListener = this.webView.getMTCommandScriptListener();
        if (mTCommandScriptListener != null) {
            Map<String, String> headers = mTCommandScriptListener.getHeaders();
            if (headers != null) {
                hashMap.putAll(headers);
            }
        }
        String handlerCode = getHandlerCode();
        // Mask 31 takes every default: code 0, empty message and no params.
        Meta protocolMeta = new Meta(0, null, null, null, null, 31);
        postMessage(new WebViewResult(handlerCode, protocolMeta, hashMap));
        return true;
    }
}
