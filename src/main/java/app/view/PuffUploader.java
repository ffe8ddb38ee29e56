/*
 * Uploads a local file through a lazily created Puff client and reports progress and outcome to a
 * four-argument callback, while letting a caller cancel an upload still in flight. startDownload
 * builds an upload bean from the current account's uid and token, registers the call in
 * pendingCalls under appKey plus filePath, then enqueues it. Completion removes that entry, and
 * isDownloadAllowed cancels and removes it. Both public methods and the completion handler hold
 * this instance's monitor around the shared map.
 */
package app.view;

import android.app.Application;

import lib.member.account.AccountSdk;
import account.model.UserInfo;

import puff.upload.PuffCall;
import app.puff.cache.PuffStatics;
import puff.impl.PuffClient;
import app.webview.command.DownloadHandler;
import app.webview.command.ProtocolMarker;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffFileType;
import com.renvozo.puff.meitu.MPuffBean;

import app.base.util.ViewUtils;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public class PuffUploader implements DownloadHandler, ProtocolMarker {
    /**
     * Kotlin Lazy holding the PuffClient; each getValue in startDownload returns the client, built
     * from the constructor's debug and verify flags.
     */
    public final Lazy puffClient;
    public final Application application;

    /**
     * Calls not yet completed or cancelled, keyed by the plain concatenation of appKey and
     * filePath, so appKey "a" with path "/x" gives key "a/x".
     */
    public HashMap<String, Puff.Cancelable> pendingCalls;

    public PuffUploader(Application application, boolean isDebug, boolean isVerifySign, int defaults) {
        Intrinsics.checkNotNullParameter(application, "application");
        // bit 4 of the defaults mask means isVerifySign was omitted and falls back to true
        boolean verifySign = (defaults & 4) != 0 ? true : isVerifySign;
        this.application = application;
        // The client is only wrapped here, so no Puff setup happens in the constructor.
        this.puffClient = ViewUtils.lazy(new PuffConfigLambda(this, isDebug, verifySign));
        this.pendingCalls = new HashMap<>();
    }

    @Override
    public synchronized void startDownload(String appKey, String filePath, String type,
        String extension, Function4<? super Integer, ? super Long, ? super Integer, ? super String, Unit> callback) {

        Intrinsics.checkNotNullParameter(appKey, "appKey");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(extension, "extension");
        Intrinsics.checkNotNullParameter(callback, "callback");

        Object sPuff = this.puffClient.getValue();
        Intrinsics.checkNotNullExpressionValue(sPuff, "<get-sPuff>(...)");
        PuffClient puffClient = (PuffClient) sPuff;
        PuffFileType fileType = new PuffFileType(type, extension);
        UserInfo user = AccountSdk.getCurrentUser(this.application);
        String userId;
        // With no signed-in user, or a user whose uid is null, the upload goes out with an empty
        // uid.
        if (user == null || (userId = user.getMeituUid()) == null) {
            userId = "";
        }
        // The account is looked up a second time for the token; a missing user or null token
        // likewise becomes an empty string.
        UserInfo currentUser = AccountSdk.getCurrentUser(this.application);
        String access_token;
        if (currentUser == null || (access_token = currentUser.getMeituAccessToken()) == null) {
            access_token = "";
        }
        MPuffBean puffBean = puffClient.newUploadBean(appKey, filePath, fileType, userId, access_token);


        Object sPuff2 = this.puffClient.getValue();
        Intrinsics.checkNotNullExpressionValue(sPuff2, "<get-sPuff>(...)");
        Puff.Cancelable puffCall = ((PuffClient) sPuff2).newCall(puffBean);
        Puff.Listener puffListener = new Puff.Listener() {
            // Last progress value seen, so onComplete can report it; stays 0 if no progress event
            // arrived first.
            public long lastProgress;

            @Override
            public void onStarted(PuffBean puffBean) {
            }

            @Override
            public void onProgress(String key, long progress, double totalProgress) {
                lastProgress = progress;
                // Progress events always report code 0, a zero status and a null message.
                callback.invoke(0, progress, 0, null);
            }

            @Override
            public void onComplete(Puff.Response2 response, PuffStatics puffStatics) {
                // Takes the same monitor as startDownload and isDownloadAllowed so this removal
                // never interleaves with their access to the map.
                synchronized (PuffUploader.this) {
                    pendingCalls.remove(appKey + filePath);
                }

                // Success reports code 0 and response.response as text. Failure reports code 400,
                // with statusCode when a response exists or 400 when not, and the message "null"
                // when the response is absent.
                if (response != null && response.isSuccessful()) {
                    callback.invoke(0, lastProgress, response.statusCode, response.response.toString());
                } else {
                    callback.invoke(400, lastProgress, response != null ? response.statusCode : 400, String.valueOf(response));
                }
            }

            @Override
            public void onUploadRetryWhenFailed(int retryCount) {
            }

            @Override
            public void quicReportOnFailOver(PuffStatics puffStatics) {
            }
        };

        Intrinsics.checkNotNullExpressionValue(puffCall, "call");
        // The entry is stored before enqueue, so a completion that runs right away still finds and
        // removes it. A second start with the same key replaces the earlier entry in the map.
        pendingCalls.put(appKey + filePath, puffCall);
        ((PuffCall) puffCall).enqueue(puffListener);
    }


    /**
     * Cancels the pending call for this pair and returns true, or returns false when none is
     * registered, including after it has completed or was already cancelled.
     */
    @Override
    public synchronized boolean isDownloadAllowed(String appKey, String filePath) {
        Intrinsics.checkNotNullParameter(appKey, "appKey");
        Intrinsics.checkNotNullParameter(filePath, "filePath");

        // Removing before cancel means a repeated call for the same pair returns false.
        Puff.Cancelable puffCall = pendingCalls.remove(appKey + filePath);
        if (puffCall == null) {
            return false;
        }

        puffCall.cancel();

        return true;
    }
}
