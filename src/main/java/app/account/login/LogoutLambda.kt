/*
 * Logs the user out through AccountApiService, passing both the app token and the access token
 * taken from the held UserInfo.
 */
package app.account.login

import app.account.api.AccountApiService
import app.account.api.ApiResult
import app.account.api.awaitApi
import account.model.UserInfo

class LogoutLambda(
    private val accountApiService: AccountApiService,
    private val accountUserBean: UserInfo
) {


    suspend operator fun invoke(): ApiResult<Any?> {
        // Both tokens are read on each call, and the raw ApiResult is returned without going
        // through LoginModel.
        return awaitApi { accountApiService.logout(
            accountUserBean.appToken,
            accountUserBean.meituAccessToken,
            it
        ) }
    }

}
