package app.webview.util;

import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.base2.BaseApplication;
import app.webview.bridge.TrustedDomainManager;

/**
 * Helpers of the H5 bridge: which page URLs may use the privileged commands, and the cache of
 * proxied request answers (files named by their cache key under cache/webH5Cache).
 */
public final class WebH5Utils {

    public static final String TAG = "MTCommandWebH5Utils";

    private WebH5Utils() {
    }

    /**
     * A page may use the privileged commands when it is a local file (an offline module), its host
     * is trusted by TrustedDomainManager, or its host (or a parent domain) is on the extra white
     * list. Test and developer builds allow every page.
     */
    public static boolean isAllowedUrl(String url) {
        if (CommonWebView.isForTest || CommonWebView.isForDeveloper) {
            return true;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if ("file".equals(uri.getScheme())) {
            return true;
        }
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        if (TrustedDomainManager.getInstance().isTrustedHost(host)) {
            return true;
        }
        List<String> whiteList = CommonWebView.getExtraHostWhiteList();
        if (whiteList != null) {
            for (String allowed : whiteList) {
                if (!TextUtils.isEmpty(allowed) && (host.equals(allowed) || host.endsWith("." + allowed))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The cache folder (created on demand), or a sub folder of it. */
    public static String getCacheDir(String sub) {
        File dir = new File(BaseApplication.sApplication.getCacheDir(), "webH5Cache");
        if (!TextUtils.isEmpty(sub)) {
            dir = new File(dir, sub);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** Keeps a proxied answer under its cache key; failures are only logged. */
    public static void saveCache(String cacheKey, String content) {
        File file = new File(getCacheDir(""), WebFileUtils.computeMd5(cacheKey));
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            WebViewUtils.logError("CommonWebView", e.toString(), e);
        }
    }
}
