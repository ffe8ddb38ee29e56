/*
 * Wraps the platform WebView so that each new instance gets its settings, user agent, download
 * listener and client objects at construction, and so that every URL load passes through the
 * trusted-domain header step first. Static flags and settings are read when a view is built, so
 * they affect only views created after they are set. Per-instance fields hold the redirect target,
 * the data handed to the page, listeners and pending script callbacks. Scripts run either through
 * evaluateJavascript or through javascript: URLs, and callbacks for the second path are kept under
 * numeric keys. Activity results feed file-chooser and photo flows back to the chrome client and
 * then to one-shot listeners, and destroy clears registries, scopes and cached files before the
 * platform teardown.
 */
package com.renvozo.webview.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base2.BaseApplication;
import app.download.DownloadCallback;
import app.download.WebViewDownloadManager;
import app.download.NoOpCallbackKt;
import app.misc.util.AppUtils3;
import app.webview.base.CameraPhotoTask;
import app.webview.base.CommandFactory;
import app.webview.base.GalleryPhotoTask;
import app.webview.base.ImageSaver;
import app.webview.base.ScriptParams;
import app.webview.bridge.CallbackRegistry;
import app.webview.bridge.ClearFilesCoroutine;
import app.webview.bridge.CommonWebChromeClient;
import app.webview.bridge.CommonWebViewClient;
import app.webview.bridge.CoroutineScopeHolder;
import app.webview.bridge.ImageMenuClickListener;
import app.webview.bridge.InitCacheCoroutine;
import app.webview.bridge.InitCoroutine;
import app.webview.bridge.JsEvaluateCallback;
import app.webview.bridge.LocalStorageManager;
import app.webview.bridge.LoginManager;
import app.webview.bridge.MediaCacheHelper;
import app.webview.bridge.ResultCallback;
import app.webview.bridge.TrustedDomainManager;
import app.webview.bridge.WebViewDownloadListener;
import app.webview.bridge.WebViewUiRunnable;
import app.webview.command.ChooserTag;
import app.webview.command.CommonWebViewListener;
import app.webview.command.CompleteCallback;
import app.webview.command.RequestCallback;
import app.webview.command.TextCallback;
import app.webview.command.WebViewChooserStub;
import app.webview.command.WebViewHandler;
import app.webview.command.WebViewProtocolDefaults;
import app.webview.permission.WebViewPermissionBean;
import app.webview.util.H5ModuleManager;
import app.webview.util.WebFileUtils;
import app.webview.util.WebViewUtils;


import com.renvozo.webview.R;
import com.renvozo.webview.mtscript.MTCommandSharePhotoScript;
import com.renvozo.webview.protocol.ShareEntity;

import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Dispatchers;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class CommonWebView extends WebView implements H5ModuleManager.Callback {

    /**
     * Process-wide default id; getCurrentSoftId falls back to it whenever the instance value is
     * negative.
     */
    public static int softId;

    public static void setSoftId(int softId) {
        CommonWebView.softId = softId;
    }

    public static int getSoftId() {
        return softId;
    }

    public static String channel;
    /**
     * Default list of app-market package names, returned by getSupportAppMarketPackageNames and
     * replaced as a whole by its setter; within this class it is only stored and returned.
     */
    public static String[] supportAppMarketPackageNames = new String[] { "com.xiaomi.market", "com.huawei.appmarket", "com.lenovo.leos.appstore", "com.bbk.appstore", "com.oppo.market", "com.heytap.market", "zte.com.market", "com.meizu.mstore", "com.sec.android.app.samsungapps", "com.tencent.android.qqdownloader", "com.qihoo.appstore", "com.baidu.appsearch", "com.android.vending", "com.wandoujia.phoenix2", "com.dragon.android.pandaspace", "com.hiapk.marketpho", "com.yingyonghui.market", "com.tencent.qqpimsecure", "com.mappn.gfan", "com.pp.assistant", "cn.goapk.market", "com.yulong.android.coolmart", "com.coolapk.market" };

    public static void setChannel(String channel) {
        CommonWebView.channel = channel;
    }

    public static String getChannel() {
        return channel;
    }

    public static boolean writeLog;
    public static boolean isForTest;
    public static boolean isForDeveloper;
    /**
     * Read only inside init, so it decides the layer type only for views constructed after it is
     * set.
     */
    public static boolean useSoftLayer;
    /**
     * Read by configSettings to enable geolocation, which happens once per view at construction.
     */
    public static boolean allowPrivacy;
    public static ScriptParams webH5Config;
    public static ArrayList<String> extraHostWhiteList;
    /**
     * When true, configSettings skips the offline cache-first mode even with no network.
     */
    public static boolean basicMode;
    /**
     * -1 means not yet known; getTargetSdkVersion fills it from the application info on first call
     * and then keeps it for the whole process.
     */
    public static int targetSdkVersion = -1;
    /**
     * -1 is the unset marker; any negative value makes getCurrentSoftId return the static softId
     * instead.
     */
    public int currentSoftId = -1;
    /**
     * Holds callbacks for the javascript:-URL path of executeJavascript, keyed by a counter that
     * destroy resets to 0.
     */
    public CallbackRegistry javascriptExecutor = new CallbackRegistry();
    public NavigationListener navigationListener;
    /**
     * Target reloaded by loadRedirectUrl; written by initRedirect and loadWithParams, including a
     * file URI when an offline module page is used.
     */
    public String redirectUrl;
    public String extraData;
    public Object newExtraData;
    public Map<String, String> extraJsInitParams;
    public Map<String, Object> newExtraJsInitParams;
    /**
     * Headers sent with the redirect; null is replaced by an empty map at load time.
     */
    public Map<String, String> redirectHeaders;
    /**
     * When true, executeJavascript always uses evaluateJavascript, whatever its isEvaluate4
     * argument says.
     */
    public boolean evaluateJavascriptEnable;
    public CommonWebViewClient webViewClient;
    public CommonWebChromeClient chromeClient;
    /**
     * When true, goBack no longer navigates history and only notifies navigationListener.
     */
    public boolean navigatorBack;
    public boolean navigatorClose;
    public boolean canDownloadApk = false;
    public boolean canSaveImageOnLongPress = false;
    /**
     * Cached host activity; getActivity fills it lazily and runOnUi reads the field directly after
     * the liveness check has filled it.
     */
    public Activity activity;
    public WebViewHandler mtCommandScriptListener;
    public TextCallback webPageTimeEventListener;
    public RequestCallback webPageLogEventListener;
    /**
     * Created lazily by getViewScope, closed and set to null in destroy, so a later getViewScope
     * call builds a fresh holder.
     */
    public CoroutineScopeHolder viewScope;
    public ShareEntity shareEntity;
    public CommonWebViewListener commonWebViewListener;

    public DownloadCallback downloadApkListener;

    /**
     * 是否第一次显示
     */
    public boolean firstResume = true;

    /**
     * Creates an empty ScriptParams on first use, so callers never see null even if setWebH5Config
     * was never called or was given null.
     */
    @NonNull
    public static ScriptParams getWebH5Config() {
        if (webH5Config == null) {
            webH5Config = new ScriptParams();
        }
        return webH5Config;
    }

    public static void setWebH5Config(ScriptParams webH5Config) {
        CommonWebView.webH5Config = webH5Config;
    }

    public static ArrayList<String> getExtraHostWhiteList() {
        return extraHostWhiteList;
    }

    public static void setExtraHostWhiteList(ArrayList<String> extraHostWhiteList) {
        CommonWebView.extraHostWhiteList = extraHostWhiteList;
    }

    /**
     * 设置后台写日志功能开关
     *
     * @param writeLog 是否打印日志
     */
    public static void setWriteLog(boolean writeLog) {
        CommonWebView.writeLog = writeLog;
    }

    public static void setAllowPrivay(boolean allowPrivacy) {
        CommonWebView.allowPrivacy = allowPrivacy;
    }

    public static void setUseSoftLayer(boolean useSoftLayer) {
        CommonWebView.useSoftLayer = useSoftLayer;
    }

    public static void applyDomainHeaders(String url, Map<String, String> headers) {
        if (headers == null) {
            headers = new HashMap<>();
        }

        TrustedDomainManager manager = TrustedDomainManager.getInstance();
        // 只有 https 且域名受信任时才算当前源
        boolean isCurrentOrigin;
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                if ("https".equals(uri.getScheme())) {
                    String host = uri.getHost();
                    if (host != null && !TextUtils.isEmpty(host)) {
                        isCurrentOrigin = manager.isTrustedHost(host);
                    } else {
                        isCurrentOrigin = false;
                    }
                } else {
                    isCurrentOrigin = false;
                }
            } catch (Throwable e) {
                WebViewUtils.logError("CommonWebView", e.toString(), e);
                isCurrentOrigin = false;
            }
        } else {
            isCurrentOrigin = false;
        }
        // Each listener fills a fresh empty map that is merged into headers, so a later listener
        // overwrites a key set by an earlier one. An exception from any listener ends the loop,
        // and the listeners after it are skipped.
        if (!manager.listeners.isEmpty()) {
            try {
                for (CompleteCallback callback : manager.listeners) {
                    HashMap<String, String> callbackHeaders = new HashMap<>();
                    callback.onComplete(callbackHeaders, isCurrentOrigin);
                    if (!callbackHeaders.isEmpty()) {
                        headers.putAll(callbackHeaders);
                    }
                }
            } catch (Throwable e) {
                WebViewUtils.logError("CommonSafeDomainRegister", "processHeader error", e);
            }
        }
    }

    public static void setBasicMode(boolean basicMode) {
        CommonWebView.basicMode = basicMode;
    }

    @Deprecated
    public static void setCookiesGenerator(ChooserTag generator) {
    }

    /**
     * Passes the string to applyDomainHeaders as if it were a URL, with a new empty map, so the
     * registered listeners run with the origin flag computed from that string.
     */
    public static void setCookies(String cookies) {
        WebViewUtils.logInfo("CommonWebView", "setCookies() without header.");
        applyDomainHeaders(cookies, new HashMap<>());
    }

    /**
     * 设置是否为调试环境，帮助工程使用
     *
     * @param isForDeveloper 是否是调试环境
     */
    public static void setIsForDeveloper(boolean isForDeveloper) {
        CommonWebView.isForDeveloper = isForDeveloper;
    }

    public static boolean getIsForDeveloper() {
        return isForDeveloper;
    }

    public static void setIsForTest(boolean isForTest) {
        CommonWebView.isForTest = isForTest;
    }

    public static boolean getIsForTest() {
        return isForTest;
    }

    public CommonWebView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    public CommonWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    /**
     * Order matters: settings and user agent are applied first, and each failure there is only
     * logged. The download listener and both client objects are then bound through the overridden
     * setters, which also link each client back to this view.
     */
    public final void init() {
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        try {
            WebSettings webSettings = this.getSettings();
            setUserAgent(webSettings);
            configSettings(webSettings);
        } catch (Exception e) {
            WebViewUtils.logError("CommonWebView", e.toString(), e);
        }
        setDownloadListener(new WebViewDownloadListener(this));
        webViewClient = new CommonWebViewClient();
        webViewClient.mWebView = this;
        setWebViewClient(webViewClient);
        chromeClient = new CommonWebChromeClient();
        chromeClient.webView = this;
        setWebChromeClient(chromeClient);

        // The software layer is applied only when the static flag was set before this view was
        // constructed.
        if (useSoftLayer) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            WebViewUtils.logDebug("CommonWebView", "current web Layer: " + getLayerType());
        }
        Context cacheContext = getContext().getApplicationContext();
        // The flag is cleared before the background cache setup is launched, so views constructed
        // later skip this launch unless something sets the flag again.
        if (MediaCacheHelper.cacheEnabled) {
            MediaCacheHelper.cacheEnabled = false;
            kotlinx.coroutines.BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new InitCacheCoroutine(cacheContext, null));
        }
        Context storageContext = getContext().getApplicationContext();
        // The same one-shot pattern, with the flag raised before the background database setup
        // starts.
        if (!LocalStorageManager.dbReady) {
            LocalStorageManager.dbReady = true;
            kotlinx.coroutines.BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new InitCoroutine(LocalStorageManager.INSTANCE, storageContext, null));
        }
        WebViewUtils.logDebug("CommonWebView", "current web core: " + getWebCoreDes());
    }

    public String getWebCoreDes() {
        return "SYSTEM";
    }

    @Override
    public void destroy() {
        WebViewUtils.logInfo("CommonWebView", "destroy");
        // The static waiting share script is cleared whichever view is destroyed.
        MTCommandSharePhotoScript.waitingScript = null;

        try {
            this.removeAllViews();

            ViewGroup parent = (ViewGroup) this.getParent();

            if (parent != null) {
                parent.removeView(this);
            }
            // Uses reflection to read the AccessibilityManager's private listener field and
            // empties it whether it is a List or a Map. Any failure, such as a missing field, is
            // logged as a warning and the rest of destroy still runs.
            AccessibilityManager manager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            Field field = manager.getClass().getDeclaredField("mAccessibilityStateChangeListeners");
            if (field != null) {
                field.setAccessible(true);
                Object listeners = field.get(manager);
                if (listeners != null) {
                    if (listeners instanceof List) {
                        ((List<?>) listeners).clear();
                    } else if (listeners instanceof Map) {
                        ((Map<?, ?>) listeners).clear();
                    }
                }
            }

        } catch (Exception e) {
            WebViewUtils.logWarning("CommonWebView", "releaseSystemCoreLeak interrupt\n" + e.toString());
        }
        // Dropping the callbacks and resetting the counter to 0 means keys start again at "1" if
        // the view were used again.
        CallbackRegistry executor = javascriptExecutor;
        WebViewUtils.logInfo("CommonWebView[JavascriptExecutor]", "clear");
        executor.callbacks.clear();
        executor.timestamp = 0L;

        if (viewScope != null) {
            viewScope.close();
            viewScope = null;
        }

        // This view's cached media files are taken out while holding the MediaCacheHelper.instance
        // lock. Deletion runs in the background, so destroy never waits for file I/O.
        synchronized (MediaCacheHelper.instance) {
            ArrayList<String> cachedFiles = MediaCacheHelper.viewAttachments.remove(this);
            if (cachedFiles != null && !cachedFiles.isEmpty()) {
                kotlinx.coroutines.BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new ClearFilesCoroutine(cachedFiles, null));
            }
        }
        // Called last so the cleanup above can still touch this view's state.
        super.destroy();
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        WebViewUtils.logInfo("CommonWebView", "script " + script);
        super.evaluateJavascript(script, resultCallback);
    }

    @Deprecated
    public void initRedirect(String redirectUrl, String scriptUrl, String checkObject, String extraData, Map<String, String> extraJsInitParams) {
        // The fields are written before the empty-URL check, so a call with an empty redirectUrl
        // still replaces the stored data and clears redirectHeaders.
        this.redirectUrl = redirectUrl;
        this.extraData = extraData;
        this.extraJsInitParams = extraJsInitParams;
        this.redirectHeaders = null;

        if (TextUtils.isEmpty(redirectUrl)) {
            return;
        }

        if (!TextUtils.isEmpty(scriptUrl)) {
            // With a script URL, loading waits for H5ModuleManager to report back through this view's
            // Callback. Without one, the redirect loads right away.
            H5ModuleManager.openWithCallback(scriptUrl, checkObject, this);
        } else {
            loadRedirectUrl(false);
        }

    }

    /**
     * Builds the user agent from the platform default plus app package, version, OS release, page
     * language and 64-bit support. For example, with version name 1.2.0, OS release 13 and
     * language "en" the suffix reads "<pkg>/1.2.0 (android13)/lang:en/isDeviceSupport64Bit:true
     * MTWebView/4.9.9".
     */
    public void setUserAgent(WebSettings webSettings) {
        String oldUA = webSettings.getUserAgentString() + " ";
        Context appContext = getContext();
        String appwebLang = getWebLanguage();
        String pkgname = appContext.getPackageName();
        // Four specific package names are replaced by fixed strings; any other package name is
        // used as it is.
        if ("com.mt.mtxx.mtxx".equals(pkgname)) {
            pkgname = "com.renvozo.mtxx.mtxx";
        } else if ("com.renvozo.meiyancamera".equals(pkgname)) {
            pkgname = "com.renvozo.myxj";
        } else if ("com.renvozo.meipaimv".equals(pkgname)) {
            pkgname = "com.renvozo.mtmv";
        } else if ("com.renvozo.meipailite".equals(pkgname)) {
            pkgname = "(lite) com.renvozo.mtmv";
        }
        // True when the device lists at least one 64-bit ABI.
        boolean isDeviceSupport64Bit = Build.SUPPORTED_64_BIT_ABIS.length > 0;
        String appInfo;
        // The version-code branch has no space before "(android", so pages see, for example,
        // "<pkg>/123(android13)".
        if (WebViewProtocolDefaults.defaultProtocol.useVersionName(appContext)) {
            appInfo = pkgname + "/" + WebViewUtils.getVersionName() + " (android";
        } else {
            appInfo = pkgname + "/" + WebViewUtils.getVersionCode() + "(android";
        }
        String newUA = oldUA + appInfo + Build.VERSION.RELEASE + ")/lang:" + appwebLang + "/isDeviceSupport64Bit:" + isDeviceSupport64Bit + " MTWebView/" + "4.9.9";
        webSettings.setUserAgentString(newUA);
        WebViewUtils.logInfoLevel("CommonWebView", "current userAgent is:" + newUA);
    }

    /**
     * Maps the device locale to the language tag used in the user agent. The ISO 639-2 code of the
     * locale is looked up in the raw lang_639_1 properties, and a missing entry, empty value or
     * value not exactly two letters becomes "zh".
     */
    public String getWebLanguage() {
        String languagecode;
        try {
            languagecode = WebViewUtils.getLocale().getISO3Language();
        } catch (Exception e) {
            WebViewUtils.logError("CommonWebView", e.toString(), e);
            languagecode = "";
        }
        String webviewlang = languagecode;

        Properties props = new Properties();
        InputStream is = null;
        try {
            is = BaseApplication.sApplication.getResources().openRawResource(R.raw.lang_639_1);
            props.load(is);
            // Properties.get returns null for an unknown code, and the length check below then
            // turns that null into "zh".
            webviewlang = (String) props.get(languagecode);
        } catch (Exception e) {
            WebViewUtils.logError("CommonWebView", e.toString(), e);
        }

        finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    WebViewUtils.logError("CommonWebView", e.toString(), e);
                }
            }
        }
        if (TextUtils.isEmpty(webviewlang) || webviewlang.length() != 2) {
            webviewlang = "zh";
        }
        // Trace: "ja" gives "jp" and "ko" gives "kor". A zh locale with region CN keeps "zh", any
        // other zh locale such as zh-TW gives "tw", and any other language returns the two-letter
        // value from the table.
        String language = "zh";
        if (webviewlang.equals("ja")) {
            language = "jp";
        } else if (webviewlang.equals("ko")) {
            language = "kor";
        } else {
            Locale defaultlocale = WebViewUtils.getLocale();
            String lang = defaultlocale.getLanguage();
            String region = defaultlocale.getCountry().toLowerCase();
            if (!("zh".equals(lang) && "cn".equals(region))) {
                language = "zh".equals(WebViewUtils.getLocale().getLanguage()) ? "tw" : webviewlang;
            }
        }
        return language;
    }

    // 加载重定向地址
    /**
     * Opens a page: the file relativePath (index.html when empty) of the offline H5 module named
     * localModular when that module is unpacked on the device, else the online url. data goes to
     * the page in its init event; headers go with the request.
     */
    public void loadWithParams(String url, String localModular, String relativePath, String data, Map<String, String> headers) {
        // extraData and redirectHeaders are replaced even when nothing ends up loading.
        this.extraData = data;
        this.redirectHeaders = headers;
        if (!TextUtils.isEmpty(localModular)) {
            java.io.File moduleDir = H5ModuleManager.getModuleDir(localModular);
            java.io.File page = new java.io.File(moduleDir, TextUtils.isEmpty(relativePath) ? "index.html" : relativePath);
            if (page.exists()) {
                // Storing the file URI as redirectUrl lets a later loadRedirectUrl reload the
                // local page instead of the online URL.
                this.redirectUrl = Uri.fromFile(page).toString();
                loadUrl(this.redirectUrl, headers == null ? new HashMap<>() : headers);
                return;
            }
        }
        // Reached when no module was named or its page file is missing; an empty url then leaves
        // the previous redirectUrl in place and loads nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        this.redirectUrl = url;
        loadUrl(url, headers == null ? new HashMap<>() : headers);
    }

    /**
     * Does nothing when there is no redirect URL or the host activity is gone. fromEmptyData first
     * clears the in-memory cache, because false keeps disk files, so the page is fetched again.
     */
    public final void loadRedirectUrl(boolean fromEmptyData) {
        if (TextUtils.isEmpty(redirectUrl) || !isActivityAlive()) {
            return;
        }
        if (fromEmptyData) {
            clearCache(false);
        }
        loadUrl(redirectUrl, redirectHeaders == null ? new HashMap<>() : redirectHeaders);
    }

    @Override
    public void loadUrl(String url) {
        try {
            WebViewUtils.logInfo("CommonWebView", "loadUrl : " + url);
            loadUrl(url, new HashMap<>());
        } catch (Exception e) {
            WebViewUtils.logError("CommonWebView", e.toString(), e);
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        try {
            WebViewUtils.logInfo("CommonWebView", "loadUrl : " + url + "\n" + "headers : " + headers);

            applyDomainHeaders(url, headers);
            super.loadUrl(url, headers);
        } catch (Exception e) {
            WebViewUtils.logError("CommonWebView", e.toString(), e);
        }
    }

    @Override
    public void reload() {
        // Without a network this does nothing. Otherwise a real current URL is loaded again
        // through loadUrl so headers are applied again; only an empty URL or the text "null" falls
        // back to the platform reload.
        if (AppUtils3.isNetworkAvailable(getContext())) {
            String url = this.getUrl();

            if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
                loadUrl(url);
            } else {
                super.reload();
            }
        }
    }

    /**
     * Alive means an activity was found that is neither finishing nor destroyed.
     */
    public boolean isActivityAlive() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return !activity.isDestroyed();
    }

    public DisplayMetrics getScreenDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();

        Context context = getContext();
        Display display = null;
        // On API 30 and later the display comes from the context; when that gives null or the API
        // is older, the window service's default display is used. Both report real metrics, which
        // include system decorations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            display = context.getDisplay();
        }
        if (display != null) {
            display.getRealMetrics(metrics);
        } else {
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            manager.getDefaultDisplay().getRealMetrics(metrics);
        }
        return metrics;
    }

    /**
     * Applied once at construction. Cross-origin access from file URLs stays off even though file
     * access itself is on, which matters for offline module pages loaded by loadWithParams.
     */
    public void configSettings(WebSettings webSettings) {
        try {
            webSettings.setJavaScriptEnabled(true);// 支持JavaScript
        } catch (Exception ex) {
        }
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// js可以自动打开新窗口
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(allowPrivacy);// 开启地理位置

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setDisplayZoomControls(false);
        webSettings.setTextZoom(100);

        // 设置缓存
        if (!basicMode && !AppUtils3.isNetworkAvailable(getContext().getApplicationContext())) {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        webSettings.setMediaPlaybackRequiresUserGesture(false);

        // 禁止 file 协议下的跨域访问
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
    }

    /**
     * Returns the cached activity when set. Otherwise it checks whether the context is an
     * Activity, then whether the base of a ContextWrapper is one; the base result wins when both
     * match. A null result is not remembered, so the next call searches again.
     */
    public Activity getActivity() {
        if (activity != null) {
            return activity;
        }

        Activity foundActivity = null;
        Context context = getContext();

        if (context instanceof Activity) {
            foundActivity = (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();

            if (baseContext instanceof Activity) {
                foundActivity = (Activity) baseContext;
            }
        }
        activity = foundActivity;
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The first resume after construction is skipped, so pages receive _onResume_ only on
     * returning from a pause, and a throttled dispatch is dropped.
     */
    @Override
    public void onResume() {
        WebViewUtils.logInfo("CommonWebView", "onResume");
        super.onResume();
        if (this.firstResume) {
            this.firstResume = false;
        } else {
            String script = "MTJs.dispatchEvent('_onResume_');";
            if (!CommandFactory.isThrottled(script)) {
                executeJavascript(script, evaluateJavascriptEnable, null);
            }
        }

    }

    @Override
    public void onPause() {
        WebViewUtils.logInfo("CommonWebView", "onPause");
        super.onPause();
    }

    @Override
    public void goBack() {
        // With navigatorBack set and no listener, a back press does nothing at all.
        if (navigatorBack) {
            if (navigationListener != null) {
                navigationListener.onBack();
            }
        } else {
            super.goBack();
        }
    }

    public NavigationListener getNavigationListener() {
        return navigationListener;
    }

    public void setNavigationListener(NavigationListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getExtraData() {
        return extraData;
    }

    public Object getNewExtraData() {
        return newExtraData;
    }

    public Map<String, String> getExtraJsInitParams() {
        return extraJsInitParams;
    }

    public Map<String, Object> getNewExtraJsInitParams() {
        return newExtraJsInitParams;
    }

    public void setCurrentSoftId(int currentSoftId) {
        this.currentSoftId = currentSoftId;
    }

    public int getCurrentSoftId() {
        // Example: the default -1 with static softId 5 returns 5, while an instance value of 0
        // returns 0.
        return currentSoftId < 0 ? softId : currentSoftId;
    }

    public void setIsCanDownloadApk(boolean isCanDownloadApk) {
        this.canDownloadApk = isCanDownloadApk;
    }

    public void setIsCanSaveImageOnLongPress(boolean saveImageOnLongPress) {
        this.canSaveImageOnLongPress = saveImageOnLongPress;
    }

    public DownloadCallback getDownloadApkListener() {
        return downloadApkListener;
    }

    public void setDownloadApkListener(DownloadCallback downloadApkListener) {
        this.downloadApkListener = downloadApkListener;
    }

    public WebViewChooserStub getCommandScriptHandler() {
        return null;
    }

    public void setMTCommandScriptHandler(WebViewChooserStub backupStub) {
    }

    @Deprecated
    public void setUseCompatibleMode(boolean useCompatibleMode) {
    }

    public interface NavigationListener {

        void onBack();

        void onClose();
    }

    public void setNavigatorClose(boolean navigatorClose) {
        this.navigatorClose = navigatorClose;
    }

    public void setNavigatorBack(boolean isNavigatorBack) {
        this.navigatorBack = isNavigatorBack;
    }

    /**
     * A data:image URL is split on "base64,", and only exactly two parts count, so the payload is
     * saved; any other non-empty URL is downloaded. Errors are logged, never thrown.
     */
    public final void handleLongPressImage(WebView.HitTestResult result) {
        try {
            String pUrl = result.getExtra();
            if (TextUtils.isEmpty(pUrl)) {
                return;
            }
            String extraInfo = "data:image";
            if (pUrl.startsWith(extraInfo)) {
                String[] parseUrl = pUrl.split("base64,");
                if (parseUrl.length == 2) {
                    ImageSaver.saveToClientWithToast(parseUrl[1]);
                }
            } else {
                WebViewDownloadManager.INSTANCE.downloadImage(getContext(), pUrl, true, NoOpCallbackKt.getNoOpCallback());
            }
        } catch (Exception e) {
            WebViewUtils.logError("CommonWebView", e.toString(), e);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
        // Adds a save item only for image or image-link hits when long-press saving is on. The
        // item uses this view's id, and a failing or null hit test leaves the menu unchanged.
        if (canSaveImageOnLongPress) {
            WebView.HitTestResult result;
            try {
                result = getHitTestResult();
            } catch (Exception e) {
                return;
            }
            if (result == null) {
                return;
            }
            int type = result.getType();
            if (type == WebView.HitTestResult.IMAGE_TYPE || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                ImageMenuClickListener listener = new ImageMenuClickListener(this, result);
                String title = getContext().getString(R.string.meitu_webview_pic_save_pop);
                MenuItem item = menu.add(0, getId(), 0, title);
                item.setOnMenuItemClickListener(listener);
            }
        }
    }

    /**
     * Maps the requested permissions to display items in input order. The camera item carries an
     * extra true flag, storage and media-read permissions keep their own name, and any other
     * permission is left out, so an empty input gives an empty list.
     */
    public List<WebViewPermissionBean> getPermissionItems(@NonNull String[] permissions) {
        ArrayList<WebViewPermissionBean> permissionBeans = new ArrayList<>(2);
        Context context = getContext();
        for (String permission : permissions) {
            if (Manifest.permission.CAMERA.equals(permission)) {
                String desc = context.getString(R.string.web_view_camera_permission_desc, WebViewUtils.getAppName(context));
                WebViewPermissionBean permissionBean = new WebViewPermissionBean(Manifest.permission.CAMERA, context.getString(R.string.web_view_camera_permission_title), desc, true);
                permissionBeans.add(permissionBean);
            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                    || Manifest.permission.READ_MEDIA_IMAGES.equals(permission)
                    || Manifest.permission.READ_MEDIA_VIDEO.equals(permission)) {
                String desc = context.getString(R.string.web_view_storage_permission_desc, WebViewUtils.getAppName(context));
                WebViewPermissionBean permissionBean = new WebViewPermissionBean(permission, context.getString(R.string.web_view_storage_permission_title), desc);
                permissionBeans.add(permissionBean);
            }
        }
        return permissionBeans;
    }

    public TextCallback getWebPageTimeEventListener() {
        return this.webPageTimeEventListener;
    }

    public void setWebPageTimeEventListener(TextCallback listener) {
        this.webPageTimeEventListener = listener;
    }

    public WebViewHandler getMTCommandScriptListener() {
        return this.mtCommandScriptListener;
    }

    public void setMTCommandScriptListener(WebViewHandler listener) {
        this.mtCommandScriptListener = listener;
    }

    public CommonWebViewListener getCommonWebViewListener() {
        return commonWebViewListener;
    }

    public void setCommonWebViewListener(CommonWebViewListener commonWebViewListener) {
        this.commonWebViewListener = commonWebViewListener;
    }

    public RequestCallback getWebPageLogEventListener() {
        return this.webPageLogEventListener;
    }

    public void setWebPageLogEventListener(RequestCallback listener) {
        this.webPageLogEventListener = listener;
    }

    public CoroutineScopeHolder getViewScope() {
        if (this.viewScope == null) {
            this.viewScope = new CoroutineScopeHolder();
        }
        return this.viewScope;
    }

    public static String[] getSupportAppMarketPackageNames() {
        return supportAppMarketPackageNames;
    }

    public static void setSupportAppMarketPackageNames(@NonNull String[] supportAppMarketPackageNames) {
        CommonWebView.supportAppMarketPackageNames = supportAppMarketPackageNames;
    }

    public static void setAppProviderAuthority(String fileProviderAuthority) {
        WebFileUtils.fileProviderAuthority = fileProviderAuthority;
    }

    public String getFileProviderAuthority() {
        return "";
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Rejects any other client type with IllegalArgumentException, and keeps the webViewClient
        // field and the client's back-reference in step with what the platform holds.
        if (!(client instanceof CommonWebViewClient)) {
            throw new IllegalArgumentException("client must instanceof CommonWebViewClient");
        }
        CommonWebViewClient mtWebViewClient = (CommonWebViewClient) client;
        webViewClient = mtWebViewClient;
        ((CommonWebViewClient) client).mWebView = this;
        super.setWebViewClient(client);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // The same contract as setWebViewClient, applied to the chrome client field.
        if (!(client instanceof CommonWebChromeClient)) {
            throw new IllegalArgumentException("client must instanceof CommonWebChromeClient");
        }
        CommonWebChromeClient mtWebViewClient = (CommonWebChromeClient) client;
        chromeClient = mtWebViewClient;
        ((CommonWebChromeClient) client).webView = this;
        super.setWebChromeClient(client);
    }

    /**
     * Routes a result first to the chrome client's pending chooser or photo flow by request code,
     * then to a listener registered under the same code. The listener runs even when chromeClient
     * is null.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (chromeClient != null) {
            WebViewUtils.logInfo("CommonWebView", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
            CommonWebChromeClient client = chromeClient;
            if (requestCode == 693) {
                // 单文件选择回调
                ValueCallback<Uri> uploadMessage = client.fileCallback;
                if (uploadMessage != null) {
                    try {
                        if (resultCode == Activity.RESULT_OK) {
                            Uri uri = data == null ? null : data.getData();
                            // When the picker returns no data, the URI prepared for the camera is
                            // used, so a photo just taken still reaches the page.
                            if (uri == null && client.cameraOutputUri != null) {
                                uri = client.cameraOutputUri;
                            }
                            client.fileCallback.onReceiveValue(uri);
                        } else {
                            uploadMessage.onReceiveValue(null);
                        }
                    } catch (Exception e) {
                        WebViewUtils.logError("CommonWebChromeClient", "mUploadMessage.onReceiveValue failure", e);
                    }
                    // Each callback and the camera URI are cleared after one delivery, so a second
                    // result for the same code is ignored.
                    client.fileCallback = null;
                    client.cameraOutputUri = null;
                }
            } else if (requestCode == 694) {
                // 多文件选择回调
                ValueCallback<Uri[]> filePathCallback = client.filesCallback;
                if (filePathCallback != null) {
                    try {
                        if (resultCode == Activity.RESULT_OK) {
                            Uri uri = data == null ? null : data.getData();
                            if (uri == null && client.cameraOutputUri != null) {
                                uri = client.cameraOutputUri;
                            }
                            // The multi-file callback always gets an array, with one URI or none,
                            // and gets an empty array on cancel or no result.
                            if (uri != null) {
                                client.filesCallback.onReceiveValue(new Uri[] { uri });
                            } else {
                                client.filesCallback.onReceiveValue(new Uri[0]);
                            }
                        } else {
                            filePathCallback.onReceiveValue(new Uri[0]);
                        }
                    } catch (Exception e) {
                        WebViewUtils.logError("CommonWebChromeClient", "mUploadMessage.onReceiveValue failure", e);
                    }
                    client.filesCallback = null;
                    client.cameraOutputUri = null;
                }
            } else if (requestCode == 680) {
                if (resultCode == Activity.RESULT_OK) {
                    new CameraPhotoTask(null, client.webView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
            } else if (requestCode == 681 && resultCode == Activity.RESULT_OK && data != null) {
                new GalleryPhotoTask(client.webView, data.getData()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
        // Listeners are one-shot: removing them on the first matching result means a repeated code
        // needs a new registration.
        ActivityResultListener listener = activityResultListeners.remove(requestCode);
        if (listener != null) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Nullable
    public ShareEntity getShareEntity() {
        return shareEntity;
    }

    public void setShareEntity(@Nullable ShareEntity shareEntity) {
        this.shareEntity = shareEntity;
    }

    /**
     * 执行JS
     *
     * @param script      执行JS
     * @param isEvaluate4 是否使用evaluateJavascript
     * @param callback    回调
     */
    public void executeJavascript(String script, boolean isEvaluate4, ResultCallback callback) {

        WebViewUtils.logInfo("CommonWebView", "executeJavascript: " + script);

        JsEvaluateCallback evaluateCallback;
        // Three paths: without a callback on the legacy path the script runs as a javascript: URL
        // and its result is lost. With a callback on that path it is wrapped in a tagged prompt
        // call. Otherwise evaluateJavascript runs it, wrapping any callback in JsEvaluateCallback.
        if (callback == null) {
            if (!isEvaluate4 && !evaluateJavascriptEnable) {
                loadUrl("javascript:" + script);
                return;
            }
            evaluateCallback = null;
        } else {
            if (!isEvaluate4 && !evaluateJavascriptEnable) {
                CallbackRegistry executor = this.javascriptExecutor;
                // The counter is incremented before use, so the first key after construction or
                // destroy is "1"; the script then becomes
                // javascript:prompt('MTJs:commonJsExecute#1', <script>) and the key finds the
                // stored callback.
                String key = String.valueOf(executor.timestamp += 1L);
                executor.callbacks.put(key, callback);
                WebViewUtils.logInfo("CommonWebView[JavascriptExecutor]", "put key:" + key + " [" + executor.hashCode() + "]");
                String targetScript = "javascript:prompt('MTJs:commonJsExecute#" + key + "'," + script + ")";
                loadUrl(targetScript);
                return;
            }
            evaluateCallback = new JsEvaluateCallback(this, script, callback);
        }
        evaluateJavascript(script, evaluateCallback);
    }

    public interface ActivityResultListener {

        void onActivityResult(int requestCode, int resultCode, Intent intent);
    }

    public void setEvaluateJavascriptEnable(boolean evaluateJavascriptEnable) {
        this.evaluateJavascriptEnable = evaluateJavascriptEnable;
    }

    /**
     * Register by request code before starting an activity; handleActivityResult removes the entry
     * when that code returns.
     */
    public final HashMap<Integer, ActivityResultListener> activityResultListeners = new HashMap<>();

    @NonNull
    public int getTargetSdkVersion() {
        // Zero or negative means not yet read, so the first call reads the application's target
        // SDK and stores it in the static field.
        if (targetSdkVersion <= 0) {
            targetSdkVersion = getContext().getApplicationInfo().targetSdkVersion;
        }
        return targetSdkVersion;
    }

    @Override
    public void setDrawingCacheEnabled(boolean enabled) {
        super.setDrawingCacheEnabled(enabled);
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        super.setLayerType(layerType, paint);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        LoginManager manager = LoginManager.getInstance();
        // Attached views are kept as keys in LoginManager's map with null values, under that map's
        // lock.
        synchronized (manager.webViews) {
            manager.webViews.put(this, null);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LoginManager manager = LoginManager.getInstance();
        // Removal uses the same lock as the insert in onAttachedToWindow.
        synchronized (manager.webViews) {
            manager.webViews.remove(this);
        }
    }

    public void runOnUi(final int renderMode, final boolean useCache) {

        // The liveness check also fills the activity field through getActivity, which the next
        // line relies on.
        if (!isActivityAlive()) {
            return;
        }
        activity.runOnUiThread(new WebViewUiRunnable(this, renderMode, useCache));
    }
}
