package app.account.login

import app.account.api.AccountApiService
import app.account.api.ApiResult
import account.model.UserInfo

class QuickLoginLambda(
    private val loginModel: LoginModel,
    private val accountApiService: AccountApiService,
    private val params: Map<String, String>
) {


    suspend operator fun invoke(): ApiResult<UserInfo?> {
        // Passes the raw result to loginModel.handleLoginResult, so quick login gets the same
        // handling as other login routes.
        val result = accountApiService.getAppLogin(params)
        return loginModel.handleLoginResult(result)
    }

}
