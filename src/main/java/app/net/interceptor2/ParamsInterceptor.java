/*
 * Rewrites each outgoing request with the dynamic parameters held in a RequestParams before
 * passing it down the OkHttp chain. intercept hands the request to buildNewRequest, which sets the
 * User-Agent, an optional JSON Content-Type and the extra headers. It then merges the params' data
 * into the GET query string, or for POST, PUT, PATCH and DELETE into the body through buildBody.
 * Form bodies are merged field by field; any other body is read as a JSON object and rewritten
 * with the data keys replaced.
 */
package app.net.interceptor2;

import android.net.Uri;

import app.webview.util.JsonUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import com.renvozo.webview.protocol.proxy.RequestProxyProtocol;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * 针对动态参数的requestProxy实现
 */
public final class ParamsInterceptor implements Interceptor {
    public final RequestProxyProtocol.RequestParams requestParams;
    public final String userAgent;

    public ParamsInterceptor(RequestProxyProtocol.RequestParams requestParams, String userAgent) {
        this.requestParams = requestParams;
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = buildNewRequest(chain.request());
        return chain.proceed(request);
    }

    private Request buildNewRequest(Request request) throws IOException {
        Request.Builder builder = request.newBuilder()
                .header("User-Agent", userAgent + " MTProxy/request");
        // For any method other than GET, when the JSON flag is set, Content-Type defaults to
        // application/json only if the request has none, so an explicit type is kept.
        if (!"GET".equals(request.method()) && requestParams.getJson()) {
            String contentType = request.header("Content-Type");
            if (contentType == null || contentType.isEmpty()) {
                builder.header("Content-Type", "application/json");
            }
        }
        // Extra headers are applied after the defaults, and header() replaces existing values, so
        // a User-Agent or Content-Type given here overrides the ones set above.
        Map<String, String> headers = requestParams.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        String method = request.method();
        if (method == null) {
            return request;
        }
        switch (method) {
            case "GET": {
                // The query is rebuilt from scratch. Data entries are added first, then original
                // parameters whose names are not yet used, so data values win: ?a=1&b=2 with data
                // {a: "9"} becomes ?a=9&b=2.
                Uri httpUrl = Uri.parse(request.url().toString());
                Uri.Builder temp = httpUrl.buildUpon();
                temp.clearQuery();
                ArrayList<String> keys = new ArrayList<>();
                Map<String, JsonElement> data = requestParams.getData();
                if (data != null) {
                    for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
                        if (!keys.contains(entry.getKey())) {
                            // getAsString fails for a value with no string form, such as a JSON
                            // object, and the failure is rethrown as the proxy protocol's
                            // IllegalArgumentException naming the key and value.
                            try {
                                temp.appendQueryParameter(entry.getKey(), entry.getValue().getAsString());
                            } catch (UnsupportedOperationException e) {
                                throw new com.renvozo.webview.protocol.proxy.IllegalArgumentException(e + ", "
                                        + entry.getKey() + " : " + entry.getValue());
                            }

                            keys.add(entry.getKey());
                        }
                    }
                }
                Set<String> queryParameterNames = httpUrl.getQueryParameterNames();
                if (queryParameterNames != null) {
                    for (String name : queryParameterNames) {
                        if (!keys.contains(name)) {
                            // getQueryParameter returns only the first value, so a repeated
                            // original parameter such as ?t=1&t=2 comes out as the single t=1.
                            temp.appendQueryParameter(name, httpUrl.getQueryParameter(name));
                            keys.add(name);
                        }
                    }
                }
                return builder.url(temp.build().toString()).build();
            }
            case "POST": {
                // For these methods, and for a null or other method, a request without a body is
                // returned as it came in. The User-Agent and extra headers set on builder are
                // therefore not applied to it.
                RequestBody body = request.body();
                if (body != null) {
                    return builder.post(buildBody(body)).build();
                }
                return request;
            }
            case "PUT": {
                RequestBody body = request.body();
                if (body != null) {
                    return builder.put(buildBody(body)).build();
                }
                return request;
            }
            case "PATCH": {
                RequestBody body = request.body();
                if (body != null) {
                    return builder.patch(buildBody(body)).build();
                }
                return request;
            }
            case "DELETE": {
                RequestBody body = request.body();
                if (body != null) {
                    return builder.delete(buildBody(body)).build();
                }
                return request;
            }
            default:
                return request;
        }
    }

    public final RequestBody buildBody(RequestBody oldBody) throws IOException {
        if (oldBody instanceof FormBody) {
            // keys tracks the names already added, so data entries take precedence and each name
            // appears once. For example, form a=1&b=2 with data {b: "3"} yields b=3&a=1.
            ArrayList<String> keys = new ArrayList<>();
            FormBody.Builder builder = new FormBody.Builder();
            Map<String, JsonElement> data = requestParams.getData();
            if (data != null) {
                for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
                    if (!keys.contains(entry.getKey())) {
                        try {
                            builder.add(entry.getKey(), entry.getValue().getAsString());
                        } catch (UnsupportedOperationException e) {
                            throw new com.renvozo.webview.protocol.proxy.IllegalArgumentException(e + ", "
                                    + entry.getKey() + " : " + entry.getValue());
                        }
                        keys.add(entry.getKey());
                    }
                }
            }
            FormBody formBody = (FormBody) oldBody;
            int size = formBody.size();
            for (int i = 0; i < size; i++) {
                String name = formBody.name(i);
                // Only the first of several same-named original fields is kept, because later ones
                // find the name already in keys.
                if (!keys.contains(name)) {
                    builder.add(name, formBody.value(i));
                    keys.add(name);
                }
            }
            return builder.build();
        } else {
            // Any body that is not a form is buffered whole and decoded with the platform default
            // charset, then parsed as a JSON object. Gson returns null for empty text, hence the
            // empty-map fallback below.
            Buffer buffer = new Buffer();
            oldBody.writeTo(buffer);
            String oldString = buffer.readString(Charset.defaultCharset());
            Gson gson = JsonUtils.getGson();
            // Text that is not a JSON object makes Gson throw, and that exception propagates out
            // of intercept.
            HashMap<String, JsonElement> map = gson.fromJson(oldString, new ParamsMapType().getType());
            if (map == null) {
                map = new HashMap<>();
            }
            Map<String, JsonElement> data = requestParams.getData();
            if (data != null) {
                // Data keys overwrite top-level keys only, and nested objects are replaced whole.
                // For example, {"a":1,"b":2} with data {b: 3} becomes {"a":1,"b":3}.
                for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
                    // 仅仅简单的做一个替换
                    map.put(entry.getKey(), entry.getValue());
                }
            }
            // The output key order follows HashMap iteration, not the original body.
            String requestBody = gson.toJson(map);
            // With the JSON flag the new body has no media type, so the Content-Type sent comes
            // from the request headers. Otherwise the original body's media type is kept.
            MediaType mediaType = requestParams.getJson() ? null : oldBody.contentType();
            // RequestBody.create encodes the string as UTF-8 unless the media type names another
            // charset.
            return RequestBody.create(mediaType, requestBody);
        }
    }
}
