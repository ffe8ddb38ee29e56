/*
 * Builds the single Retrofit client that the payment API calls go through. One lazily created
 * ApiClient holds an OkHttp client, a Retrofit instance and the MTApiService proxy built from it.
 * Every caller of getInstance therefore shares one connection pool, one JSON setup and one base
 * URL.
 */
package app.pay.network.core;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renvozo.pay.internal.network.api.MTApiService;
import app.pay.network.core.converter.PrimitiveConverterFactory;
import app.pay.network.core.executor.RequestExecutor;
import mtpay.json.IntegerTypeAdapter;
import mtpay.util.PayLog;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    
    public Retrofit retrofit;
    // api定义的全局变量
    public MTApiService service;
    /**
     * volatile lets the double-checked getInstance publish a fully built client to other threads.
     */
    public volatile static ApiClient instance;
    
    public ApiClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (PayLog.enabled) {
            // log拦截器
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(interceptor);
        }
        OkHttpClient client = builder.build();
        
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // The base URL is read only here, so changing hostOverride after the singleton exists does
        // not affect it.
        retrofitBuilder.baseUrl(RequestExecutor.hostOverride != null ? RequestExecutor.hostOverride : RequestExecutor.BASE_URL);
        // Retrofit asks converter factories in the order they were added, so String and primitive
        // bodies go to PrimitiveConverterFactory and every other type falls through to Gson.
        retrofitBuilder.addConverterFactory(new PrimitiveConverterFactory());
        GsonBuilder gsonBuilder = new GsonBuilder();
        // For example, a field named orderId maps to the JSON key order_id.
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        gsonBuilder.registerTypeAdapter(Integer.class, new IntegerTypeAdapter());
        gsonBuilder.registerTypeAdapter(int.class, new IntegerTypeAdapter());
        Gson gson = gsonBuilder.create();
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
        retrofitBuilder.client(client);
        retrofit = retrofitBuilder.build();
        service = retrofit.create(MTApiService.class);
    }
    
    public static ApiClient getInstance() {
        // The unlocked check skips synchronization once the client is built; the second check
        // inside the lock stops two threads that both saw null from each constructing a client.
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }
}
