/*
 * An OkHttp interceptor that signs requests. It collects the parameter values of a form body or,
 * for requests without a body, of the URL query, passes them with the URL path to SigEntity, and
 * attaches the returned sig, sigVersion and sigTime as extra fields. Only the values take part, in
 * their order of appearance; the names do not. Requests with an empty form or a non-form body are
 * sent unchanged. The sig fields are added after signing, so they are not among the signed values.
 */
package app.account.api

import android.net.Uri
import com.renvozo.secret.SigEntity
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.Response

class SignInterceptor : Interceptor {

    companion object {

        @JvmStatic
        fun generateSig(request: Request, params: Array<String>): SigEntity? {
            // The signed path is the encoded path without its leading slash, so /user/login
            // becomes user/login.
            val path = Uri.parse(request.url.toString()).encodedPath!!.substring(1)
            val accessToken = request.header("Access-Token")
            var finalParams = params
            // 有 Access-Token 时放在参数最前面一起参与签名
            if (!(accessToken == null || accessToken.isEmpty())) {
                val array = mutableListOf<String>(accessToken)
                if (params.isNotEmpty()) {
                    array.addAll(listOf(*params))
                }
                finalParams = array.toTypedArray()
            }
            return SigEntity.generatorSig(path, finalParams, "YOUR_SIG_APP_ID")
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestBody = request.body
        return if (requestBody is FormBody) {
            var requestBuilder = request.newBuilder()
            if (requestBody.size > 0) {
                val formBuilder = FormBody.Builder()
                val entry = requestBody
                // Values are copied into params in form order while the form is rebuilt field by
                // field, so the new body keeps the original fields ahead of the sig fields.
                val params = Array(entry.size) { "" }
                for (i in 0 until entry.size) {
                    formBuilder.add(entry.name(i), entry.value(i))
                    params[i] = entry.value(i)
                }
                val sig = generateSig(request, params)
                if (sig != null) {
                    formBuilder.add("sig", sig.sig)
                    formBuilder.add("sigVersion", sig.sigVersion)
                    formBuilder.add("sigTime", sig.sigTime)
                }
                requestBuilder =
                    requestBuilder.method(request.method, formBuilder.build())
                val modifyRequest = requestBuilder.build()
                chain.proceed(modifyRequest)
            } else {
                chain.proceed(request)
            }
        } else {
            if (requestBody is MultipartBody || requestBody != null) {
                chain.proceed(request)
            } else {
                val httpUrl = chain.request().url
                val queryNames = httpUrl.queryParameterNames
                val modifyRequest: Request
                modifyRequest = if (queryNames == null || queryNames.isEmpty()) {
                    chain.request()
                } else {
                    val params = Array(queryNames.size) { "" }
                    var j = 0
                    for (name in queryNames) {
                        val queryParameter = httpUrl.queryParameter(name)
                        // A query name with no value, as in ?flag, is signed as an empty string,
                        // and for a repeated name only the first value is used.
                        params[j] = queryParameter ?: ""
                        j++
                    }
                    val uriBuilder = Uri.parse(chain.request().url.toString()).buildUpon()
                    val sig = generateSig(chain.request(), params)
                    if (sig != null) {

                        uriBuilder.appendQueryParameter("sig", sig.sig)
                        uriBuilder.appendQueryParameter("sigVersion", sig.sigVersion)
                        uriBuilder.appendQueryParameter("sigTime", sig.sigTime)
                    }
                    val newHttpUrlString = uriBuilder.build().toString()
                    chain.request()
                        .newBuilder()
                        .url(newHttpUrlString)
                        .build()
                }
                chain.proceed(modifyRequest)
            }
        }
    }
}
