package app.network

import app.net.interceptor.AbCodeInterceptor
import app.net.interceptor.BaseInfoInterceptor
import app.net.interceptor.ErrorCodeInterceptor
import app.net.interceptor.HeaderInterceptor
import app.net.interceptor.RequestLogInterceptor
import app.net.interceptor.SignatureInterceptor
import app.net.url.UrlBuilder
import java.util.concurrent.TimeUnit
import l.a0
import l.f0.a.a
import l.f0.b.k_2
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
    val defaultClient: a0 by lazy {
        // Each lazy client is built on first access only. Each gets its own OkHttpClient.Builder,
        // so the three clients share no connection pool or dispatcher.
        val apiBuilder = a0.b_2()
        val builder = OkHttpClient.Builder()
        // 请求拦截链
        builder.addInterceptor(BaseInfoInterceptor())
        // OkHttp runs application interceptors in the order they are added, so each one sees the
        // request as changed by those added before it.
        builder.addInterceptor(RequestLogInterceptor())
        builder.addInterceptor(SignatureInterceptor())
        builder.addInterceptor(AbCodeInterceptor())

        // This client uses fixed 20 second timeouts and ignores defaultTimeout.
        val client = builder.connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build()
        apiBuilder.c(client)
        apiBuilder.a(UrlBuilder.defaultApiHost)
        apiBuilder.d.add(k_2())
        apiBuilder.d.add(a.c())
        apiBuilder.b()
    }

    /**
     * 配置客户端
     */
    val configClient: a0 by lazy {
        val apiBuilder = a0.b_2()
        // defaultTimeout is read once, on first access. Changing it afterwards does not affect the
        // cached client.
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
        apiBuilder.c(client)
        apiBuilder.a(UrlBuilder.apiHost)
        apiBuilder.d.add(k_2())
        apiBuilder.d.add(a.c())
        apiBuilder.b()
    }

    /**
     * 长时间读取客户端
     */
    val longReadClient: a0 by lazy {
        val apiBuilder = a0.b_2()
        val builder = OkHttpClient.Builder()
        // 请求拦截链
        builder.addInterceptor(HeaderInterceptor())
        builder.addInterceptor(ErrorCodeInterceptor())
        builder.addInterceptor(AbCodeInterceptor())

        // Only reads and writes get the long 200 second wait; connecting still fails after 20
        // seconds.
        val client = builder.connectTimeout(20, TimeUnit.SECONDS) // 连接超时 20秒
            .readTimeout(200, TimeUnit.SECONDS)      // 读取超时 200秒
            .writeTimeout(200, TimeUnit.SECONDS)     // 写入超时 200秒
            .build()
        apiBuilder.c(client)
        apiBuilder.a(UrlBuilder.apiHost)
        apiBuilder.d.add(k_2())
        apiBuilder.d.add(a.c())
        apiBuilder.b()
    }
}
