/*
 * Singleton callback that logs each response it receives at debug level.
 */
package app.main.listener

import com.blankj.utilcode.util.LogUtils
import com.milera.core.net.MtWrapResponse

internal object PushKitLogSwitchLambda : (MtWrapResponse<Boolean>) -> Unit {
    override fun invoke(response: MtWrapResponse<Boolean>) {
        LogUtils.d("fetchPushKitLogSwitch response : $response")
        if (response.error_code != 0) {
            return
        }
    }
}
