/*
 * Checks the old phone number through AccountApiService using the params and the app token read
 * from the held UserInfo.
 */
package app.account.login

import app.account.api.AccountApiService
import app.account.api.ApiResult
import app.account.api.awaitApi
import account.model.UserInfo

class CheckOldPhoneLambda(
    private val accountApiService: AccountApiService,
    private val accountUserBean: UserInfo,
    private val params: Map<String, String>
) {


    suspend operator fun invoke(): ApiResult<Any?> {
        // The token is read from accountUserBean on each call, so every call uses the UserInfo's
        // current token rather than one fixed at construction.
        return awaitApi { accountApiService.checkOldPhone(accountUserBean.appToken, params, it) }
    }

}
