/*
 * Logs in with a phone code: invoke awaits loginJsonpPhoneCode through awaitApi, then
 * LoginModel.handleLoginResult turns the untyped ApiResult into one carrying UserInfo.
 */
package app.account.login

import app.account.api.AccountApiService
import app.account.api.ApiResult
import app.account.api.awaitApi
import account.model.UserInfo

class LoginByPhoneCodeLambda(
    private val loginModel: LoginModel,
    private val accountApiService: AccountApiService,
    private val params: Map<String, String>
) {


    suspend operator fun invoke(): ApiResult<UserInfo?> {
        val result = awaitApi<ApiResult<Any>> { accountApiService.loginJsonpPhoneCode(params, it) }
        return loginModel.handleLoginResult(result)
    }

}
