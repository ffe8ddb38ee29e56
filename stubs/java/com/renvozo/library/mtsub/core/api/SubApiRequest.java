// Stand-in for the subscription SDK's request base (com.renvozo.library.mtsub.core.api, the
// vendor billing SDK behind MTSub): each request of that SDK sends its parameters to the
// subscription backend and answers the caller's MTSub.RequestCallback with the parsed "data" or an
// ErrorData. Here every request goes to the app's one stand-in server (host, set by tests and
// the start command through standin.server.AppHosts).
package com.renvozo.library.mtsub.core.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvozo.library.mtsub.MTSub;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.membership.data.AgentData;
import app.membership.data.ErrorData;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** One call of the subscription API: a path and its parameters. */
public abstract class SubApiRequest {

    static final Gson GSON = new Gson();
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The subscription backend's address; the SDK's online host unless pointed elsewhere. */
    public static volatile String host = "https://api-sub.example";

    private final String path;
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected SubApiRequest(String path) {
        this.path = path;
    }

    /** Adds the Gson fields of a request data object as parameters. */
    protected final SubApiRequest with(Object data) {
        if (data != null) {
            JsonObject o = GSON.toJsonTree(data).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (!e.getValue().isJsonNull()) {
                    JsonElement v = e.getValue();
                    params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        }
        return this;
    }

    protected final SubApiRequest with(String key, Object value) {
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
        return this;
    }

    public <T> void requestGet(MTSub.RequestCallback<T> callback, Class<T> clz) {
        EXECUTOR.execute(() -> deliver(callback, clz, false));
    }

    public <T> void requestPost(MTSub.RequestCallback<T> callback, Class<T> clz) {
        EXECUTOR.execute(() -> deliver(callback, clz, true));
    }

    /** Sends the call as it is and hands the raw answer to the callback (AC proxy). */
    public void agencyGet(MTSub.ResponseCallback callback) {
        agency(callback, false);
    }

    public void agencyPost(MTSub.ResponseCallback callback) {
        agency(callback, true);
    }

    private void agency(MTSub.ResponseCallback callback, boolean post) {
        EXECUTOR.execute(() -> {
            AgentData result;
            try (Response response = CLIENT.newCall(build(post)).execute()) {
                String body = response.body() == null ? "" : response.body().string();
                result = new AgentData(JsonParser.parseString(body), response.code(), response.headers());
            } catch (Exception e) {
                result = new AgentData("", 0, null);
            }
            AgentData answer = result;
            MAIN.post(() -> callback.onResponse(answer));
        });
    }

    private Request build(boolean post) {
        HttpUrl url = HttpUrl.parse(host + path);
        if (post) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            return new Request.Builder().url(url).post(form.build()).build();
        }
        HttpUrl.Builder b = url.newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            b.addQueryParameter(e.getKey(), e.getValue());
        }
        return new Request.Builder().url(b.build()).get().build();
    }

    private <T> void deliver(MTSub.RequestCallback<T> callback, Class<T> clz, boolean post) {
        T data = null;
        ErrorData error;
        try (Response response = CLIENT.newCall(build(post)).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            JsonObject o = JsonParser.parseString(body).getAsJsonObject();
            if (response.code() == 200 && o.has("code") && o.get("code").getAsInt() == 0) {
                data = GSON.fromJson(o.has("data") ? o.get("data") : o, clz);
                error = null;
            } else {
                error = new ErrorData(o.has("error_code") ? o.get("error_code").getAsString() : String.valueOf(response.code()),
                        o.has("message") ? o.get("message").getAsString() : "");
            }
        } catch (Exception e) {
            error = new ErrorData("10003", String.valueOf(e));
        }
        T answer = data;
        ErrorData failure = error;
        MAIN.post(() -> {
            if (callback.isCancelled()) {
                return;
            }
            if (failure == null) {
                callback.onSuccess(answer);
            } else {
                callback.onError(failure);
            }
        });
    }
}
