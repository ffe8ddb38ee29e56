/*
 * Base class for one step of an upload chain run against an UploadSession. executeStage returns a
 * response paired with the next step, and a null next step ends the chain, as in the MakeFile loop
 * of ParallelUploader. execute puts a cancellation check in front of executeStage. After a failed
 * response, handleResponse returns this step, switched to the next server URL, to retry, or null
 * to stop, and it keeps a retry counter on the step instance.
 */
package app.upload.parallel;

import android.util.Pair;

import app.pay.CommonUtils;
import puff.log.PuffLog;
import app.puff.upload.BaseUploader;
import c.v.n.l.a.network.NetworkUtils2;
import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.error.UploadException;

/**
 * 单个步骤
 */
public abstract class UploadStep {

    public String requestUrl = null;
    /**
     * Counts failed responses handled by this instance; it persists across retries because
     * handleResponse returns the same object.
     */
    public int retryCount = 0;
    /**
     * 输入域名，输出响应和下一步骤
     */
    public abstract Pair<Puff.Response2, UploadStep> executeStage(UploadSession context)
        throws Exception;

    public  Pair<Puff.Response2, UploadStep> execute(UploadSession uploadSession) throws Exception {

        // A cancelled block callback makes the step throw an UploadException carrying a -2
        // response instead of returning a pair.
        if (uploadSession.blockCallback != null && uploadSession.blockCallback.isCancelled()) {
            Puff.Error error = new Puff.Error("upload", "cancelled by user", -2);
            Puff.Response2 response2 = new Puff.Response2(error);
            Exception cause = new Exception("user cancelled");
            throw new UploadException(cause, response2);
        }
        return executeStage(uploadSession);
    }

    /**
     * The result depends only on whether the server URL stack still has a backup; requestUrl is
     * only logged.
     */
    public boolean isBackupValid(UploadSession context) {
        Puff.Server server = context.session.server;
        PuffLog.debugFormat("isBackupValid before requestUrl = %s", requestUrl);
        if (server.serverUrlStack.hasAvailableBackupUrl()) {
            return true;//还有备份can pop()
        }
        return false;//已经取完
    }

    public  UploadStep handleResponse(final UploadSession context, Puff.Response2 response) {
        PuffOption option = context.puffBean.getPuffOption();
        if (!response.isSuccessful()) {
            // For a network-error status while offline, the option's ready handler is notified,
            // and a ReadyWaiter is created if there is none; if the device is still offline
            // afterward, the step stops without marking the session cancelled.
            if (CommonUtils.isNetworkError(response.statusCode) && !NetworkUtils2.isNetworkAvailable()) {
                if (option.readyHandler == null) {
                    option.readyHandler = new BaseUploader.ReadyWaiter();
                }
                option.readyHandler.onReady();
                if (!NetworkUtils2.isNetworkAvailable()) {
                    return null;
                }
            }
            BaseUploader retryHandler = context.listener;
            Puff.Server server = context.session.server;
            boolean backupDomainValid = isBackupValid(context);
            boolean shouldUpload = retryHandler.shouldRetry(response, context.blockCallback,
                server.serverUrlStack);
            // Counted before the limit check, so failures one to three may retry and the fourth
            // stops, since 4 > 3.
            retryCount++;
            PuffLog.debug("execute stage checkResponse---> backupValid = " + backupDomainValid
                + ", shouldUpload = " + shouldUpload + " , backupCount= " + server.serverUrlStack.size()
                + " , retryCount = " + retryCount
                );
            // Stopping for any of these reasons marks the session cancelled.
            if (retryCount > 3 || !backupDomainValid || !shouldUpload) {
                context.cancelled = true;
                return null;
            }
            // The failover is reported on a copy of the upload context, and the flag is cleared on
            // the live one.
            context.getUploadContext().copy().reportQuicFailOver(server.isQuicUrl(requestUrl), response,
                server.name);
            context.getUploadContext().quicFailOver = false;
            // Switches the session to the next server URL, records it in domainList and returns
            // this step so the caller runs it again there.
            String nextHost = server.serverUrlStack.nextServerUrl();
            context.serverUrl = nextHost;
            context.uploadContext.domainList.add(nextHost);
            return this;
        }
        // A successful response yields no further step from here.
        return null;
    }
}
