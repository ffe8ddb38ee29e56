/*
 * Turns a finished OkHttp response into a Puff.Response2 for the Azure requests that extend this
 * class, using the client they are built with. The body is read once and parsed as JSON only when
 * the content type is application/json. Any non-empty error text makes the result an error
 * response. The request id and all headers are copied onto the result either way.
 */
package app.azure.upload;

import android.text.TextUtils;

import com.renvozo.puff.Puff;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONObject;

import puff.log.PuffLog;

public abstract class AbstractAzureRequest {
    public final OkHttpClient client;
    public AbstractAzureRequest(OkHttpClient client) {
        this.client = client;
    }

    public Puff.Response2 createResponse(Response okResponse) {

        int statuCode = okResponse.code();
        PuffLog.debugFormat("AbstractAzureRequest - createResponseByOkResponse  statuCode : %s",statuCode);

        // Only the first comma-separated value is kept, so a header of "a, b" gives "a".
        String requestId = okResponse.header("X-Reqid");
        if (requestId != null) {
            String[] ids = requestId.trim().split(",");
            requestId = ids[0];
        }


        byte[] bytes = null;
        String errorMessage = null;
        try {
            bytes = okResponse.body().bytes();
        } catch (IOException ex) {
            errorMessage = ex.getMessage();
        }

        MediaType contentType = okResponse.body().contentType();
        // Parameters are dropped here, so "application/json; charset=utf-8" still counts as JSON.
        String type = contentType == null ? "" : contentType.type() + "/" + contentType.subtype();
        boolean isJson = "application/json".equals(type);

        Puff.Response2 puffResponse;
        JSONObject jsonData = null;
        if (isJson && bytes != null) {
            try {
                String s = new String(bytes, "UTF-8");

                if (TextUtils.isEmpty(s)) {
                    jsonData = new JSONObject();
                } else {
                    jsonData = new JSONObject(s);
                }

                // A JSON body on any status other than 200 becomes an error, taking its "error"
                // field or, without one, the raw text; a 201 with JSON stays a success.
                if (okResponse.code() != 200) {
                    errorMessage = jsonData.optString("error", new String(bytes, "utf-8"));
                }
            } catch (Exception ex) {
                // Parse failures count as errors only below 300; from 300 up, errorMessage keeps
                // whatever it held before.
                if (okResponse.code() < 300) {
                    errorMessage = ex.getMessage();
                }
            }
        } else {
            // A non-JSON body is taken as error text, but an empty body gives "", which the check
            // below ignores, so a 201 with no body becomes a success with null data.
            errorMessage = (bytes == null) ? "null body" : new String(bytes);
        }

        if (!TextUtils.isEmpty(errorMessage)) {
            Puff.Error error = new Puff.Error("upload", errorMessage, statuCode);
            puffResponse = new Puff.Response2(error);
        } else {
            puffResponse = new Puff.Response2(statuCode, jsonData);
        }
        puffResponse.requestId = requestId;

        Headers headers = okResponse.headers();
        if (headers != null && headers.size() > 0) {
            puffResponse.headers.putAll(headers.toMultimap());
        }

        return puffResponse;
    }

}
