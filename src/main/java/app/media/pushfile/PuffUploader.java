/*
 * Uploads files through a single shared Puff client that is created lazily on the first
 * startUpload call. Creating it also sets up the call map and a ResultLogger as the result
 * listener. Each upload gets a weak reference stored under its file path. CommonUploadCallback
 * later calls onUploadFinished, which forwards the statistics to the listener and drops that path.
 * Until startUpload has run once, onUploadFinished does nothing.
 */
package app.media.pushfile;

import android.text.TextUtils;

import app.base2.BaseApplication;
import app.config.AppConfig;
import app.net.url.AppMode;
import app.pay.CommonUtils;
import puff.impl.PuffClient;
import puff.log.PuffLog;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffFileType;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.PuffResourceFile;
import com.renvozo.puff.meitu.MPuffBean;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class PuffUploader {
    /**
     * Maps a file path to its in-flight call. Weak references mean the map does not keep calls
     * alive. A second upload of the same path replaces the first entry.
     */
    public static ConcurrentHashMap<String, WeakReference<Puff.Cancelable>> sPuffCalls;
    public static ResultListener sResultListener;

    public interface ResultListener {
        void onResult(JSONObject statistics);
    }
    public static PuffClient puff;

    /**
     * The flag bits choose the defaults: 2 forces PHOTO, 4 sets the module, 8 the guest id and 16
     * the login token.
     */
    public static Puff.Cancelable startUpload(String filePath, PuffFileType puffFileType, String accessToken, String module, String guestId, int flag) {
        if ((flag & 2) != 0) {
            puffFileType = PuffFileType.PHOTO;
        }
        // Each flag bit fills in one default; the values whose bit is unset stay null
        if ((flag & 4) != 0) {
            module = "sampleapp";
        } else {
            module = null;
        }
        // The passed accessToken, module and guestId are always overwritten, so only the flag bits decide
        // them. For example, flag 30 gives PHOTO, "sampleapp", the guest id and the login token.
        guestId = (flag & 8) != 0 ? AppConfig.guestId : null;
        accessToken = (flag & 16) != 0 ? AppConfig.loginToken : null;
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        // Holding the class lock means concurrent first uploads build only one client. Both fields
        // are checked, so a missing call map also rebuilds the client.
        synchronized (PuffUploader.class) {
        if (puff == null || sPuffCalls == null) {
            sResultListener = new ResultLogger();
            sPuffCalls = new ConcurrentHashMap<>();
            PuffConfig.Builder builder = new PuffConfig.Builder(BaseApplication.sApplication);
            // Uses the test server exactly when AppMode.defaultMode is 1, which matches
            // ToastUtil's pre-only check.
            boolean isTestServer = AppMode.defaultMode == 1;
            builder.config.isTestServer = isTestServer;
            builder.setTokenTimeoutMillis(10000L, 10000L);
            puff = PuffClient.create(builder.config);
            Intrinsics.checkNotNullExpressionValue(puff, "newPuff(puffConfig)");
            PuffLog.minLevel = 2;
        }
        }
        PuffClient puff2 = puff;
        if (puff2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sPuff");
            throw null;
        }
        PuffResourceFile resourceFile = new PuffResourceFile(filePath);
        PuffOption option = puff2.newPuffOption();
        option.putExtra("accessToken", accessToken);
        // The user agent comes from the module and guest id chosen by the flags, and either may be
        // null.
        option.setUserAgent(CommonUtils.buildUserAgent(module, guestId));
        option.setRequestTokenUrl(null);
        MPuffBean newBean = new MPuffBean(module, resourceFile, puffFileType, option);
        PuffClient puff3 = puff;
        if (puff3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sPuff");
            throw null;
        }
        Puff.Cancelable newCall = puff3.newCall(newBean);
        ConcurrentHashMap<String, WeakReference<Puff.Cancelable>> concurrentHashMap = sPuffCalls;
        if (concurrentHashMap != null) {
            // Registered after the call is created. A finish callback that arrives before this
            // line would find nothing to remove.
            concurrentHashMap.put(filePath, new WeakReference<>(newCall));
            Intrinsics.checkNotNullExpressionValue(newCall, "call");
            return newCall;
        }
        Intrinsics.throwUninitializedPropertyAccessException("sPuffCalls");
        throw null;
    }

    /**
     * The listener gets the statistics even when the path is empty. Only a non-empty path is
     * removed from the map.
     */
    public static final void onUploadFinished(String path, JSONObject statistics) {
        Intrinsics.checkNotNullParameter(path, "path");
        if (puff != null) {
            ConcurrentHashMap<String, WeakReference<Puff.Cancelable>> concurrentHashMap = sPuffCalls;
            if (concurrentHashMap != null) {
                ResultListener resultListener = sResultListener;
                if (resultListener != null) {
                    resultListener.onResult(statistics);
                }
                if (!TextUtils.isEmpty(path)) {
                    ConcurrentHashMap<String, WeakReference<Puff.Cancelable>> concurrentHashMap2 = sPuffCalls;
                    if (concurrentHashMap2 != null) {
                        concurrentHashMap2.remove(path);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("sPuffCalls");
                        throw null;
                    }
                }
            }
        }
    }
}
