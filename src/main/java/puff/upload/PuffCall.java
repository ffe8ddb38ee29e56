package puff.upload;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.interceptor.PuffCommand;

import java.util.List;

import app.puff.cache.PuffStatics;
import app.upload.s3.UploadTask;
import puff.log.PuffLog;
import puff.upload.interceptor.InterceptorChain;
import puff.upload.interceptor.PuffInterceptor;

/**
 * One upload (or one command) of a {@link PuffUploader}. It runs the uploader's interceptors in
 * order; the token step hands it the servers to try ({@link #setResponses}), and when an upload
 * fails with an error that may be rescued, the next server of the list gets the file.
 */
public class PuffCall implements Puff.Cancelable {
    public final PuffUploader client;
    public final PuffBean bean;
    public final PuffStatics taskInfo = new PuffStatics();
    public volatile boolean cancelled;
    public Puff.Listener callback;
    public UploadTask uploadSession;
    public int flags;
    /** The answer an uploader builds up while it runs (S3UploaderImpl). */
    public Puff.Response2 response;

    private Puff.Token[] responses;
    private int responseIndex;

    public PuffCall(PuffUploader client, PuffBean bean) {
        this.client = client;
        this.bean = bean;
        taskInfo.module = bean.getModule();
        taskInfo.fileSize = bean.getFileSize();
        taskInfo.fileType = bean.getPuffFileType() == null ? null : bean.getPuffFileType().getTag();
    }

    public PuffConfig getConfig() {
        return client.config;
    }

    /** The token of the server being tried, or null before the token step ran. */
    public synchronized Puff.Token getCurrentResponse() {
        if (responses == null || responseIndex >= responses.length) {
            return null;
        }
        return responses[responseIndex];
    }

    public synchronized void setResponses(Puff.Token[] tokens) {
        responses = tokens;
        responseIndex = 0;
    }

    /** Moves to the next server of the token; false when none is left. */
    public synchronized boolean nextResponse() {
        if (responses == null || responseIndex + 1 >= responses.length) {
            return false;
        }
        responseIndex++;
        return true;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    /** Queues the call on the uploader's task group; the listener hears the result. */
    public void enqueue(Puff.Listener listener) {
        this.callback = listener;
        taskInfo.wrapCallback = listener;
        client.uploadManager.enqueue(this, String.valueOf(client.hashCode()));
    }

    /** Runs the call on this thread and returns its result (commands give null). */
    public Puff.Response2 execute() {
        List<PuffInterceptor> interceptors = client.copyInterceptors();
        if (bean instanceof PuffCommand) {
            InterceptorChain chain = new InterceptorChain(interceptors, 0, this);
            for (PuffInterceptor interceptor : interceptors) {
                try {
                    interceptor.onHandleCommand(chain, (PuffCommand) bean);
                } catch (Throwable t) {
                    PuffLog.warn(t);
                }
            }
            return null;
        }
        if (callback != null) {
            callback.onStarted(bean);
        }
        taskInfo.uploadStartTimeMillis = System.currentTimeMillis();
        Puff.Response2 response;
        int retry = 0;
        while (true) {
            if (cancelled) {
                response = new Puff.Response2(new Puff.Error("userCancel", "User Canceled", -2));
                break;
            }
            response = new InterceptorChain(interceptors, 0, this).proceed(this);
            if (response != null && response.isSuccessful()) {
                break;
            }
            boolean rescue = response == null || response.error == null || response.error.rescueMe;
            if (!rescue || cancelled || !nextResponse()) {
                break;
            }
            retry++;
            taskInfo.retryCount = retry;
            bean.reset();
            if (callback != null) {
                callback.onUploadRetryWhenFailed(retry);
            }
        }
        taskInfo.uploadEndTimeMillis = System.currentTimeMillis();
        taskInfo.uploadTimeMillis = taskInfo.uploadEndTimeMillis - taskInfo.uploadStartTimeMillis;
        if (response != null) {
            taskInfo.httpCode = response.statusCode;
            if (response.error != null) {
                taskInfo.errorMessage = response.error.message;
            }
        }
        return response;
    }

    /** Called by the dispatcher on its worker thread. */
    void run() {
        Puff.Response2 response = execute();
        if (callback != null && !(bean instanceof PuffCommand)) {
            callback.onComplete(response, taskInfo);
        }
    }
}
