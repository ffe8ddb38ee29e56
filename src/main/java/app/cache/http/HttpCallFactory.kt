/*
 * Hands out OkHttp calls from one lazily built client shared by every caller, so all requests
 * reuse its connection pool and settings.
 */
package app.cache.http

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import java.util.concurrent.TimeUnit

object HttpCallFactory {

    fun newCall(request: Request): Call {
        return httpClient.newCall(request)
    }

    /**
     * Redirects are not followed, so a 3xx response reaches the caller unchanged, and failed
     * connections are retried by the client.
     */
    private val httpClient by lazy {
        OkHttpClient.Builder()
            .followRedirects(false)
            .followSslRedirects(false)
            .protocols(listOf(Protocol.HTTP_1_1, Protocol.HTTP_2))
            .readTimeout(5000, TimeUnit.MILLISECONDS)
            .connectTimeout(3000, TimeUnit.MILLISECONDS)
            .writeTimeout(5000, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(true)
            .build()
    }
}
