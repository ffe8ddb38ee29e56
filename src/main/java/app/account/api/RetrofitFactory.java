/*
 * Builds and caches one Retrofit instance per host and JSONP flag, and hands out AccountApiService
 * proxies from them. getService looks the pair up in the shared static map and calls
 * createRetrofit on a miss. createRetrofit configures the OkHttp client and stores the result
 * under the same key.
 */
package app.account.api;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.OkHttpClient;

public final class RetrofitFactory {

    public static final RetrofitFactory instance = new RetrofitFactory();

    public static final HashMap<String, Retrofit> services = new HashMap<String, Retrofit>();

    public final synchronized AccountApiService getService(String host, boolean supportJsonP) {
        // The key is the host followed by true or false, so one host gets separate clients with
        // and without the unwrap interceptor.
        Retrofit retrofit = RetrofitFactory.services.get(Intrinsics.stringPlus(host, supportJsonP));
        if (retrofit == null) {
            retrofit = this.createRetrofit(host, supportJsonP);
        }

        // A new service proxy is created on every call; only the Retrofit instance is reused.
        AccountApiService service = retrofit.create(AccountApiService.class);
        return service;
    }

    public final Retrofit createRetrofit(final String host, boolean supportJsonP) {
        Retrofit.Builder builder = new Retrofit.Builder();
        final OkHttpClient.Builder clientBuilder = new okhttp3.OkHttpClient.Builder();
        // Timeouts are 3 s to connect, 8 s to read and 4 s to write.
        clientBuilder.connectTimeout(3000L, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(8000L, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(4000L, TimeUnit.MILLISECONDS);

        if (supportJsonP) {
            clientBuilder.addInterceptor(new ResponseUnwrapInterceptor());
        }
        final OkHttpClient client = clientBuilder.build();
        builder.client(client);
        GsonConverterFactory converterFactory = GsonConverterFactory.create();
        builder.addConverterFactory(converterFactory);
        // Retrofit throws IllegalArgumentException here if host is not a valid HTTP or HTTPS URL.
        builder.baseUrl(host);
        final Retrofit retrofit = builder.build();
        HashMap<String, Retrofit> services = RetrofitFactory.services;
        // 以与 getService 查找时相同的键缓存
        services.put(Intrinsics.stringPlus(host, supportJsonP), retrofit);
        return retrofit;
    }
}
