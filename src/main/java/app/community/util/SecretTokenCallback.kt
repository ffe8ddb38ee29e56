/*
 * Keeps the storage credentials current. Each accepted SecretTokenEntity is stored in
 * SecretTokenManager, a refresh is posted on the main looper one minute before expiry, and a new
 * ObsClient is built from it. TokenRefreshTask fetches again with this object as the callback, so
 * every accepted token schedules the next refresh.
 */
package app.community.util

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.ui2.fetchSilentForever
import app.mine.request.SecretTokenRequest
import com.obs.services.ObsClient
import com.milera.community.ui.mine.bean.SecretTokenEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object SecretTokenCallback : Function1<SecretTokenEntity?, Unit> {
    class TokenRefreshTask : Runnable {
        override fun run() {
            val request = SecretTokenRequest()
            GlobalScope.launch(Dispatchers.Main) {
                request.fetchSilentForever(SecretTokenCallback)
            }
        }
    }

    override fun invoke(data: SecretTokenEntity?) {
        // A null result or empty ak leaves the current token and client in place and schedules no
        // further refresh.
        if (data == null || TextUtils.isEmpty(data.ak)) {
            return
        }
        SecretTokenManager.secretToken = data
        // 设置定时任务，过期前1分钟刷新
        val currentTime = System.currentTimeMillis()
        // expires is in seconds: when expires is 3,600 s after now, delayTime is 3,540,000 ms; an
        // already-past expiry gives a negative delay, which the Handler runs without waiting.
        val delayTime = data.expires * 1000 - currentTime - 1 * 60 * 1000
        Handler(Looper.getMainLooper()).postDelayed(TokenRefreshTask(), delayTime)
        // 创建 obs 对象
        val ak = SecretTokenManager.secretToken?.ak
        val sk = SecretTokenManager.secretToken?.sk
        val serverUrl = SecretTokenManager.secretToken?.server
        val token = SecretTokenManager.secretToken?.security_token
        SecretTokenManager.obsClient = ObsClient(ak, sk, token, serverUrl)
    }
}
