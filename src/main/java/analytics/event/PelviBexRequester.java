package analytics.event;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import c.v.g.d.t.callback.Listener;
import analytics.log.ErrorReporter;
import analytics.log.TeemoLog;
import app.activity.ConfigProvider;
import app.context.TeemoContext;
import app.misc.util.AppUtils2;
import app.misc.util.HexUtils;
import app.network.permission.PermissionChecker;
import app.observer.LifecycleListener;
import app.observer.StringResultCallback;
import app.observer.TimedValue;
import app.storage2.StorageKey;
import app.switcher.SwitcherUpdater;
import network.HttpClient;
import network.OkHttpFactory;
import lib.shared.common.core.json.JsonHelper;
import analytics.core.protocol.config.BaseConstants;
import app.utils.SdkUtilsKt;

/**
 * 获取云控信息<br/><br/>
 */
public final class PelviBexRequester implements StringResultCallback, LifecycleListener {
    /**
     * Fetches cloud-control settings and applies them to the switcher store. requestPelviBex is
     * triggered by onResult (after a context check) and by onStart. It does nothing in test mode,
     * while a request is running, without main-process network permission, or within the throttle
     * window. The window is 5 minutes in debug and 12 hours otherwise, measured from the last
     * success time kept in the "TeemoCloud" preferences. RequestThread posts Base64 JSON holding
     * the app key, version and protocol version, then decodes, stores and applies the reply. Only
     * a reply that parses moves the success time forward. requestThread is non-null while a
     * request runs and is cleared on every return from run.
     */
    public RequestThread requestThread;

    public final void requestPelviBex() {
        TeemoContext context = TeemoContext.getInstance();
        if (context.isTestMode() || requestThread != null) {
            return;
        }
        TeemoContext teemoContext = TeemoContext.getInstance();
        if (!PermissionChecker.checkMainProcessNetwork(teemoContext, "PelviBexRequester")) {
            return;
        }
        SharedPreferences prefs = teemoContext.appContext.getSharedPreferences("TeemoCloud", android.content.Context.MODE_PRIVATE);
        // A missing value defaults to 0, so the first ever call passes the throttle because
        // currentTime - 0 exceeds either timeout.
        long lastPost = prefs.getLong("CloudLastRequestTime", 0L);
        long currentTime = System.currentTimeMillis();
        long timeout;
        if (teemoContext.debugMode) {
            // 5 * 60 * 1000 = 300000 ms in debug; for example, lastPost 1000000 and now 1200000
            // give 200000 < 300000, so there is no request.
            timeout = 5 * 60 * 1000L;
        } else {
            // 12 * 60 * 60 * 1000 = 43200000 ms, which is 12 hours, outside debug mode.
            timeout = 12 * 60 * 60 * 1000L;
        }
        if (currentTime - lastPost < timeout) {
            return;
        }
        TeemoLog.debugFormat("PelviBexRequester", "Request with timeout:[%s, %s]", currentTime - lastPost, timeout);
        // The RequestThread constructor also assigns requestThread, so the field is set before
        // start() runs.
        requestThread = new RequestThread();
        requestThread.start();
    }

    @Override
    public void onResult(TimedValue<String> param) {
        // Process-start results are dropped when the reporter finds the context unavailable.
        if (!ErrorReporter.Reporter.checkContextAvailable("PelviBexRequester", "onProcessStart")) {
            return;
        }
        requestPelviBex();
    }

    @Override
    public void onStart() {
        // Each foreground start checks again, so a refresh happens on the first start after the
        // throttle window has passed.
        requestPelviBex();
    }

    @Override
    public void onStop() {

    }

    public final class RequestThread extends Thread {
        public RequestThread() {
            requestThread = this;
            setName("Teemo-PelviBexRequester");
            setPriority(Thread.NORM_PRIORITY);
        }

        @Override
        public void run() {
            boolean contentAvailable = false;
            TeemoContext teemoContext = TeemoContext.getInstance();
            if (teemoContext == null) {
                // Clearing the field on this early exit lets later triggers start a new request.
                requestThread = null;
                return;
            }
            String pelviBexPath;
            // Debug mode picks the debug URL; an empty URL leaves the path as "".
            if (TextUtils.isEmpty(teemoContext.debugMode ? BaseConstants.urls.pelviBexDebugUrl : BaseConstants.urls.pelviBexUrl)) {
                pelviBexPath = "";
            } else {
                pelviBexPath = teemoContext.debugMode ? BaseConstants.urls.pelviBexDebugUrl : BaseConstants.urls.pelviBexUrl;
            }
            byte[] bytes;
            try {
                JSONObject object = new JSONObject();
                String appKey = teemoContext.keyConfig.appKey;
                // A null key is replaced with "" so that app_key is still written into the body.
                if (appKey == null) {
                    appKey = "";
                }
                try {
                    synchronized (object) {
                        object.put("app_key", appKey);
                    }
                } catch (JSONException e) {
                    JsonHelper.logJsonError("app_key", appKey);
                }
                String appVersion = AppUtils2.getVersionName(teemoContext.appContext);
                if (appVersion == null) {
                    appVersion = "";
                }
                try {
                    synchronized (object) {
                        object.put("app_version", appVersion);
                    }
                } catch (JSONException e) {
                    JsonHelper.logJsonError("app_version", appVersion);
                }
                // The short protocol version is written as the number p_v.
                short protocolVersion = teemoContext.keyConfig.etVersion;
                try {
                    synchronized (object) {
                        object.put("p_v", protocolVersion);
                    }
                } catch (JSONException e) {
                    JsonHelper.logJsonError("p_v", (int) protocolVersion);
                }
                synchronized (object) {}
                // Json to bytes
                bytes = object.toString().getBytes(StandardCharsets.UTF_8);
                // The request body is the Base64 encoding of the JSON text's UTF-8 bytes.
                bytes = Base64.encode(bytes, Base64.DEFAULT);
            } catch (final Throwable e) {
                TeemoLog.errorFormat("PelviBexRequester", "cloud", e);
                // Any failure while building the body ends the request without a network call and
                // without touching the success time.
                requestThread = null;
                return;
            }
            HttpClient.HttpResponse2 httpResponse = OkHttpFactory.createHttpClient(teemoContext.debugMode).post2(pelviBexPath, bytes);
            // An empty or missing body counts as failure: the success time stays the same, so the
            // next trigger may try again at once.
            if (httpResponse.body != null && httpResponse.body.length != 0) {
                JSONObject jsonObject;
                try {
                    byte[] xor = httpResponse.body;
                    // The reply is Base64-decoded, XORed with the app password, then read as UTF-8
                    // JSON; if any step fails, the request stops.
                    xor = Base64.decode(xor, Base64.DEFAULT);
                    xor = HexUtils.xorWithKey(xor, teemoContext.keyConfig.appPassword);
                    String result = new String(xor, StandardCharsets.UTF_8);
                    TeemoLog.debugFormat("PelviBexRequester", "HttpCode:[%s] Body:%s", httpResponse.code, result);
                    jsonObject = new JSONObject(result);
                } catch (Throwable e) {
                    TeemoLog.errorFormat("PelviBexRequester", "cl-bo", e);
                    requestThread = null;
                    return;
                }
                // The parsed JSON is written back as Base64 text under CLOUD_CONTROL in the
                // context's data store.
                byte[] compress = jsonObject.toString().getBytes(StandardCharsets.UTF_8);
                String result = Base64.encodeToString(compress, Base64.DEFAULT);
                teemoContext.dataStore.put(StorageKey.CLOUD_CONTROL, result);
                Listener listener = teemoContext.switcherStore;
                if (listener != null) {
                    // The switcher store is used as a ConfigProvider; its params are rebuilt from
                    // the CLOUD_CONTROL value in its own storage.
                    ConfigProvider provider = (ConfigProvider) listener;
                    try {
                        // The provider's lock is held while params are replaced.
                        synchronized (provider) {
                            byte[] decoded = Base64.decode((String) provider.storage.get(StorageKey.CLOUD_CONTROL), Base64.DEFAULT);
                            provider.params = SdkUtilsKt.parseJsonObject(new String(decoded));
                        }
                    } catch (Throwable e) {
                        TeemoLog.errorFormat("Cloud", "", e);
                    }
                    // This runs even when reloading threw, passing whatever params the provider
                    // holds at that point.
                    SwitcherUpdater.update(provider.getParams());
                }
                // Set once the body has parsed, whether or not a switcher store exists.
                contentAvailable = true;
            }
            // The success time is saved only here, so failed requests do not start a new throttle
            // window.
            if (contentAvailable) {
                long time = System.currentTimeMillis();
                TeemoContext.getInstance().appContext.getSharedPreferences("TeemoCloud", android.content.Context.MODE_PRIVATE)
                        .edit().putLong("CloudLastRequestTime", time).apply();
                TeemoLog.debug("PelviBexRequester", "Refresh cloud control success.");
            }
            requestThread = null;
        }
    }
}
