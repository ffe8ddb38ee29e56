/*
 * Suspends the caller until the user DAO's insertUser, given the bean and this continuation,
 * resumes it, or returns at once if insertUser does not suspend.
 */
package app.im.conversation.dao

import com.im.imui.ui.db.IMUserBean
import com.im.imui.ui.db.dao.DBHelper
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class ForceInsertUserLambda(private val bean: IMUserBean) {

    suspend operator fun invoke() {
        suspendCoroutineUninterceptedOrReturn<Unit> { DBHelper.getDatabase().userDao().insertUser(bean, it) }
    }
}
