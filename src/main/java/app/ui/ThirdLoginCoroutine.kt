/*
 * Completes a WeChat login. On the IO dispatcher it exchanges the authorization code for an access
 * token at the WeChat API host. If the token has error code 0 and a union id, it fills the
 * repository's login parameters, encrypts them and posts them to the passport service through
 * LoginByThirdLambda. A successful result goes to viewModel.login, and a failed one shows its
 * message; the result is reported with THIRD_WECHAT in both cases. Any IOException or unsuccessful
 * HTTP status in the token step becomes null and shows the generic request-error message.
 */
package app.ui

import lib.member.account.AccountSdk
import app.account.api.RetrofitFactory
import app.account.login.LoginByThirdLambda
import app.account.api.WechatAccessToken
import analytics.core.AnalyticsFacade
import app.misc.util.AppUtils3
import android.text.TextUtils
import com.google.gson.Gson
import com.renvozo.secret.MtSecret
import com.milera.account.R
import com.milera.account.base.BaseAccountActivity
import com.milera.account.base.BaseLoginViewModel
import com.milera.account.bean.AccountLoginMethod
import com.milera.account.utils.ZCoolAccountLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import account.AccountConfig
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

suspend fun BaseAccountActivity.thirdLoginCoroutine(
    viewModel: BaseLoginViewModel,
    code: String?
) {
    showLoading()
    val wxAccessTokenBean: WechatAccessToken? = withContext(Dispatchers.IO) {
        // Builds a URL such as
        // host/sns/oauth2/access_token?appid=…&secret=…&code=…&grant_type=authorization_code. The
        // app id and secret come from string resources passed through MtSecret.ToolMtEncode with
        // false.
        val url: HttpUrl = AccountConfig.getWechatApiHost().toHttpUrl().newBuilder()
            .addPathSegment("sns")
            .addPathSegment("oauth2")
            .addPathSegment("access_token")
            .addQueryParameter(
                "appid",
                MtSecret.ToolMtEncode(AppUtils3.getString2(R.string.account_wechat_app_id), false)
            )
            .addQueryParameter(
                "secret",
                MtSecret.ToolMtEncode(
                    AppUtils3.getString2(R.string.account_wechat_app_secret),
                    false
                )
            )
            .addQueryParameter("code", code)
            .addQueryParameter("grant_type", "authorization_code")
            .build()
        val client: OkHttpClient = OkHttpClient()
        val request: Request = Request.Builder().url(url).build()
        val execute: Response
        try {
            // execute is a blocking call, which is why the exchange runs inside
            // withContext(Dispatchers.IO). A connection failure yields null.
            execute = client.newCall(request).execute()
        } catch (e: IOException) {
            return@withContext null; // 返回null
        }
        try {
            // use closes the response on every path, including the early returns inside the block.
            execute.use {
                // A non-successful status yields null. Otherwise the body text is parsed by Gson
                // into WechatAccessToken.
                if (it.isSuccessful && it.body != null) {
                    return@withContext Gson().fromJson(
                        it.body?.string(),
                        WechatAccessToken::class.java
                    )
                } else {
                    return@withContext null
                }
            }
        } catch (e: IOException) {
            // Reading the body text can also throw IOException, which is mapped to null here as
            // well.
            return@withContext null
        }
    }
    ZCoolAccountLogger.debug("thirdLogin --> accessTokenBean: $wxAccessTokenBean")
    // A parsed token with a non-zero errCode or an empty unionId is handled the same way as a
    // failed request.
    if (wxAccessTokenBean == null
        || wxAccessTokenBean.errCode != 0
        || TextUtils.isEmpty(wxAccessTokenBean.unionId)
    ) {
        val msg = AppUtils3.getString2(R.string.account_login_request_error)
        showMessage(msg)
    } else {
        val repository = viewModel.loginRepository
        val params = repository.loginParams
        // unionId is non-empty in this branch, so the empty-string fallback only satisfies the
        // nullable type.
        params["thirdId"] = wxAccessTokenBean.unionId ?: ""
        params["siteId"] = "6"
        params["tokenExpireIn"] = wxAccessTokenBean.expiresIn.toString()
        params["clientId"] = "2"
        // as the one-click login puts it: no gid yet (before the analytics gid came) is left out
        params.put("gid", AnalyticsFacade.getGid())
        // the common params are sent encrypted under "key"
        val body = mapOf(
            "key" to repository.encrypt(Gson().toJson(params)),
            "app" to "exampleapp"
        )
        val api = RetrofitFactory.instance.getService(AccountSdk.getPassportHost(), true)
        // The login request runs on the repository's own dispatcher. Its result drives both the UI
        // branch below and the report.
        val ret = withContext(repository.dispatcher) {
            LoginByThirdLambda(repository, api, body)()
        }
        ZCoolAccountLogger.debug("thirdLogin --> apiResult: ${ret.isSuccessful}")
        if (ret.isSuccessful) {
            viewModel.login(this, ret, AccountLoginMethod.THIRD_WECHAT, "")
        } else {
            showMessage(ret.msg)
        }
        // Reported for success and failure alike, after the login hand-off or the error message.
        viewModel.reportLoginResult(ret, AccountLoginMethod.THIRD_WECHAT)
    }
    // Reached after either branch, so the loading indicator shown at the start is hidden whether
    // the token step failed or the server answered.
    dismissLoading()
}
