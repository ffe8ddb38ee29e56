/*
 * Base for the uploaders: subclasses implement upload, and share shouldRetry, which decides
 * whether a failed response should move on to a backup server URL. ReadyWaiter is the fallback
 * wait used when no ReadyHandler is set. The form uploader uses it only after a network error
 * while offline, then asks shouldRetry before advancing the URL deque.
 */
package app.puff.upload;

import androidx.annotation.Nullable;

import app.puff.cache.PuffStatics;
import c.v.n.l.a.network.NetworkUtils2;
import app.upload.okhttp.BaseUploader.CancelSignal;
import app.upload.okhttp.BaseUploader.ProgressListener2;
import puff.log.PuffLog;
import app.pay.CommonUtils;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.PuffUrlDeque;

public abstract class BaseUploader {

    /**
     * Used when no ReadyHandler is set. Returns once the network is available, when interrupted, or
     * after six 500 ms sleeps, about 3 s in total.
     */
    public static class ReadyWaiter implements PuffOption.ReadyHandler {
        @Override
        public void onReady() {
            if (NetworkUtils2.isNetworkAvailable()) {
                return;
            }

            //检测3s, 每时间间隔500ms
            for (int i = 0; i < 6; ++i) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so code further up can still see the
                    // interruption.
                    Thread.currentThread().interrupt();
                    return;
                } catch (Throwable e) {
                    // Any other failure while sleeping is logged and polling carries on.
                    PuffLog.warn(e);
                }
                if (NetworkUtils2.isNetworkAvailable()) {
                    return;
                }
            }
        }
    }

    /**
     * 决定是否容灾重试
     * 网络错误、5xx(579除外)、996、200、403、404、406 且有容灾地址时重试
     */
    public boolean shouldRetry(Puff.Response2 response, CancelSignal cancelSignal, PuffUrlDeque deque) {
        // A missing or cancelled signal stops retries before the response is even looked at.
        if (cancelSignal == null || cancelSignal.isCancelled()) {
            return false;
        }
        // A null response means no answer at all, and is retried without checking for a backup
        // URL.
        if (response == null) {
            return true;
        }

        int statusCode = response.statusCode;

        boolean shouldRetryUp = false;
        if (!CommonUtils.isNetworkError(statusCode)) {
            // 579 is excluded from the 5xx range, so 503 retries when a backup exists but 579 does
            // not.
            final boolean serverError = statusCode >= 500 && statusCode < 600 && statusCode != 579;
            final boolean internalError = statusCode == 996;
            if (serverError || internalError || statusCode == 200 || statusCode == 403 || statusCode == 404 || statusCode == 406) {
                shouldRetryUp = deque.hasAvailableBackupUrl();
            }
        } else {
            // Network errors retry whenever a backup URL is left, whatever the code.
            shouldRetryUp = deque.hasAvailableBackupUrl();
        }

        try {
            // Cronet codes are checked only when the Cronet engine class is on the classpath; if
            // it is absent, forName throws and the earlier decision stands.
            Class.forName("org.chromium.net.CronetEngine");
            // cronet 错误码在 (-35000, -30000) 之间
            if (response.statusCode < -30000 && response.statusCode > -35000) {
                shouldRetryUp = deque.hasAvailableBackupUrl();
            }
        } catch (Exception ignore) {
            PuffLog.debug("isShouldUploadRetry() find cronet class fail.");
        }

        return shouldRetryUp;
    }

    /**
     * 真正实现上传的，子类实现
     */
    public abstract Puff.Response2 upload(Puff.Server server, @Nullable PuffConfig puffConfig, PuffBean bean, PuffStatics statics,
                                         Puff.Token token, CancelSignal cancelSignal, ProgressListener2 pListener, Puff.Listener listener) throws Exception;
}
