/*
 * Sends an upload as a plain OkHttp POST and relies on BaseUploader for headers, execution and
 * response parsing. uploadForm places the content in a multipart form part named "file" followed
 * by the request's extra form fields, while uploadBinary posts the content as the raw request
 * body. Both methods read from the file when one is set and from the byte array otherwise, using
 * the request's MIME type. Each wraps the body in ProgressRequestBody only when a cancel signal or
 * a progress listener is supplied.
 */
package app.upload.okhttp;

import com.renvozo.puff.Puff;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import puff.log.PuffLog;

/**
 * Uploader 负责上传
 */
public class MultipartUploader extends BaseUploader {

    public MultipartUploader(Puff.Server server, boolean enableQuic, long uploadReadTimeoutMillis) {
        super(server, enableQuic, uploadReadTimeoutMillis);
    }

    @Override
    public Puff.Response2 uploadForm(String url, UploadRequest uploadRequest, boolean quic, CancelSignal cancelSignal
            , ProgressListener2 progressListener) {
        RequestBody requestBody;
        if (uploadRequest.file != null) {
            requestBody = RequestBody.create(MediaType.parse(uploadRequest.mimeType), uploadRequest.file);
        } else {
            requestBody = RequestBody.create(MediaType.parse(uploadRequest.mimeType), uploadRequest.data);
        }
        
        MultipartBody.Builder builder = new MultipartBody.Builder();
        String fileName = uploadRequest.fileName;
        // The part's file name is URL-encoded, so "my photo.jpg" is sent as "my+photo.jpg"; if
        // encoding fails, the raw name is used.
        try {
            fileName = URLEncoder.encode(fileName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            PuffLog.warn(e);
        }
        builder.addFormDataPart("file", fileName, requestBody);
        for (Map.Entry<String, Object> entry : uploadRequest.formFields.entrySet()) {
            // Each field value is converted with String.valueOf, so a null value is sent as the
            // text "null".
            builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
        }
        builder.setType(MediaType.parse("multipart/form-data"));
        requestBody = builder.build();
        
        // The multipart body as a whole is wrapped, so progress totals include the boundaries and
        // the extra form fields as well as the content.
        if (cancelSignal != null || progressListener != null) {
            requestBody = new ProgressRequestBody(requestBody, cancelSignal, progressListener);
        }
        
        Request.Builder builder1 = new Request.Builder()
                .url(url)
                .post(requestBody);
        return executeRequest(builder1, uploadRequest, quic);
    }

    @Override
    public Puff.Response2 uploadBinary(String url, UploadRequest uploadRequest, boolean quic, CancelSignal cancelSignal
            , ProgressListener2 progressListener) {
        RequestBody requestBody;
        if (uploadRequest.file != null) {
            requestBody = RequestBody.create(MediaType.parse(uploadRequest.mimeType), uploadRequest.file);
        } else {
            requestBody = RequestBody.create(MediaType.parse(uploadRequest.mimeType), uploadRequest.data);
        }
        
        if (cancelSignal != null || progressListener != null) {
            requestBody = new ProgressRequestBody(requestBody, cancelSignal, progressListener);
        }
        
        Request.Builder builder1 = new Request.Builder()
                .url(url)
                .post(requestBody);
        return executeRequest(builder1, uploadRequest, quic);
    }


}
