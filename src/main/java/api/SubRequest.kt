/*
 * Builds, signs and sends HTTP calls to a subscription server for subclasses that supply the path,
 * the parameters and an event name, then hands the outcome back to callers. Every call path
 * follows the same order: the subclass parameters are merged over the common parameters, signature
 * fields are added, the data goes into a form body or a query string, headers are set,
 * connectivity is checked, the call runs synchronously through OkHttp, and the hit_ab_code header
 * is passed to setAbTesting. doRequest returns raw AgentData to a ResponseCallback. executeRequest
 * parses the JSON envelope and reports through notifySuccess or notifyFailure, which log a
 * statistics event and then invoke the callbacks in a new coroutine scope. Companion fields hold
 * process-wide values that buildCommonParams fills lazily and reuses across all instances.
 */
package api

import analytics.core.AnalyticsFacade
import analytics.log.TeemoLog as AnalyticsLogger
import android.net.ConnectivityManager
import android.os.Build
import android.text.TextUtils
import app.abtest.ABTestingManager
import app.membership.data.AgentData
import app.membership.data.ErrorData
import app.membership.data.EventData
import app.misc.util.AppUtils3 as AppUtils
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.core.net.MTSubscriptionServerException
import com.renvozo.secret.SigEntity
import http.client.HttpClientHolder
import kotlinx.coroutines.launch
import logic.PayChannelManager
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import sub.config.SubConfig
import sub.coroutine.CoroutineScopes
import sub.log.SubLog
import sub.log.StatisTracker
import util.SystemUtils2
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.util.Locale

/**
 * 请求
 */
abstract class SubRequest(path: String) : BaseApiRequest(path) {
    /**
     * Set once in init. When non-empty it is appended to the values being signed, and it is always
     * sent as the Access-Token header, falling back to an empty string when null.
     */
    var accessToken: String?

    abstract val eventName: String

    /**
     * These are mutable static fields shared by every request. gid, countryCode and
     * expectedLanguage are filled the first time they are found empty and then reused until
     * something resets them.
     */
    companion object {
        @JvmField
        var defaultAccessToken: String? = null
        @JvmField
        var extraParamsEnabled = true
        @JvmField
        var channel: String = ""
        @JvmField
        var countryCode: String = ""
        @JvmField
        var expectedLanguage: String = ""
        @JvmField
        var gid: String = ""
        @JvmField
        var requestCount = 0

        /**
         * Blocks the calling thread because it uses OkHttp execute(). Empty parameters, no
         * connectivity and any exception all give AgentData("", 0, null). A status other than 200
         * gives an empty body with that status and the response headers.
         */
        fun doRequest(request: SubRequest, callback: MTSub.ResponseCallback, isPost: Boolean) {
            val requestBuilder = Request.Builder()
            var response: Response? = null
            try {
                val params = request.getParams() ?: emptyMap()
                // Returns before any network work, so a subclass whose getParams returns null or
                // an empty map only ever gets the zero-code result.
                if (params.isEmpty()) {
                    callback.onResponse(AgentData("", 0, null))
                    return
                }

                // Order matters here. Subclass values overwrite common keys, then the signature is
                // computed over the merged values. For example, if both maps set
                // client_app_version, the subclass value is the one sent and signed.
                val bodyParams = request.buildCommonParams()
                bodyParams.putAll(params)
                bodyParams.putAll(request.signParams(bodyParams))
                if (isPost) {
                    requestBuilder.url(request.buildFullUrl()).build()
                    request.addFormBody(requestBuilder, bodyParams)
                } else {
                    // For GET, every merged entry, signature included, becomes a query parameter.
                    // addQueryParameter percent-encodes both the key and the value.
                    val httpUrl: HttpUrl? = request.buildFullUrl().toHttpUrlOrNull()
                    val httpUrlBuilder = httpUrl?.newBuilder()
                    for (key in bodyParams.keys) {
                        val value: String = bodyParams.get(key) ?: ""
                        httpUrlBuilder?.addQueryParameter(key, value)
                    }
                    requestBuilder.url(httpUrlBuilder.toString()).get().build()
                }
                request.addHeaders(requestBuilder)
                // 检查网络是否通畅
                val context = SubConfig.appContext
                // The context is treated as offline when it is missing or when the system service
                // lookup throws.
                val networkConnected = if (context != null) {
                    try {
                        val connectivityManager = context.getSystemService("connectivity") as ConnectivityManager
                        val activeNetworkInfo = connectivityManager.activeNetworkInfo
                        activeNetworkInfo != null && activeNetworkInfo.isConnected
                    } catch (e: Exception) {
                        false
                    }
                } else {
                    false
                }
                if (!networkConnected) {
                    callback.onResponse(AgentData("", 0, null))
                    return
                }
                response = HttpClientHolder.getClient().newCall(requestBuilder.build()).execute()

                // Read before the status check, so the AB codes are passed on even for responses
                // other than 200.
                val abTestCodes = response.header("hit_ab_code")
                request.setAbTesting(abTestCodes)
                val httpCode = response.code
                if (HttpURLConnection.HTTP_OK != httpCode) {
                    callback.onResponse(AgentData("", httpCode, response.headers))
                    return
                }
                response.body?.let {
                    val data = AppUtils.parseJson(it.string(), Any::class.java)!!
                    callback.onResponse(AgentData(data, httpCode, response.headers))
                }
            } catch (e: Exception) {
                callback.onResponse(AgentData("", 0, null))
            } finally {
                // Runs on every path, including the early returns. On those paths response is
                // still null.
                request.closeQuietly(response)
            }
        }

        /**
         * Blocking, like doRequest. The subRequestGet and subRequestPost methods pass exactly one
         * callback form and leave the other null. Failure codes it produces itself are: 10003 for
         * empty parameters or any exception, 30404 when offline, and 10005 for a missing body.
         * Otherwise the server's error_code is used.
         */
        fun <T> executeRequest(
            request: SubRequest,
            requestCallback0: WeakReference<MTSub.RequestCallback<T>>?,
            requestCallback: MTSub.RequestCallback<T>?,
            clz: Class<T>,
            isPost: Boolean
        ) {
            val requestBuilder = Request.Builder()
            var response: Response? = null
            // Stays 0 for failures that happen before the call. Only the execute() round trip is
            // timed, so JSON parsing is not included.
            var duration: Long = 0
            try {
                val params = request.getParams() ?: emptyMap()
                if (params.isEmpty()) {
                    request.notifyFailure(
                        HashMap(),
                        "10003",
                        "参数不合法",
                        requestCallback0,
                        requestCallback,
                        duration
                    )
                    return
                }
                val bodyParams = request.buildCommonParams()
                bodyParams.putAll(params)
                bodyParams.putAll(request.signParams(bodyParams))
                if (isPost) {
                    requestBuilder.url(request.buildFullUrl()).build()
                    request.addFormBody(requestBuilder, bodyParams)
                } else {
                    val httpUrl: HttpUrl? = request.buildFullUrl().toHttpUrlOrNull()
                    val httpUrlBuilder = httpUrl?.newBuilder()
                    for (key in bodyParams.keys) {
                        val value: String = bodyParams.get(key) ?: ""
                        httpUrlBuilder?.addQueryParameter(key, value)
                    }
                    requestBuilder.url(httpUrlBuilder.toString()).get().build()
                }
                request.addHeaders(requestBuilder)
                // 检查网络是否通畅
                val context = SubConfig.appContext
                val networkConnected = if (context != null) {
                    try {
                        val connectivityManager = context.getSystemService("connectivity") as ConnectivityManager
                        val activeNetworkInfo = connectivityManager.activeNetworkInfo
                        activeNetworkInfo != null && activeNetworkInfo.isConnected
                    } catch (e: Exception) {
                        false
                    }
                } else {
                    false
                }
                if (!networkConnected) {
                    request.notifyFailure(
                        HashMap(),
                        "30404",
                        "network_not_work",
                        requestCallback0,
                        requestCallback,
                        duration
                    )
                    return
                }
                duration = System.currentTimeMillis()
                response = HttpClientHolder.getClient().newCall(requestBuilder.build()).execute()
                duration = System.currentTimeMillis() - duration
                val abTestCodes = response.header("hit_ab_code")
                request.setAbTesting(abTestCodes)
                val httpCode = response.code
                // The exception is caught by the catch block below and ends as code 10003 with an
                // empty parameter map and a duration of 0.
                if (HttpURLConnection.HTTP_OK != httpCode) {
                    throw MTSubscriptionServerException(httpCode, response)
                }

                response.body?.let {
                    val responseBodyStr = it.string()
                    SubLog.d(
                        "response", "url:${request.apiPath} \n "
                                + "params:$bodyParams \n "
                                + "response:$responseBodyStr"
                    )
                    // The envelope must hold an integer "code", where 0 means success. A non-zero
                    // code requires string fields "error_code" and "message". A missing key throws
                    // JSONException, which also falls through to the 10003 path.
                    val jsonObject = JSONObject(responseBodyStr)
                    val code: Int = jsonObject.getInt("code")
                    if (0 == code) {
                        // A body with a "data" field is parsed from that field; otherwise the whole
                        // body is parsed.
                        val data: T? = if (jsonObject.has("data")) {
                            // getString returns the nested object or array as JSON text, which is
                            // parsed again into clz.
                            val getJson = jsonObject.getString("data")
                            AppUtils.parseJson(getJson, clz)
                        } else {
                            AppUtils.parseJson(responseBodyStr, clz)
                        }
                        data?.let {
                            request.notifySuccess(
                                bodyParams,
                                it,
                                requestCallback0,
                                requestCallback,
                                duration,
                                responseBodyStr
                            )
                        }
                    } else {
                        val errorCode = jsonObject.getString("error_code")
                        val errorMsg = jsonObject.getString("message")
                        request.notifyFailure(
                            bodyParams,
                            errorCode,
                            errorMsg,
                            requestCallback0,
                            requestCallback,
                            duration
                        )
                    }
                } ?: run {
                    request.notifyFailure(
                        bodyParams,
                        "10005",
                        "responseBody is null",
                        requestCallback0,
                        requestCallback,
                        duration
                    )
                }
            } catch (e: Exception) {
                // The exception's toString becomes the message. The parameters and the duration
                // are dropped here, even when they had already been built.
                request.notifyFailure(
                    HashMap(),
                    "10003",
                    "$e",
                    requestCallback0,
                    requestCallback,
                    0
                )
            } finally {
                request.closeQuietly(response)
            }
        }
    }

    /**
     * Any Throwable from the account library falls back to defaultAccessToken, which may itself be
     * null.
     */
    init {
        accessToken = try {
            MTAccount.getAccessToken()
        } catch (e: Throwable) {
            defaultAccessToken
        }
    }

    /**
     * Signs the values in the given map's iteration order, plus the token when it is non-empty,
     * against apiPath with its first character removed, for example "/a/b" becomes "a/b". It
     * returns only the three signature keys, which the caller merges into the body.
     * SubConfig.appContext must be set, and apiPath must not be empty.
     */
    open fun signParams(params: Map<String, String>): HashMap<String, String> {
        val signParams = ArrayList(params.values)
        if (!TextUtils.isEmpty(accessToken)) {
            signParams.add(accessToken.toString())
        }

        val entity = SigEntity.generatorSig(
            apiPath.substring(1, apiPath.length),
            signParams.toTypedArray(),
            "YOUR_SIG_APP_ID",
            SubConfig.appContext!!
        )

        val map = HashMap<String, String>()
        map["sig"] = entity.sig
        map["sigVersion"] = entity.sigVersion
        map["sigTime"] = entity.sigTime

        return map
    }

    /**
     * Builds a fresh map on each call. SubConfig.appContext must already be set, because the
     * package name is read through a non-null assertion.
     */
    open fun buildCommonParams(): HashMap<String, String> {

        val map = HashMap<String, String>()
        map["client_os_type"] = 1.toString()
        // Android App ID
        map["client_app_id"] = SubConfig.appContext!!.packageName

        // 版本号
        val appContext = SubConfig.appContext
        // If the package info lookup fails, the version is sent as an empty string.
        val versionName: String = try {
            appContext!!.packageManager.getPackageInfo(appContext.packageName, 0).versionName
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        map["client_app_version"] = versionName
        map["client_sdk_version"] = "4.5.9"

        try {
            // The gid is fetched from analytics only while the cached value is empty. If the
            // lookup throws, it stays empty and is retried on the next call.
            if (gid.isEmpty() || gid == "") {
                gid = AnalyticsFacade.getGid()
            }
        } catch (t: Throwable) {
            SubLog.log(6, "Throwable", t, t.toString())
        }

        SubLog.d("createCommonParams", "sGid:$gid")

        // 统计模块提供的设备标识
        map["client_gnum"] = gid

        // Sends "3" when the pay channel is GOOGLE and "1" for any other channel.
        map["client_platform"] = if (PayChannelManager.channel == MTSubAppOptions.Channel.GOOGLE) "3" else "1"

        // 将 AB 信息中的 ab_codes 解析为整数数组
        val abInfo = ABTestingManager.getAbInfo(SubConfig.appContext, false, false, 3)
        // Expects an "ab_codes" array of objects that each carry a "code". Missing or null entries
        // become 0, and unparseable or absent info gives an empty array. For example,
        // {"ab_codes":[{"code":12},{},{"code":7}]} gives [12, 0, 7].
        val abCodes: IntArray = if (!TextUtils.isEmpty(abInfo)) {
            if (AnalyticsLogger.level == 3) {
                SubLog.d("SystemUtils", "codes=\${codes}")
            }
            var abJson: JSONObject? = null
            try {
                abJson = JSONObject(abInfo)
                SubLog.d("SystemUtils", "data=\${data}")
            } catch (e: JSONException) {
                SubLog.log(6, "SystemUtils", e, "")
            }
            if (abJson != null && !abJson.isNull("ab_codes")) {
                val abArray = abJson.optJSONArray("ab_codes")
                if (abArray != null) {
                    IntArray(abArray.length()) { index ->
                        val item = abArray.optJSONObject(index)
                        if (item != null && !item.isNull("code")) item.optInt("code", 0) else 0
                    }
                } else {
                    IntArray(0)
                }
            } else {
                IntArray(0)
            }
        } else {
            IntArray(0)
        }

        // Joins the codes with commas and then drops the trailing comma. [12, 0, 7] gives
        // "12,0,7", a single code 5 gives "5", and no codes gives "".
        var abCode = ""
        for (code in abCodes) {
            abCode = abCode + code + ","
        }
        if (abCode.length > 1) {
            abCode = abCode.substring(0, abCode.length - 1)
        }

        SubLog.d("abCode::", abCode)
        // ab test code
        map["client_ab_codes"] = abCode

        // 附加设备与语言参数
        if (!extraParamsEnabled) {
            // OS 版本号
            map["client_os_version"] = Build.VERSION.RELEASE

            // 手机机型
            map["client_model"] = Build.MODEL

            // 渠道
            map["client_channel"] = channel

            // Filled once from the default locale. If the locale lookup throws, it stays empty and
            // is tried again next time.
            if (TextUtils.isEmpty(countryCode)) {
                countryCode = try {
                    Locale.getDefault().country
                } catch (throwable: Throwable) {
                    ""
                }
            }
            // 语言
            val currentLang = SystemUtils2.getEffectiveLanguage()
            // The current language is read fresh on each call. The expected language below is
            // cached after its first non-empty lookup.
            map["client_language"] = currentLang

            // 期望语言
            if (TextUtils.isEmpty(expectedLanguage)) {
                expectedLanguage = SystemUtils2.getEffectiveLanguage()
            }
            map["client_country_code"] = countryCode
            map["client_expected_language"] = expectedLanguage
        }

        return map
    }

    open fun addHeaders(requestBuilder: Request.Builder) {
        // header() replaces any earlier value for the same name. This form content type is also
        // set on GET requests.
        requestBuilder.header("Content-Type", "application/x-www-form-urlencoded")
        requestBuilder.header("Access-Token", accessToken ?: "")
    }

    /**
     * 回调要求时以弱引用持有回调
     */
    fun <T> subRequestGet(callback: MTSub.RequestCallback<T>, clz: Class<T>) {
        // If isCancelled returns true, the callback is held only weakly for the background call.
        // An Error thrown by that call counts as false, so the callback is then held strongly.
        val useWeakRef = try {
            callback.isCancelled()
        } catch (e: Error) {
            false
        }
        if (useWeakRef) {
            val callbackWeakRef = WeakReference(callback)
            // Runs the blocking executeRequest inside the shared scope, off the caller's thread.
            CoroutineScopes.scope.launch {
                executeRequest(this@SubRequest, callbackWeakRef, null, clz, false)
            }
        } else {
            CoroutineScopes.scope.launch {
                executeRequest(this@SubRequest, null, callback, clz, false)
            }
        }
    }

    /**
     * 回调要求时以弱引用持有回调
     */
    fun <T> subRequestPost(callback: MTSub.RequestCallback<T>, clz: Class<T>) {
        // Same callback selection as subRequestGet, but sends the merged parameters as a form
        // body.
        val useWeakRef = try {
            callback.isCancelled()
        } catch (e: Error) {
            false
        }
        if (useWeakRef) {
            val callbackWeakRef = WeakReference(callback)
            CoroutineScopes.scope.launch {
                executeRequest(this@SubRequest, callbackWeakRef, null, clz, true)
            }
        } else {
            CoroutineScopes.scope.launch {
                executeRequest(this@SubRequest, null, callback, clz, true)
            }
        }
    }

    /**
     * Reports status 0 with the full response text, then delivers the parsed body in a newly
     * created scope. If a weakly held callback has already been collected, nothing is delivered
     * through it.
     */
    open fun <T> notifySuccess(
        requestParams: HashMap<String, String>,
        requestBody: T,
        requestCallback0: WeakReference<MTSub.RequestCallback<T>>?,
        requestCallback: MTSub.RequestCallback<T>?,
        duration: Long,
        responseBodyStr: String
    ) {
        StatisTracker.INSTANCE.report(
            EventData(
                eventName,
                0,
                "",
                "",
                requestParams,
                duration,
                responseBodyStr
            )
        )
        CoroutineScopes.createScope().launch {
            requestCallback0?.get()?.onSuccess(requestBody)
            requestCallback?.onSuccess(requestBody)
        }
    }

    /**
     * 请求失败
     * 每个调用结束都打一个统计
     * @param requestParams 请求的参数
     * @param errorCode 错误码
     * @param errorMsg 错误描述
     * @param duration 请求耗时
     * @param requestCallback0 网络请求回调
     * @param requestCallback 网络请求回调
     */
    open fun <T> notifyFailure(
        requestParams: HashMap<String, String>,
        errorCode: String,
        errorMsg: String,
        requestCallback0: WeakReference<MTSub.RequestCallback<T>>?,
        requestCallback: MTSub.RequestCallback<T>?,
        duration: Long
    ) {
        // Builds a map of the error code and message. This map is not passed to the report or the
        // callbacks below.
        val errorInfo = HashMap<String, String>()
        errorInfo.put("errorCode", errorCode)
        errorInfo.put("errorInfo", errorMsg)

        // The statistics event records the server's original code and message, before the mapping
        // below.
        StatisTracker.INSTANCE.report(
            EventData(
                eventName,
                1,
                errorCode,
                errorMsg,
                requestParams,
                duration,
                ""
            )
        )

        // Translates known server codes into client codes, and any other code passes through
        // unchanged. For example, "B4001" becomes "30005", while "10003" or "30404" stay as they
        // are.
        val newErrorCode = when (errorCode) {
            "A0100" -> "30001"
            "A0101" -> "30002"
            "B0200" -> "30003"
            "B0201" -> "30004"
            "B0202" -> "30907"
            "B4001" -> "30005"
            "B4002" -> "30006"
            "B4003" -> "30007"
            "B4004" -> "30008"
            "B4005" -> "30009"
            "B0906" -> "30906"
            else -> errorCode
        }

        // Both callback forms receive the same mapped code and the original message. Normally only
        // one of them is non-null.
        CoroutineScopes.createScope().launch {
            requestCallback0?.get()?.onError(ErrorData(newErrorCode, errorMsg))
            requestCallback?.onError(ErrorData(newErrorCode, errorMsg))
        }
    }

}
