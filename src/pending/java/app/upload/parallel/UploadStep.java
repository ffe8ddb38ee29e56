package app.upload.parallel;

import android.util.Pair;

import app.pay.CommonUtils;
import puff.log.PuffLog;
import app.sdk.upload.uploader.impl.BaseUploader;
import c.v.n.l.a.network.NetworkUtils2;
import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.uploader.library.dynamic.UploadException;

/**
 * 单个步骤
 */
public abstract class UploadStep {

    public String requestUrl = null;
    public int retryCount = 0;
    /**
     * 输入域名，输出响应和下一步骤
     */
    public abstract Pair<Puff.d_2, UploadStep> executeStage(UploadSession context)
        throws Exception;

    /**
     * A cancelled block fails fast with an UploadException that carries a -2 response, before any
     * request is sent.
     */
    public  Pair<Puff.d_2, UploadStep> execute(UploadSession uploadSession) throws Exception {

        if (uploadSession.blockCallback != null && uploadSession.blockCallback.isCancelled()) {
            Puff.c_2 error = new Puff.c_2("upload", "cancelled by user", -2);
            Puff.d_2 response2 = new Puff.d_2(error);
            Exception cause = new Exception("user cancelled");
            throw new UploadException(cause, response2);
        }
        return executeStage(uploadSession);
    }

    /**
     * True while the server's backup URL queue still has an entry to switch to.
     */
    public boolean isBackupValid(UploadSession context) {
        Puff.e_2 server = context.session.g;
        PuffLog.debugFormat("isBackupValid before requestUrl = %s", requestUrl);
        if (server.q.hasAvailableBackupUrl()) {
            return true;//还有备份can pop()
        }
        return false;//已经取完
    }

    /**
     * Returns this to retry the same step on the next backup server, or null to stop. A successful
     * response always returns null.
     */
    public  UploadStep handleResponse(final UploadSession context, Puff.d_2 response) {
        PuffOption option = context.puffBean.getPuffOption();
        if (!response.a()) {
            // For a network error while offline, this waits once on readyHandler. If still offline
            // it stops without marking the session cancelled.
            if (CommonUtils.isNetworkError(response.a_5) && !NetworkUtils2.isNetworkAvailable()) {
                if (option.readyHandler == null) {
                    option.readyHandler = new BaseUploader.ReadyWaiter();
                }
                option.readyHandler.a();
                if (!NetworkUtils2.isNetworkAvailable()) {
                    return null;
                }
            }
            BaseUploader retryHandler = context.listener;
            Puff.e_2 server = context.session.g;
            boolean backupDomainValid = isBackupValid(context);
            boolean shouldUpload = retryHandler.shouldRetry(response, context.blockCallback,
                server.q);
            // The count is raised before the check, so a step is retried at most 3 times and the
            // fourth failure stops it.
            retryCount++;
            PuffLog.debug("execute stage checkResponse---> backupValid = " + backupDomainValid
                + ", shouldUpload = " + shouldUpload + " , backupCount= " + server.q.size()
                + " , retryCount = " + retryCount
                );
            if (retryCount > 3 || !backupDomainValid || !shouldUpload) {
                context.cancelled = true;
                return null;
            }
            // The failure is reported against the current requestUrl before switching hosts.
            context.getUploadContext().copy().reportQuicFailOver(server.c(requestUrl), response,
                server.g);
            context.getUploadContext().failOver = false;
            String nextHost = server.q.nextServerUrl();
            // The next backup host becomes the target and is recorded in the domain list for
            // statistics.
            context.serverUrl = nextHost;
            context.statics.domainList.add(nextHost);
            return this;
        }
        return null;
    }
}
