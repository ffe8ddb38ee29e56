/*
 * Turns a user-info submit response into a Boolean on submitResult, true on success and false
 * otherwise, so observers hear about failures as well as successes.
 */
package app.registerinfo.request

import com.milera.community.ui.registerinfo.vm.RegisterUserInfoViewModel
import com.milera.core.net.WrapResponse

class RegisterUserInfoCallback(private val model: RegisterUserInfoViewModel) :
    (WrapResponse<Any>) -> Unit {
    override fun invoke(it: WrapResponse<Any>) {
        if (it.isSuccessful()) {
            model.submitResult.postValue(true)
        } else {
            model.submitResult.postValue(false)
        }
    }
}
