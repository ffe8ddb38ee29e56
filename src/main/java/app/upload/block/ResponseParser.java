/*
 * Turns an OkHttp response into a Puff.Response2. A non-empty error text makes it an error
 * response; otherwise it carries the status code and any parsed JSON. In both cases the request id
 * and all headers are copied onto it.
 */
package app.upload.block;

import android.text.TextUtils;

import com.renvozo.puff.Puff;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 解析块上传结果工具
 */
public abstract class ResponseParser {
    public final OkHttpClient client;

    public ResponseParser(OkHttpClient client) {
        this.client = client;
    }

    public Puff.Response2 parseResponse(Response response) {
        int statusCode = response.code();
        String reqId = response.header("X-Reqid");

        JSONObject responseData = null;
        String respBody;
        byte[] bodyBytes;
        try {
            // bytes() reads the whole body and closes it; if the read fails, its message becomes
            // the error text.
            bodyBytes = response.body().bytes();
            respBody = null;
        } catch (IOException e) {
            respBody = e.getMessage();
            bodyBytes = null;
        }
        MediaType mediaType = response.body().contentType();
        // Parameters such as charset are dropped, so a JSON type with a charset suffix still
        // matches.
        String mimeType = mediaType != null ? mediaType.type() + "/" + mediaType.subtype() : "";
        if ("application/json".equals(mimeType) && bodyBytes != null) {
            try {
                String bodyText = new String(bodyBytes, "UTF-8");
                responseData = TextUtils.isEmpty(bodyText) ? new JSONObject() : new JSONObject(bodyText);
                // Any status other than 200, including 201, takes the error field, or the whole
                // body when that field is absent, as error text.
                if (response.code() != 200) {
                    respBody = responseData.optString("error", new String(bodyBytes, "utf-8"));
                }
            } catch (Exception e) {
                // A parse failure on a status of 300 or above leaves no error text, which gives a
                // non-error response with null data.
                if (response.code() < 300) {
                    respBody = e.getMessage();
                }
            }
        } else {
            if (bodyBytes == null) {
                respBody = "null body";
            } else {
                // Any non-empty body that is not JSON is treated as error text whatever the
                // status, while an empty body keeps the response non-error.
                respBody = new String(bodyBytes);
            }
        }

        Puff.Response2 puffResponse;
        if (!TextUtils.isEmpty(respBody)) {
            Puff.Error error = new Puff.Error("upload", respBody, statusCode);
            puffResponse = new Puff.Response2(error);
        } else {
            puffResponse = new Puff.Response2(statusCode, responseData);
        }

        // Keeps the first comma-separated entry, so a header of abc,def gives abc.
        puffResponse.requestId = reqId != null ? reqId.trim().split(",")[0] : null;
        Headers headers = response.headers();
        if (headers != null && headers.size() > 0) {
            // toMultimap keys are lower-cased header names, so lookups in headers must use lower
            // case.
            puffResponse.headers.putAll(headers.toMultimap());
        }
        return puffResponse;
    }
}
