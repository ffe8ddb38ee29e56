/*
 * Runs the quick-login pre-login with the given channel id. On devices whose manufacturer contains
 * "xiaomi" (case-insensitive) and that run API 31 through 33, it first suspends for five seconds.
 */
package account.analytics

import android.content.Context
import android.os.Build
import com.milera.account.utils.ZCoolAccountLogger
import kotlinx.coroutines.delay

suspend fun quickLoginInitCoroutine(context: Context, channelId: String) {
    if (Build.VERSION.SDK_INT in (Build.VERSION_CODES.S..Build.VERSION_CODES.TIRAMISU)) {
        if (Build.MANUFACTURER.contains("xiaomi", true)) {
            // 需要延时调用
            ZCoolAccountLogger.debug("QuickLoginManager delay 5000 preLogin.")
            delay(5 * 1000)
        }
    }
    QuickLoginManager.preLogin(context, channelId)
}
