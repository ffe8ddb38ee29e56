package app.account.init

import android.app.Application

/**
 * When the signed-in session began: [AccountInitializer] starts it again at each login, so what
 * is measured per session counts from the account's own start.
 */
object VideoMediaInfo {

    /** Wall-clock time of the last login, 0 before the first one. */
    @JvmField
    var startTime: Long = 0

    @JvmStatic
    fun init(application: Application) {
        startTime = System.currentTimeMillis()
    }
}
