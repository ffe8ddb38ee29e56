/*
 * Drives a follow button through focusStatus codes: a click on 0 or 3 sets 1 or 2 at once, while 1
 * or 2 first needs a confirmation dialog and then becomes 0 or 3. handleFocusClick stores the bean
 * and position that updateFocusStatus and the dialog callback read later. Each change calls the
 * bean listener, sets CacheHolder.loaded, then passes the position to the status listener.
 */
package app.community.tracking

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.community.dialog.callback.ZallaDorConfirmDialog
import com.milera.community.R
import com.milera.community.bean.CoolFriendBean
import community.cache.CacheHolder
import app.base.util.ViewUtils
import java.lang.ref.WeakReference

class FollowHelper(private val contextRef: WeakReference<Context?>) {

    /**
     * The no-op default lets clicks work before setBeanListener is called.
     */
    private var beanListener: (CoolFriendBean) -> Unit = DefaultBeanListener
    private object DefaultBeanListener : (CoolFriendBean) -> Unit {
        override fun invoke(bean: CoolFriendBean) {
            /* no-op */
        }
    }

    private var statusListener: (Int) -> Unit = DefaultIntListener
    private object DefaultIntListener : (Int) -> Unit {
        override fun invoke(position: Int) {
            /* no-op */
        }
    }

    private var currentBean: CoolFriendBean? = null
    /**
     * Stays -1 until handleFocusClick runs.
     */
    private var position: Int = -1

    fun handleFocusClick(bean: CoolFriendBean, position: Int) {
        currentBean = bean
        this.position = position

        when (bean.focusStatus) {
            3 -> {
                beanListener?.invoke(bean)
                CacheHolder.loaded = true
                updateFocusStatus(2)
            }
            // Nothing changes here; unfollowing happens only if the dialog is confirmed.
            2, 1 -> {
                // confirm unfollow
                confirmCancelFollow()
            }
            0 -> {
                beanListener?.invoke(bean)
                CacheHolder.loaded = true
                updateFocusStatus(1)
            }
            else -> {}
        }
    }

    fun updateFocusStatus(status: Int) {
        val bean = currentBean
        // Calls made before any handleFocusClick do nothing.
        if (bean == null) return
        bean?.let { it.focusStatus = status }
        statusListener?.invoke(position)
    }

    fun confirmCancelFollow() {
        val activity = contextRef.get()
        // The context is held weakly; if it is gone, is not an AppCompatActivity or is no longer
        // valid, no dialog appears and the status stays as it was.
        if (activity is AppCompatActivity && ViewUtils.isContextValid(activity)) {
            val zallaDorConfirmDialog = ZallaDorConfirmDialog(
                activity,
                null,
                ViewUtils.getString(R.string.text_cancel_follow_sure),
                ViewUtils.getString(R.string.text_affirm),
                ViewUtils.getString(R.string.text_cancel),
                0,
                {
                    // currentBean is read at confirm time, so a newer click changes which bean is
                    // updated.
                    val bean = currentBean
                    if (bean != null) {
                        beanListener?.invoke(bean)
                        CacheHolder.loaded = true
                        // Other statuses are left unchanged, though the bean listener has already
                        // run.
                        if (bean.focusStatus == 2) {
                            updateFocusStatus(3)
                        } else if (bean.focusStatus == 1) {
                            updateFocusStatus(0)
                        }
                    }
                },
                {}
            )
            zallaDorConfirmDialog.show()
        }
    }
    fun setBeanListener(listener: (CoolFriendBean?) -> Unit) {
        beanListener = listener
    }

    fun setStatusListener(listener: (Int) -> Unit) {
        statusListener = listener
    }
}
