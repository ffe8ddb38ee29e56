package app.toolkit.extensions

import android.content.Context
import android.os.Looper
import com.milera.community.util.ObjectIdUtil
import lib.member.account.AccountSdk

/** True while an account is signed in on this device. */
fun Context.isLoggedIn(): Boolean = AccountSdk.isLoggedIn(this)

/** Runs [action] once the main thread's queue is next idle (after the pending messages). */
fun doOnMainThreadIdle(action: () -> Unit) {
    Looper.getMainLooper().queue.addIdleHandler {
        action()
        false
    }
}

/** The numeric object id behind a "Z…" id, as ObjectIdUtil decodes it (-1 when it can't). */
fun String.convertToBasic62(): Int = ObjectIdUtil.decodeObjectId(this)
