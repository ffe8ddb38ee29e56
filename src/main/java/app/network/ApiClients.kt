/*
 * Holds three Retrofit instances that are built lazily. All of them share UrlBuilder.apiHost as
 * the base URL and use scalar then Gson converters. They differ in OkHttp interceptors and
 * timeouts. defaultClient has its own interceptor chain with fixed 20-second timeouts.
 * configClient and longReadClient share the header, error-code and AbCode chain: configClient
 * takes defaultTimeout, and longReadClient allows 200-second reads and writes. Each instance is
 * created on first access and then reused.
 */
package app.network

import app.net.interceptor.AbCodeInterceptor
import app.net.interceptor.BaseInfoInterceptor
import app.net.interceptor.ErrorCodeInterceptor
import app.net.interceptor.HeaderInterceptor
import app.net.interceptor.RequestLogInterceptor
import app.net.interceptor.SignatureInterceptor
import app.net.url.UrlBuilder
import java.util.concurrent.TimeUnit
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import okhttp3.OkHttpClient

/**
 * API 客户端管理
 */
object ApiClients {

    /**
     * 默认超时时间 (秒)
     */
    var defaultTimeout: Long = 10

    /**
     * 默认客户端
     */
    val defaultClient: Retrofit by lazy {
        val apiBuilder = Retrofit.Builder()
        val builder = OkHttpClient.Builder()
        // 请求拦截链
        builder.addInterceptor(BaseInfoInterceptor())
        // OkHttp runs application interceptors in the order they are added. This one and the two
        // after it therefore see the request only after BaseInfoInterceptor has handled it.
        builder.addInterceptor(RequestLogInterceptor())
        builder.addInterceptor(SignatureInterceptor())
        builder.addInterceptor(AbCodeInterceptor())

        val client = builder.connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build()
        apiBuilder.client(client)
        apiBuilder.baseUrl(UrlBuilder.apiHost)
        // Scalars is registered before Gson because Retrofit asks the factories in order.
        // Otherwise Gson would also claim String and primitive bodies.
        apiBuilder.addConverterFactory(ScalarsConverterFactory.create())
        apiBuilder.addConverterFactory(GsonConverterFactory.create())
        apiBuilder.build()
    }

    /**
     * 配置客户端
     */
    val configClient: Retrofit by lazy {
        val apiBuilder = Retrofit.Builder()
        // defaultTimeout is read only when configClient is first accessed. Changing it afterwards
        // has no effect, so it must be set before first use.
        val timeout = defaultTimeout
        val builder = OkHttpClient.Builder()
        // 请求拦截链
        builder.addInterceptor(HeaderInterceptor())
        builder.addInterceptor(ErrorCodeInterceptor())
        builder.addInterceptor(AbCodeInterceptor())

        val client = builder.connectTimeout(timeout, TimeUnit.SECONDS)
            .readTimeout(timeout, TimeUnit.SECONDS)
            .writeTimeout(timeout, TimeUnit.SECONDS)
            .build()
        apiBuilder.client(client)
        apiBuilder.baseUrl(UrlBuilder.apiHost)
        apiBuilder.addConverterFactory(ScalarsConverterFactory.create())
        apiBuilder.addConverterFactory(GsonConverterFactory.create())
        apiBuilder.build()
    }

    /**
     * 长时间读取客户端
     */
    val longReadClient: Retrofit by lazy {
        val apiBuilder = Retrofit.Builder()
        val builder = OkHttpClient.Builder()
        // 请求拦截链
        builder.addInterceptor(HeaderInterceptor())
        builder.addInterceptor(ErrorCodeInterceptor())
        builder.addInterceptor(AbCodeInterceptor())

        // Reads and writes may take ten times the connect limit, which suits requests with slow
        // responses or large bodies.
        val client = builder.connectTimeout(20, TimeUnit.SECONDS) // 连接超时 20秒
            .readTimeout(200, TimeUnit.SECONDS)      // 读取超时 200秒
            .writeTimeout(200, TimeUnit.SECONDS)     // 写入超时 200秒
            .build()
        apiBuilder.client(client)
        apiBuilder.baseUrl(UrlBuilder.apiHost)
        apiBuilder.addConverterFactory(ScalarsConverterFactory.create())
        apiBuilder.addConverterFactory(GsonConverterFactory.create())
        apiBuilder.build()
    }
}
