/*
 * Sends a phone-number update for the held app token and params through AccountApiService; invoke
 * suspends in awaitApi and returns the untyped ApiResult.
 */
package app.account.login

import app.account.api.AccountApiService
import app.account.api.ApiResult
import app.account.api.awaitApi

class BindPhoneLambda(
    private val accountApiService: AccountApiService,
    private val appToken: String,
    private val params: Map<String, String>
) {


    suspend operator fun invoke(): ApiResult<Any?> {
        return awaitApi { accountApiService.updatePhoneNum(appToken, params, it) }
    }

}
