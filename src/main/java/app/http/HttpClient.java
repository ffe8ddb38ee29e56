/*
 * Builds one shared OkHttp client with 10-second connect, read and write timeouts and a fixed
 * interceptor chain, then turns an HttpRequest into an OkHttp Request and runs it synchronously.
 * execute2 merges query parameters into the URL, copies the headers, picks a bodiless or
 * body-carrying request by method, stores the Call on the request so it can be cancelled, and
 * wraps the Response in an HttpResponse.
 */
package app.http;

import app.cache.store.interceptor.BreakpointResumeInterceptor;
import app.cache.store.interceptor.ConnectionInterceptor;
import app.cache.store.interceptor.CurrentListInterceptor;
import app.cache.store.interceptor.TimingInterceptor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {
    public OkHttpClient client;
    /** Singleton instance of the client. */
    public static volatile HttpClient instance;
    public TimingInterceptor logInterceptor;
    public BreakpointResumeInterceptor cookieInterceptor;
    /** Network interceptor */
    public ConnectionInterceptor networkInterceptor;



    public HttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10000L, TimeUnit.MILLISECONDS);
        builder.readTimeout(10000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(10000L, TimeUnit.MILLISECONDS);
        builder.followRedirects(true)
                .followSslRedirects(true)
                .retryOnConnectionFailure(true);
        logInterceptor = new TimingInterceptor();
        cookieInterceptor = new BreakpointResumeInterceptor();
        networkInterceptor = new ConnectionInterceptor();
        // Application interceptors run in the order added, so this one sees each call first; the
        // network interceptor runs once per network request, including each redirect hop.
        builder.addInterceptor(new CurrentListInterceptor());
        builder.addInterceptor(logInterceptor);
        builder.addInterceptor(cookieInterceptor);
        builder.addNetworkInterceptor(networkInterceptor);
        client = builder.build();
    }

    /**
     * The volatile field lets the unlocked first check see a fully built client, and the second
     * check inside the lock stops two racing threads from each building one.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                    return instance;
                }
            }
        }
        return instance;
    }

    public HttpResponse execute2(HttpRequest mRequest) throws Exception {
        OkHttpClient client = this.client;
        Request request;
        HttpUrl parse;
        HttpUrl.Builder newBuilder;
        String url = mRequest.url;
        ConcurrentHashMap<String, String> concurrentHashMap = mRequest.queryParams;
        if (concurrentHashMap != null && !concurrentHashMap.isEmpty() && (parse = HttpUrl.parse(mRequest.url)) != null) {
            newBuilder = parse.newBuilder();
            for (Map.Entry<String, String> entry : mRequest.queryParams.entrySet()) {
                newBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            url = newBuilder.build().toString();
        }
        mRequest.requestBuilder.url(url);
        mRequest.requestBuilder.headers(Headers.of(mRequest.headers));
        String string = mRequest.method;
        // GET never carries a body and POST always goes through buildRequest, which posts an empty
        // octet-stream body if nothing was added; for null or another method, a body forces a POST
        // and no body leaves the builder's default GET.
        if (string != null && string.trim().equalsIgnoreCase("GET")) {
            request = mRequest.requestBuilder.build();
        } else if (mRequest.method == null || !mRequest.method.trim().equalsIgnoreCase("POST")) {
            if (!mRequest.isBodyEmpty()) {
                request = mRequest.buildRequest();
            } else {
                request = mRequest.requestBuilder.build();
            }
        } else {
            request = mRequest.buildRequest();
        }
        Call newCall = client.newCall(request);
        // Stored before the blocking execute so HttpRequest.cancel can abort it from another
        // thread.
        mRequest.call = newCall;
        Response execute = newCall.execute();
        return new HttpResponse(mRequest, execute);
    }
}
