/*
 * Adapts a PuffUploader to the UploadTask contract. start builds the engine for a server and
 * config and keeps the server, so it must run before execute4, which otherwise finds engine null.
 * execute4 fills a missing User-Agent header and hands the call's bean, config, token and callback
 * to the engine, together with a cancel checker and a progress callback that both read the same
 * PuffCall. It then reports completion and timing. ProgressCallback caps progress at 95%, leaving
 * the 100% report to execute4 after a successful response.
 */
package app.upload.s3;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffOption;

import java.lang.reflect.Field;
import java.util.Map;

import okhttp3.OkHttpClient;

import puff.upload.PuffCall;
import puff.upload.TraceTag;
import app.puff.cache.PuffStatics;
import puff.log.PuffLog;
import app.puff.upload.BaseUploader;
import app.puff.upload.PuffUploader;
import app.upload.okhttp.MultipartUploader;

public class DefaultUploader implements UploadTask {
    public Puff.Server uploadRequest;
    public BaseUploader engine;

    @Override
    public Puff.Response2 execute4(PuffCall context) throws Exception {
        long tS = System.currentTimeMillis();
        Puff.Response2 response2;
        PuffOption puffOption = context.bean.getPuffOption();
        Map<String, String> header = puffOption.getExtraHeaders();
        // An existing User-Agent entry is kept; only a missing one is filled from the option's
        // user agent.
        if (!header.containsKey("User-Agent")) {
            header.put("User-Agent", puffOption.getUserAgent());
        }
        response2 = this.engine.upload(this.uploadRequest, context.getConfig(), context.bean, context.taskInfo, context.getCurrentResponse(),
                new CancelChecker(context), new ProgressCallback(context), context.callback);
        // The 100% report fires only for a non-null successful response with both a callback and a
        // current token, and it passes the full file size as the uploaded amount.
        if ((response2 != null) && (response2.isSuccessful()) &&
                (context.callback != null)) {
            PuffBean bean = context.bean;
            Puff.Token token = context.getCurrentResponse();
            if (token != null) {
                context.callback.onProgress(token.key, bean.getFileSize(), 100.0D);
            }
        }
        // Elapsed milliseconds and the status code, or the text null when no response came back,
        // are recorded as one trace step.
        if (context.taskInfo != null) {
            context.taskInfo.addStepTime(new TraceTag("MeituUploader2.startUpload() :【 " +
                    (System.currentTimeMillis() - tS) + " ,statusCode:" +
                    (response2 != null ? Integer.valueOf(response2.statusCode) : "null") +
                    " 】"));
        }
        return response2;
    }

    @Override
    public void start(Puff.Server uploadRequest, PuffConfig config,
                      UploadTask.UploadListener listener) throws Exception {
        PuffUploader puffUploader = new PuffUploader(uploadRequest, config);
        this.engine = puffUploader;
        this.uploadRequest = uploadRequest;

        // The reflective flag is set only when a listener is given and the transport is a
        // MultipartUploader holding a client; if the field lookup or write throws, the stack trace
        // is printed and start still completes.
        if (listener != null) {
            app.upload.okhttp.BaseUploader transport = puffUploader.transport;
            if (transport instanceof MultipartUploader) {
                OkHttpClient client = ((MultipartUploader) transport).client;
                if (client != null) {
                    // Flag the client so that its timeouts are ignored by Hubble.
                    try {
                        Field field = OkHttpClient.class.getDeclaredField("ignoreHubbleTimeout");
                        field.setAccessible(true);
                        field.setBoolean(client, true);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static class CancelChecker implements app.upload.okhttp.BaseUploader.CancelSignal {

        public PuffCall context;

        public CancelChecker(PuffCall context) {
            this.context = context;
        }

        /**
         * Reads the flag on every poll, so a cancel set on the call after the upload began is seen
         * at the next check.
         */
        @Override
        public boolean isCancelled() {
            return this.context.cancelled;
        }
    }

    /**
     * Reports the upload progress from the number of bytes written.
     */
    public static class ProgressCallback implements app.upload.okhttp.BaseUploader.ProgressListener2 {

        public PuffCall context;

        public ProgressCallback(PuffCall context) {
            this.context = context;
        }

        @Override
        public void onProgress(long bytesWritten) {
            long fileSize = this.context.bean.getFileSize();
            double progress = this.context.bean.getProgress();
            // The ratio is computed from bytes only while the bean's stored progress is still
            // zero; for example, fileSize 1000 and bytesWritten 500 give 0.5, reported as 50.0. A
            // nonzero stored progress is used as is.
            if ((fileSize > 0L) && (progress == 0.0D) && (bytesWritten > 0L)) {
                progress = (double) bytesWritten / fileSize;
            }
            // Capped so that 990 of 1000 bytes (0.99) reports 95.0; only execute4 reports 100,
            // after success.
            if (progress >= 0.95D) {
                progress = 0.95D;
            }
            // Clamped to fileSize, so 1200 written of 1000 gives 1000, while an unknown size of
            // zero or less passes bytesWritten through unchanged.
            long uploadedSize = (fileSize <= 0L || bytesWritten < fileSize) ? bytesWritten : fileSize;
            PuffStatics statics = this.context.taskInfo;
            statics.bytesWritten = bytesWritten;
            Puff.Token token = this.context.getCurrentResponse();
            if ((this.context.callback != null) && (token != null)) {
                this.context.callback.onProgress(token.key, uploadedSize, progress * 100.0D);
                PuffLog.debug("ProgressCallback.onWrite() call --> bytesWritten = " + bytesWritten + ", uploadedSize = " + uploadedSize +
                        ", statics.uploadedSize = " + statics.uploadedSize + ", fileSize = " + statics.fileSize + ", progress = " +
                        progress);
            }
        }
    }
}
