/*
 * Sends a file as one form request and fails over across the server's URL stack. uploadWithRetry
 * builds an UploadRequest from the bean, adds token, key, CRC32 and MIME fields, and posts it to
 * the URL at the top of the stack. On failure with a backup URL left it may wait for the network,
 * asks shouldRetry, advances the stack and calls itself again, so each nested call uses the next
 * URL. upload wraps this and records the elapsed time in the statics.
 */
package app.puff.upload;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import puff.upload.TraceTag;
import app.puff.cache.PuffCacheUtils;
import app.puff.cache.PuffStatics;
import c.v.n.l.a.network.NetworkUtils2;
import app.upload.okhttp.BaseUploader.CancelSignal;
import app.upload.okhttp.BaseUploader.ProgressListener2;
import app.upload.okhttp.BaseUploader.UploadRequest;
import puff.log.PuffLog;
import app.pay.CommonUtils;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.error.FileExistsException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.CRC32;

import org.json.JSONObject;

public class PuffFormUploader extends BaseUploader {

    /**
     * Performs the actual form post through uploadForm.
     */
    public final app.upload.okhttp.BaseUploader transport;

    public PuffFormUploader(Puff.Server puff, app.upload.okhttp.BaseUploader transport) {
        this.transport = transport;
    }

    public final Puff.Response2 uploadWithRetry(PuffBean bean, PuffStatics statics, Puff.Token token, CancelSignal cancelSignal, ProgressListener2 pListener) throws Exception {
        PuffOption puffOption = bean.getPuffOption();
        UploadRequest request = null;

        final Uri uri = bean.getUri();
        File file = null;
        byte[] data = null;
        // Uri sources are read fully into memory as bytes; path sources pass a File instead.
        if (uri != null) {
            data = PuffCacheUtils.readUriBytes(bean);
        } else {
            file = new File(bean.getFilePath());
        }

        long fileSize = bean.getFileSize();
        String resourceName = bean.getPuffResource().getResourceName();
        request = new UploadRequest(file, data, fileSize);
        request.monitor = statics;
        request.headers.putAll(puffOption.getExtraHeaders());

        if (!TextUtils.isEmpty(token.key)) {
            request.formFields.put("key", token.key);
            request.fileName = token.key;
        }
        request.fileName = resourceName;
        request.formFields.put("token", token.token);
        // Extra fields are put after key and token, so an extra field with the same name replaces
        // them.
        request.formFields.putAll(puffOption.getExtraFields());


        // Stays 0 if opening or reading throws an IOException, and 0 is then still sent as the
        // crc32 field.
        long crc32 = 0;
        try {
            if (uri != null) {
                crc32 = CommonUtils.crc32OfUri(uri);
            } else if (file != null) {
                // Reads in 64 KiB chunks so the checksum never needs the whole file in memory.
                final int readBufSize = 64 * 1024;

                final FileInputStream inputStream = new FileInputStream(file);
                final CRC32 crc32Method = new CRC32();
                byte[] byte_read = new byte[readBufSize];
                int readLen = 0;
                try {
                    while ((readLen = inputStream.read(byte_read)) != -1) {
                        crc32Method.update(byte_read, 0, readLen);
                    }
                } catch (Exception e) {
                    // A read failure midway is only printed, so the checksum of the bytes read so
                    // far is used.
                    e.printStackTrace();
                } finally {
                    // Closed in finally so the stream is released even when reading fails.
                    inputStream.close();
                }

                crc32 = crc32Method.getValue();
            }
        } catch (IOException e) {
            PuffLog.warn(e);
        }

        request.formFields.put("crc32", String.valueOf(crc32));
        request.mimeType = puffOption.mimeType;
        // Falls back to a generic binary type when the option gives no MIME type.
        if (TextUtils.isEmpty(request.mimeType)) {
            request.mimeType = "application/octet-stream";
        }

        Puff.Server server = token.server;
        // Each attempt posts to the current top of the stack; the failover branch advances it
        // before recursing.
        String url = server.serverUrlStack.peekServerUrl();
        // One entry per attempt, so domainList records the failover order.
        statics.domainList.add(url);
        boolean isQuic = server.isQuicUrl(url);
        Puff.Response2 response = transport.uploadForm(url, request, isQuic, cancelSignal, pListener);

        long time = 0;
        if (!response.isSuccessful()                // 请求不成功
                && server.serverUrlStack.hasAvailableBackupUrl()) {                     // 有容灾地址
            boolean networkReady = true;
            // 网络错误且网络不可用时, 先等待网络恢复
            if (CommonUtils.isNetworkError(response.statusCode) && !NetworkUtils2.isNetworkAvailable()) {
                PuffOption.ReadyHandler readyHandler = bean.getPuffOption().readyHandler;
                (readyHandler == null ? new ReadyWaiter() : readyHandler).onReady();
                networkReady = NetworkUtils2.isNetworkAvailable();
            }

            if (networkReady && shouldRetry(response, cancelSignal, token.server.serverUrlStack)) {                            // 能够重试

                time = System.currentTimeMillis();

                boolean supportQuic = token.server.isQuicUrl(url);
                // The failover is reported on a copy of the statics; quicFailOver is then cleared
                // on the original.
                statics.copy().reportQuicFailOver(supportQuic, response, token.server.name);

                statics.addStepTime(new TraceTag(
                    "PuffFormUploader.reportQuicFail() :【 " +
                        (System.currentTimeMillis() - time) + " 】"
                ));
                statics.quicFailOver = false;

                // Without this step the nested call would post to the same URL again.
                token.server.serverUrlStack.nextServerUrl();
                PuffLog.debug("execute stage puffFormUploader retry, backupCount= " + token.server.serverUrlStack.size());

                // The nested result replaces this one; it may itself have failed over further or
                // thrown.
                response = uploadWithRetry(bean, statics, token, cancelSignal, pListener);

                statics.addStepTime(new TraceTag(
                    "PuffFormUploader.retryUpload() :【 " +
                        (System.currentTimeMillis() - time) + " " +
                        ",isSuccess:" + (response != null ? response.isSuccessful() : "null") +
                        " 】"
                ));
            }
        }

        // On success the response JSON gains the token's accessUrl and key.
        if (response.isSuccessful() && response.response != null) {
            response.response.put("accessUrl", token.accessUrl);
            response.response.put("key", token.key);
        }

        // Status 614 is raised as FileExistsException instead of being returned.
        if (response.statusCode == 614) {
            throw new FileExistsException();
        }

        return response;
    }

    @Override
    public Puff.Response2 upload(Puff.Server server, @Nullable PuffConfig puffConfig, PuffBean bean, PuffStatics statics, Puff.Token token,
             CancelSignal cancelSignal, ProgressListener2 pListener, Puff.Listener listener) throws Exception {

        long time = 0;

        time = System.currentTimeMillis();

        // The server, config and listener arguments are not used; the target comes from
        // token.server.
        Puff.Response2 response = uploadWithRetry(bean, statics, token, cancelSignal, pListener);

        statics.addStepTime(new TraceTag(
            "PuffFormUploader.upload() :【 " +
                (System.currentTimeMillis() - time) + " ,isSuccess:" + response.isSuccessful() +
                " 】"
        ));
        return response;
    }
}
