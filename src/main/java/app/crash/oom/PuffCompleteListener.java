/*
 * Passes an upload's outcome to an optional PuffHprofUploader.UploadCallback. Only onComplete
 * acts; the other listener hooks do nothing.
 */
package app.crash.oom;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;

import c.v.g.e.b.logging.Logger2;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

import app.puff.cache.PuffStatics;

public final class PuffCompleteListener implements Puff.Listener {
    public final PuffHprofUploader.UploadCallback callback;

    public PuffCompleteListener(PuffHprofUploader.UploadCallback uploadCallback) {
        this.callback = uploadCallback;
    }

    @Override
    public void onStarted(PuffBean bean) {
    }

    @Override
    public void quicReportOnFailOver(PuffStatics statics) {
    }

    @Override
    public void onProgress(String key, long uploadedSize, double progress) {
    }

    @Override
    public void onUploadRetryWhenFailed(int retryCount) {
    }

    @Override
    public void onComplete(Puff.Response2 response, PuffStatics puffStatics) {
        PuffHprofUploader.UploadCallback uploadCallback;
        Logger2.debug("MtCrashCollector", Intrinsics.stringPlus("puff onComplete,response:", response));
        boolean succeeded = false;
        // Success needs a non-null response that reports itself successful. Anything else,
        // including a null response, goes to onFailure.
        if (response != null && response.isSuccessful()) {
            succeeded = true;
        }
        if (succeeded) {
            uploadCallback = this.callback;
            if (uploadCallback != null) {
                JSONObject json = response.response;
                Intrinsics.checkNotNullExpressionValue(json, "response.response");
                String data;
                // The callback gets the response's data field as text, so a data value of {"id":1}
                // yields {"id":1}. A missing field is logged and passed on as an empty string.
                try {
                    data = json.get("data").toString();
                } catch (Exception e) {
                    Logger2.warn("MtCrashCollector", e.toString());
                    data = "";
                }
                uploadCallback.onSuccess(data);
                return;
            }
            return;
        }
        uploadCallback = this.callback;
        // With a null callback, neither success nor failure is reported anywhere.
        if (uploadCallback != null) {
            uploadCallback.onFailure();
        }
    }
}
