/*
 * An OkHttp interceptor that sets fixed headers on GET and POST requests and merges a fixed set of
 * common parameters into their query string or form body. For both methods the common parameters
 * are written first, and any caller parameter with the same name is dropped, so the common value
 * wins. POST requests without a form body get only the headers. Other methods pass through exactly
 * as they arrived.
 */
package app.account.api

import android.net.Uri
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response

class CommonParamsInterceptor constructor(
    private val headers: HashMap<String, String>?,
    private val queryParams: HashMap<String, String>?,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val requestBuilder = request.newBuilder()
        if (headers != null) {
            for (entry in headers.entries) {
                requestBuilder.header(entry.key, entry.value)
            }
        }
        if (request.method == "GET") {
            val uri = Uri.parse(request.url.toString())
            val uriBuilder = uri.buildUpon()
            // The query is rebuilt from scratch, with the common params first and then the
            // original ones; for example, common {v=2} with URL ?v=1&id=5 gives ?v=2&id=5.
            uriBuilder.clearQuery()
            // 解决参数重复问题
            val names = mutableListOf<String>()
            // 首先添加公共参数
            queryParams?.forEach {
                if (!names.contains(it.key)) {
                    uriBuilder.appendQueryParameter(it.key, it.value)
                    names.add(it.key)
                }
            }
            // 之后添加原本已经添加的参数
            uri.queryParameterNames?.forEach {
                if (!names.contains(it)) {
                    // getQueryParameter returns only the first value, so a repeated name such as
                    // ?id=1&id=2 keeps just id=1.
                    uriBuilder.appendQueryParameter(it, uri.getQueryParameter(it))
                    names.add(it)
                }
            }
            request = requestBuilder
                .url(
                    uriBuilder
                        .build()
                        .toString()
                ).build()
        } else if (request.method == "POST") {
            // 解决参数重复问题
            val names = mutableListOf<String>()
            val newFormBody = FormBody.Builder()
            queryParams?.forEach {
                newFormBody.add(it.key, it.value)
                names.add(it.key)
            }
            val body = request.body
            if (body is FormBody) {
                for (i in 0 until body.size) {
                    if (!names.contains(body.name(i))) {
                        newFormBody.add(body.name(i), body.value(i))
                        names.add(body.name(i))
                    }
                }
                request = requestBuilder.post(newFormBody.build()).build()
            } else {
                request = requestBuilder.build()
            }
        }
        return chain.proceed(request)
    }
}
