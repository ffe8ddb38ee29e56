package app.account.login

import app.account.api.AccountApiService
import app.account.api.ApiResult

class BindPhoneLambda(
    private val accountApiService: AccountApiService,
    private val appToken: String,
    private val params: Map<String, String>
) {


    /**
     * Sends params unchanged with the token given at construction and returns the service result
     * as-is.
     */
    suspend operator fun invoke(): ApiResult<Any?> {
        return accountApiService.updatePhoneNum(appToken, params)
    }

}
