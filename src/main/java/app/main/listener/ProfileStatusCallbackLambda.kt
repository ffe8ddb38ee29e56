/*
 * Reads a profile response and reports the teenager status to onTeenagerCheck; on success it also
 * copies statusId and subMemberContributor into LoginHelper.
 */
package app.main.listener

import app.community.util.LoginHelper
import com.milera.community.ui.mine.bean.ProfileEntity
import com.milera.core.net.WrapResponse

/**
 * 用户信息响应回调
 */
internal class ProfileStatusCallbackLambda(
    private val onTeenagerCheck: (Boolean) -> Unit
) : (WrapResponse<ProfileEntity>) -> Unit {
    override fun invoke(response: WrapResponse<ProfileEntity>) {
        // Missing data or any status other than 1 counts as not a teenager.
        val isTeenager = response.data?.teenagerStatus == 1
        if (response.isSuccessful()) {
            onTeenagerCheck(isTeenager)
            LoginHelper.loginRequestCode = response.data?.statusId
            LoginHelper.loginInProgress = response.data?.subMemberContributor == true
            return
        }
        // A failed response reports false and leaves LoginHelper unchanged.
        onTeenagerCheck(false)
    }
}
