/*
 * Sends an APM payload through a pluggable proxy client and returns an ApmResponse for both
 * success and failure instead of propagating errors; only a null request throws. The payload rides
 * on the request's byte arrays under the key Apm. The decoded reply, or on any exception an error
 * response holding the exception message, gets the caller's exception list and upload results
 * attached, and the optional listener hears the outcome before the response is returned.
 */
package com.renvozo.library.optimus.apm.http;

import app.http.HttpRequest;
import app.http.HttpResponse;

import com.renvozo.library.optimus.apm.Apm;
import com.renvozo.library.optimus.apm.ApmResponse;
import com.renvozo.library.optimus.apm.UploadException;
import com.renvozo.library.optimus.apm.utils.ApmLogger;

import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class HttpPostTool {

    public static ApmResponse post(IApmProxyClient proxyClient, HttpRequest request, byte[] bytes, List<JSONObject> fileUploadResult, List<UploadException> exceptions, Apm.ApmStateListener listener) {
        Objects.requireNonNull(request);
        // A null payload leaves the request as is, and the log then reports length 0.
        if (bytes != null) {
            request.byteArrays.put("Apm", bytes);
        }
        if (ApmLogger.isLogOpen()) {
            ApmLogger.d("apm post byte.len=" + (bytes == null ? 0 : bytes.length));
        }
        try {
            HttpResponse response = proxyClient.request(request);
            ApmResponse apmResponse = ApmResponse.decode(response == null ? null : response.readBody());
            apmResponse.setExceptionsList(exceptions);
            apmResponse.setFileUploadResult(fileUploadResult);
            boolean success = apmResponse.isSuccess();
            if (listener != null) {
                listener.onComplete(success, apmResponse);
            }

            String error = apmResponse.getErrorInfo();
            String res = apmResponse.getResponse();
            if (ApmLogger.isLogOpen()) {
                ApmLogger.d("apm post response:" + res + ", error: " + error);
            }

            return apmResponse;
        } catch (Exception e) {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.e("apm post error.", e);
            }
            ApmResponse response = new ApmResponse();
            response.setErrorInfo(e.getMessage());
            response.setExceptionsList(exceptions);
            response.setFileUploadResult(fileUploadResult);
            if (listener != null) {
                listener.onComplete(false, response);
            }
            return response;
        }
    }

}
