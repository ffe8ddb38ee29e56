/*
 * Lazily builds one shared upload client and hands out cancelable upload calls for local file
 * paths, tracking each call weakly by path in a concurrent map. createCall$default resolves its
 * arguments from a bit mask and, on first use, sets up the client, token and result callback under
 * the class lock. It then creates the call and registers it. onUploadComplete forwards the result
 * JSON to the callback and drops the path's entry, and does nothing until the client exists.
 */
package c.q.a.c.upload;

import android.text.TextUtils;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffFileType;
import com.renvozo.puff.meitu.MPuffBean;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import app.base2.BaseApplication;
import app.im.util.ImuiApiProvider;
import puff.impl.PuffClient;
import puff.log.PuffLog;

public final class PuffManager {

    /**
     * Keyed by file path, so a second upload of the same path replaces the first entry.
     */
    public static ConcurrentHashMap<String, WeakReference<Puff.Cancelable>> sPuffCalls;
    public static PuffClient sPuff;
    public static UploadResultCallback resultCallback;

    public interface UploadResultCallback {
        void onUploadResult(JSONObject data);
    }

    public static Puff.Cancelable createCall$default
            (String path, PuffFileType fileType, String module, String userId, String token, int i) {
        // Only the masked defaults are used; the passed module, user id and token are ignored
        PuffFileType puffFileType;
        // Mask bits choose defaults: with 28 (4|8|16), bit 2 is clear so the passed fileType is
        // kept, while the module becomes zcool and the user id and token come from
        // ImuiApiProvider.
        if ((i & 2) != 0) {
            puffFileType = PuffFileType.PHOTO;
        } else {
            puffFileType = fileType;
        }
        String puffModule;
        if ((i & 4) != 0) {
            puffModule = "zcool";
        } else {
            puffModule = null;
        }
        String loginUserId;
        if ((i & 8) != 0) {
            loginUserId = ImuiApiProvider.get().getLoginUserId();
        } else {
            loginUserId = null;
        }
        String accessToken;
        if ((i & 16) != 0) {
            accessToken = ImuiApiProvider.get().getAccessToken();
        } else {
            accessToken = null;
        }
        synchronized (PuffManager.class) {
        // Either field being null re-runs the whole setup, replacing the client, the map and the
        // callback together.
        if (sPuff == null || sPuffCalls == null) {
            resultCallback = new UploadResultHandler();
            sPuffCalls = new ConcurrentHashMap<>();
            PuffConfig.Builder builder = new PuffConfig.Builder(BaseApplication.sApplication);
            boolean testServer = ImuiApiProvider.get().isTestServer();
            builder.config.isTestServer = testServer;
            builder.setTokenTimeoutMillis(10000L, 10000L);
            sPuff = PuffClient.create(builder.config);
            String currentToken = ImuiApiProvider.get().getAccessToken();
            if (!TextUtils.isEmpty(currentToken)) {
                sPuff.uploadFile("zcool", PuffFileType.PHOTO, currentToken, "");
                sPuff.uploadFile("zcool", PuffFileType.VIDEO, currentToken, "");
            }
            PuffLog.minLevel = 2;
        }
        }
        MPuffBean bean = sPuff.newUploadBean(puffModule, path, puffFileType, loginUserId, accessToken);
        Puff.Cancelable call = sPuff.newCall(bean);
        sPuffCalls.put(path, new WeakReference<>(call));
        return call;
    }

    public static final void onUploadComplete(String path, JSONObject data) {
        if (PuffManager.sPuff == null || PuffManager.sPuffCalls == null) {
            return;
        }
        // Read once into a local, so the null check and the call see the same callback.
        final UploadResultCallback resultCallback = PuffManager.resultCallback;
        if (resultCallback != null) {
            resultCallback.onUploadResult(data);
        }
        final boolean empty = TextUtils.isEmpty((CharSequence) path);
        if (!empty) {
            PuffManager.sPuffCalls.remove(path);
        }
    }
}
