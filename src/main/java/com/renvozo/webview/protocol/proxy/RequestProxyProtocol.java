/*
 * Performs HTTP requests for the page. Page JSON becomes RequestParams, and sendRequest builds a
 * fresh OkHttpClient and Request for it, then hands the call to RequestCoroutine on the IO
 * dispatcher within the WebView's scope. All clients share one static in-memory cookie jar, so
 * cookies from one proxied response go out with later matching requests for the life of the
 * process. Parse failures reply with code 422 and the raw JSON, and failures while building the
 * request reply with 400. ProxyResponse reshapes an OkHttp Response into an object for the page.
 */
package com.renvozo.webview.protocol.proxy;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebSettings;

import app.base.util.ViewUtils;
import app.net.interceptor.SignatureInterceptor;
import app.webview.base.ScriptBase;
import app.webview.bridge.CoroutineScopeHolder;
import app.webview.command.WebViewProtocolDefaults;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;
import app.net.interceptor2.EventTimingListener;
import app.net.interceptor2.ParamsInterceptor;
import app.net.interceptor2.RequestCoroutine;
import app.net.interceptor2.TokenHeaderInterceptor;
import app.webview.util.JsonUtils;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.Dispatchers;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class RequestProxyProtocol extends ScriptBase {
    // In-memory cookie store shared by all proxied requests
    public static final CookieJar cookieJar = new CookieJar() {
        // Both jar methods lock the jar object itself while reading or changing this list.
        public final ArrayList<Cookie> cookiesCache = new ArrayList<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // A cookie replaces a cached one with the same name, domain, path and hostOnly,
            // httpOnly and secure flags; value and expiry play no part in the match, so a renewed
            // cookie overwrites the old entry.
            for (Cookie cookie : cookies) {
                Cookie existing = null;
                int size = cookiesCache.size();
                for (int i = 0; i < size; i++) {
                    Cookie cached = cookiesCache.get(i);
                    if (cookie.name().equals(cached.name())
                            && cookie.domain().equals(cached.domain()) && cookie.path().equals(cached.path())
                            && cookie.hostOnly() == cached.hostOnly() && cookie.httpOnly() == cached.httpOnly()
                            && cookie.secure() == cached.secure()) {
                        existing = cached;
                    }
                }
                // Removing before adding keeps at most one entry per matching key, and the new
                // cookie goes to the end of the list.
                if (existing != null) {
                    cookiesCache.remove(existing);
                }
                cookiesCache.add(cookie);
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            ArrayList<Cookie> list = new ArrayList<>();
            for (Cookie cookie : cookiesCache) {
                // Cookie.matches checks the URL's host, path and scheme against the cookie's
                // domain, path and secure flag.
                if (cookie.matches(url)) {
                    list.add(cookie);
                }
            }
            return list;
        }
    };

    @Override
    public boolean isSupported() {
        return false;
    }

    public static final void sendRequest(RequestProxyProtocol requestProxyProtocol, RequestParams requestParams) {
        CommonWebView webView = requestProxyProtocol.getWebView();
        if (webView != null) {
            // A new client is built per request, so interceptors and timeouts come from this
            // request's params alone, while the cookie jar and event listener are shared.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.eventListener(EventTimingListener.INSTANCE);
            builder.cookieJar(cookieJar);
            // One value drives all four limits; the default 10000 ms gives 10 seconds, and OkHttp
            // treats 0 as no limit.
            long timeout = requestParams.getTimeout();
            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
            builder.callTimeout(timeout, timeUnit);
            builder.connectTimeout(requestParams.getTimeout(), timeUnit);
            builder.writeTimeout(requestParams.getTimeout(), timeUnit);
            builder.readTimeout(requestParams.getTimeout(), timeUnit);
            String[] verifyFields = requestParams.getVerifyFields();
            // The token interceptor is added only when verifyFields is non-null and
            // ViewUtils.contains finds Gnum-Token in it.
            if (verifyFields != null && ViewUtils.contains("Gnum-Token", java.util.Arrays.asList(verifyFields))) {
                builder.addInterceptor(new TokenHeaderInterceptor(requestProxyProtocol));
            }
            for (Interceptor interceptor : WebViewProtocolDefaults.defaultProtocol.createInterceptors(requestParams.getVerifyFields())) {
                builder.addInterceptor(interceptor);
            }
            WebSettings settings = webView.getSettings();
            String userAgentString = settings.getUserAgentString();
            // Application interceptors run in the order added, so ParamsInterceptor sees the
            // request after the token and default interceptors, and SignatureInterceptor runs
            // last, over what they produced.
            builder.addInterceptor(new ParamsInterceptor(requestParams, userAgentString));
            Activity activity = requestProxyProtocol.getActivity();
            builder.addInterceptor(new SignatureInterceptor());
            OkHttpClient client = builder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(requestParams.getUrl());
            // Method names match case-sensitively; anything else, such as post or HEAD, leaves the
            // builder at its default GET.
            if ("GET".equals(requestParams.getMethod())) {
                requestBuilder.get();
            } else if ("POST".equals(requestParams.getMethod())) {
                requestBuilder.post(requestProxyProtocol.buildRequestBody(requestParams));
            } else if ("PUT".equals(requestParams.getMethod())) {
                requestBuilder.put(requestProxyProtocol.buildRequestBody(requestParams));
            } else if ("DELETE".equals(requestParams.getMethod())) {
                requestBuilder.delete(requestProxyProtocol.buildRequestBody(requestParams));
            } else if ("PATCH".equals(requestParams.getMethod())) {
                requestBuilder.patch(requestProxyProtocol.buildRequestBody(requestParams));
            }
            Request request = requestBuilder.build();
            Call call = client.newCall(request);
            CoroutineScopeHolder viewScope = webView.getViewScope();
            // The call is launched on the IO dispatcher, so this method returns before any
            // response, and network failures arise there rather than in the catch blocks of
            // isValid.
            ViewUtils.launch(viewScope, Dispatchers.getIO(), null, new RequestCoroutine(call, requestParams, requestProxyProtocol), 2, null);
        }
    }

    @Override
    public boolean isValid() {
        getParamsAsync(true, new ModelCallback<RequestParams>(RequestParams.class) {
            @Override
            public void handleJson(String value) {
                try {
                    Object parsed = JsonUtils.fromJson(value, RequestParams.class);
                    handleModel((RequestParams) parsed);
                } catch (Exception e) {
                    ScriptBase script = RequestProxyProtocol.this;
                    String handlerCode = script.getHandler();
                    String message = e.toString();
                    script.postMessage(new WebViewResult(handlerCode, new ProtocolMeta(422, message, value, null, null, 24), null, 4));
                }
            }

            @Override
            public void handleModel(RequestParams model) {
                // Catches failures while building the client or request, such as a url OkHttp
                // cannot parse, and answers with code 400 and the parsed params.
                try {
                    RequestProxyProtocol.sendRequest(RequestProxyProtocol.this, model);
                } catch (Exception e) {
                    ScriptBase script = RequestProxyProtocol.this;
                    String handlerCode = script.getHandler();
                    String message = e.toString();
                    script.postMessage(new WebViewResult(handlerCode, new ProtocolMeta(400, message, model, null, null, 24), null, 4));
                }
            }
        });
        return true;
    }

    public static final class RequestParams implements UnProguard {
        @SerializedName("data")
        private Map<String, ? extends JsonElement> data;
        @SerializedName("header")
        private Map<String, String> headers;
        @SerializedName("method")
        private String method = "GET";
        /**
         * ProxyResponse treats arrayBuffer as a byte array body; any other value, or none, gives a
         * string.
         */
        @SerializedName("responseType")
        private String responseType;
        @SerializedName("timeout")
        private long timeout = ((long) 10000);
        @SerializedName("url")
        private String url = "";
        /**
         * null skips the token interceptor; the array, null or not, is also passed to
         * createInterceptors.
         */
        @SerializedName("verifyFields")
        private String[] verifyFields;

        public final Map<String, JsonElement> getData() {
            return (Map<String, JsonElement>) this.data;
        }

        public final Map<String, String> getHeaders() {
            return this.headers;
        }

        public final boolean getJson() {
            Map<String, String> map = this.headers;
            // True unless some header value, under any key, equals exactly
            // application/x-www-form-urlencoded; a value with a charset suffix still counts as
            // JSON, and null headers mean JSON.
            return !(map != null && map.containsValue("application/x-www-form-urlencoded"));
        }

        public final String getMethod() {
            return this.method;
        }

        public final String getResponseType() {
            return this.responseType;
        }

        public final long getTimeout() {
            return this.timeout;
        }

        public final String getUrl() {
            return this.url;
        }

        public final String[] getVerifyFields() {
            return this.verifyFields;
        }

        public final void setData(Map<String, ? extends JsonElement> data) {
            this.data = data;
        }

        public final void setHeaders(Map<String, String> headers) {
            this.headers = headers;
        }

        public final void setMethod(String method) {
            this.method = method;
        }

        public final void setResponseType(String responseType) {
            this.responseType = responseType;
        }

        public final void setTimeout(long timeout) {
            this.timeout = timeout;
        }

        public final void setUrl(String url) {
            this.url = url;
        }

        public final void setVerifyFields(String[] verifyFields) {
            this.verifyFields = verifyFields;
        }
    }

    public static final class ProxyResponse {
        @SerializedName("cookies")
        private List<String> cookies;
        @SerializedName("data")
        private Object data;
        @SerializedName("header")
        private Map<String, String> headers;
        @SerializedName("profile")
        private final EventTimingListener.Timings profile;
        @SerializedName("statusCode")
        private Integer statusCode;

        public ProxyResponse(Response response, String responseType, EventTimingListener.Timings profile) {
            this.profile = profile;
            try {
                Serializable body;
                // bytes() and string() each read the whole body and close it, so exactly one of
                // them is called.
                if ("arrayBuffer".equals(responseType)) {
                    ResponseBody responseBody;
                    byte[] bytes;
                    if (response != null && (responseBody = response.body()) != null) {
                        bytes = responseBody.bytes();
                    } else {
                        bytes = null;
                    }
                    body = bytes;
                } else if (response != null) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        body = responseBody.string();
                    } else {
                        body = null;
                    }
                } else {
                    body = null;
                }
                this.data = body;
                // A boxed Integer lets a missing response be sent as null rather than 0.
                this.statusCode = response == null ? null : Integer.valueOf(response.code());
                Headers responseHeaders;
                if (response == null) {
                    responseHeaders = null;
                } else {
                    responseHeaders = response.headers();
                }
                if (responseHeaders != null) {
                    int size = responseHeaders.size();
                    HashMap<String, String> map = new HashMap<>();
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        // Set-Cookie headers are collected separately since they may repeat
                        if ("Set-Cookie".equals(responseHeaders.name(i))) {
                            list.add(responseHeaders.value(i));
                        } else {
                            // Repeated names other than Set-Cookie keep only their last value, and
                            // the Set-Cookie match is case-sensitive.
                            map.put(responseHeaders.name(i), responseHeaders.value(i));
                        }
                    }
                    this.headers = map;
                    this.cookies = list;
                } else {
                    this.cookies = null;
                    this.headers = null;
                }
            } catch (IOException e) {
                // IOException from reading the body is rethrown unchecked, so the constructor need
                // not declare it and callers still get the original exception.
                throw sneakyThrow(e);
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast is to an erased type variable, so it never fails and the Throwable is
            // thrown as it is; the return type only lets callers write throw sneakyThrow(e).
            throw (T) thrown;
        }
    }

    public final RequestBody buildRequestBody(RequestParams requestParams) {
        RequestBody requestBody;
        // getJson picks the encoding: the JSON branch writes Gson's text for an empty map with no
        // media type on the body, and the form branch builds a FormBody with no fields.
        if (requestParams.getJson()) {
            requestBody = RequestBody.create((MediaType) null, JsonUtils.getGson().toJson(kotlin.collections.MapsKt.emptyMap()));
        } else {
            requestBody = new FormBody.Builder().build();
        }
        return requestBody;
    }

    public RequestProxyProtocol(Activity activity, CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
    }
}
