package app.account.login

import android.app.Application
import android.util.Base64
import account.analytics.AccountStore
import account.model.UserInfo
import app.account.api.AccountApiService
import app.account.api.ApiResult
import app.account.api.awaitApi
import app.account.api.RetrofitFactory
import account.AccountConfig
import account.analytics.AccountListeners
import account.events.types.ExitEvent
import account.util.AccountPrefs
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.webview.base.RequestConfig
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * The login screens' data side: the parameters every passport call carries, their encoding, the
 * SMS code request, and turning a passport login answer into the signed-in [UserInfo].
 */
class LoginModel(val application: Application) {

    /** Network calls of the login flows run here; the screens resume on their own context. */
    val dispatcher: CoroutineDispatcher = Dispatchers.IO

    /**
     * The shared parameter map of this model. Flows put their own keys into it before it is
     * serialized, so one model carries the keys of its last request.
     */
    val loginParams: HashMap<String, String> = commonParams()

    /** A fresh map with the parameters every passport call carries. */
    fun commonParams(): HashMap<String, String> = hashMapOf(
        "client_id" to "2",
        "os_type" to "android",
        "version" to appVersion(),
    )

    /**
     * Encodes the serialized parameters for the single "key" field of a passport call. The
     * passport's own cipher is not part of this tree, so the key carries the UTF-8 JSON as URL-safe
     * Base64, which the passport stand-in reads back.
     */
    fun encrypt(text: String): String =
        Base64.encodeToString(text.toByteArray(Charsets.UTF_8), Base64.NO_WRAP or Base64.URL_SAFE)

    /** Asks the passport to send an SMS code to [phone] in the country [countryCode] ("+86"). */
    suspend fun getSmsCode(countryCode: String, phone: String): ApiResult<Void> {
        val params = commonParams()
        params["phone"] = phone
        params["countryCode"] = countryCode
        val api = RetrofitFactory.instance.getService(AccountConfig.getPassportHost(), true)
        return try {
            val result = withContext(dispatcher) {
                awaitApi<ApiResult<Any>> { api.phoneSendCode(mapOf("key" to encrypt(com.google.gson.Gson().toJson(params)), "app" to "sampleapp"), it) }
            }
            ApiResult<Void>(result)
        } catch (e: Exception) {
            failure(e)
        }
    }

    /**
     * A successful passport answer carries the session tokens and the user id; they become the
     * user of the result, completed with the profile of /user/info. A failed answer keeps its
     * message and no user.
     */
    suspend fun handleLoginResult(result: ApiResult<Any>): ApiResult<UserInfo?> {
        val handled = ApiResult<UserInfo?>(result)
        if (!result.isSuccessful || result.appToken.isEmpty()) {
            if (result.isSuccessful) {
                handled.setMsg("no session in the answer")
                return ApiResult<UserInfo?>(failureOf(handled.msg))
            }
            return handled
        }
        val user = UserInfo()
        user.appToken = result.appToken
        user.meituAccessToken = result.mtToken
        user.meituWebviewToken = result.mtWebviewToken
        user.meituUid = result.mtUid
        user.communityUid = result.userId
        val info = fetchUserInfo(result.appToken)
        val profile = info.data
        if (info.isSuccessful && profile != null) {
            user.username = profile.username
            user.avatar = profile.avatar
            user.phone = profile.phone
            user.countryCode = profile.countryCode
            user.statusId = profile.statusId
            user.isRegistered = profile.isRegistered
            if (profile.communityUid.isNotEmpty()) {
                user.communityUid = profile.communityUid
            }
        }
        handled.data = user
        return handled
    }

    /**
     * Fetches the profile of the session [appToken]. With [save] the stored user of that session
     * takes the new profile; an answer that refuses the session (expired or logged out) signs the
     * user out locally.
     */
    suspend fun getUserInfo(appToken: String, save: Boolean): ApiResult<UserInfo> {
        val info = fetchUserInfo(appToken)
        if (!save) {
            return info
        }
        val profile = info.data
        val stored = AccountStore.INSTANCE.loadUser(application)
        if (stored == null || stored.appToken != appToken) {
            return info
        }
        if (info.isSuccessful && profile != null) {
            stored.username = profile.username
            stored.avatar = profile.avatar
            stored.phone = profile.phone
            stored.countryCode = profile.countryCode
            stored.statusId = profile.statusId
            if (profile.communityUid.isNotEmpty()) {
                stored.communityUid = profile.communityUid
            }
            AccountStore.INSTANCE.saveUser(application, stored)
        } else if (info.errorCode in FORCED_LOGOUT_CODES) {
            signOutLocally()
        }
        return info
    }

    /**
     * The session was refused by the backend: the stored user is dropped as on logout and the
     * account listeners hear the exit, so the app shows its signed-out state.
     */
    private fun signOutLocally() {
        synchronized(AccountStore.INSTANCE) {
            AccountStore.userBean = null
            AccountPrefs.putAccountString(application, "account_bean", "")
        }
        val exitEvent = ExitEvent()
        synchronized(AccountListeners.INSTANCE) {
            for (listener in AccountListeners.listeners) {
                listener.onLogout(exitEvent)
            }
        }
    }

    private suspend fun fetchUserInfo(appToken: String): ApiResult<UserInfo> {
        val api: AccountApiService = RetrofitFactory.instance.getService(AccountConfig.getApiHost(), false)
        return try {
            withContext(dispatcher) { awaitApi<ApiResult<UserInfo>> { api.getUserInfo(appToken, it) } }
        } catch (e: Exception) {
            ApiResult<UserInfo>(failureOf(e.message ?: e.javaClass.simpleName))
        }
    }

    /**
     * A proxy request of the account web page (its get/post proxy commands): a GET with params in
     * the query, or a form POST of params; headers go on the request. Runs on the calling thread.
     * Returns the body text, or null when the call fails.
     */
    fun executeRequest(
        url: String,
        params: Map<String, String>?,
        headers: Map<String, String>?,
        config: RequestConfig?,
        isGet: Boolean
    ): String? {
        val timeout = (config?.timeoutMs ?: 20_000).toLong()
        val client = OkHttpClient.Builder()
            .connectTimeout(timeout, TimeUnit.MILLISECONDS)
            .readTimeout(timeout, TimeUnit.MILLISECONDS)
            .build()
        val builder = Request.Builder()
        if (isGet) {
            val httpUrl = url.toHttpUrlOrNull() ?: return null
            val query = httpUrl.newBuilder()
            params?.forEach { (k, v) -> query.addQueryParameter(k, v) }
            builder.url(query.build())
        } else {
            val form = FormBody.Builder()
            params?.forEach { (k, v) -> form.add(k, v) }
            builder.url(url).post(form.build())
        }
        headers?.forEach { (k, v) -> builder.header(k, v) }
        return try {
            client.newCall(builder.build()).execute().use { response ->
                if (response.isSuccessful) response.body?.string() else null
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun <T> failure(e: Exception): ApiResult<T> = ApiResult(failureOf(e.message ?: e.javaClass.simpleName))

    private fun failureOf(msg: String): ApiResult<Any> = ApiResult<Any>().also { it.setMsg(msg) }

    private fun appVersion(): String = try {
        application.packageManager.getPackageInfo(application.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }

    companion object {
        /** The errorCodes with which the backend refuses a session (as app/net's ErrorCodeInterceptor reads them). */
        val FORCED_LOGOUT_CODES = listOf("token expired", "2205", "no login")
    }
}
