/*
 * Implements IdProvider by calling isSupported and obtainOaid on the KeyguardManager service
 * through reflection. Synchronous reads go through fetchOaid. requestOaid hands the work to a
 * background ReportObserver, or posts KeyguardErrorTask on the main thread when there is no
 * service.
 */
package device.oaid

import android.app.KeyguardManager
import android.content.Context
import com.teemo.base.OaidException
import app.misc.util.ThreadUtils
import app.pay.CommonUtils

// Reads the OAID through hidden KeyguardManager methods
class OaidHelper(context: Context) : IdProvider {
    val keyguardManager: KeyguardManager? = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

    override fun getOaid(): String = fetchOaid()

    override fun requestOaid(callback: IdCallback?) {
        val keyguardManager = keyguardManager
        if (keyguardManager == null) {
            ThreadUtils.runOnMainThread(KeyguardErrorTask(callback))
            return
        }
        ThreadUtils.runOnBackground(ReportObserver(this, callback))
    }

    override fun isAvailable(): Boolean {
        // Any reflection failure, such as a missing method or a non-Boolean result, is logged and
        // reported as not available.
        return try {
            keyguardManager?.javaClass?.run {
                getDeclaredMethod("isSupported").invoke(keyguardManager) as Boolean
            } ?: false
        } catch (t: Exception) {
            CommonUtils.logOah(t)
            false
        }
    }

    override fun isAsync(): Boolean = true

    fun fetchOaid(): String {
        // Returns an empty string when there is no service, when obtainOaid is missing or throws,
        // or when it returns null.
        val keyguardManager = keyguardManager ?: return ""
        return try {
            val oaid = keyguardManager.javaClass.getDeclaredMethod("obtainOaid")
                .invoke(keyguardManager)?.toString() ?: throw OaidException("OAID obtain failed")
            CommonUtils.logOah("OAID obtain success: $oaid")
            oaid
        } catch (t: Exception) {
            CommonUtils.logOah(t)
            ""
        }
    }
}
