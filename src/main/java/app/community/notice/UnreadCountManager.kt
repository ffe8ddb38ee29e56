package app.community.notice

import androidx.lifecycle.MutableLiveData
import app.community.util.LoginHelper
import app.net.api.ServiceLocator
import com.milera.community.bean.BulletinMsgBean
import com.im.imui.lotus.impl.IMMessageRepositoryImpl
import com.renvozo.modularimframework.IMHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The unread counts of the message centre: the server's counts (GET messages/index: fans,
 * interactions, system notices, bulletin) with the IM unread count folded in, which the Messages
 * tab, the app-icon badge and the message page observe.
 */
object UnreadCountManager {

    /** Requests closer together than this are skipped unless forced. */
    private const val MIN_INTERVAL_MS = 10_000L

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Volatile
    private var lastRequestTime = 0L

    /** The latest counts; a signed-out user gets empty counts (all 0). */
    @JvmField
    val bulletinLiveData = MutableLiveData<BulletinMsgBean>()

    /** Unread IM messages of all conversations: the total the IM message store keeps. */
    @JvmField
    val imUnreadCount = IMHelper.unreadCount

    /** Flipped to ask the observers of IM state to refresh (after IM connects). */
    class Notifier {
        @JvmField
        val refreshToggle = MutableLiveData(false)
    }

    private val notifier = Notifier()

    @JvmStatic
    fun getNotifier(): Notifier = notifier

    val instance: UnreadCountManager
        @JvmName("instance") get() = this

    @JvmStatic
    fun getInstance(): UnreadCountManager = this

    /**
     * Fetches the counts and posts them to [bulletinLiveData]. [force] skips the minimum interval
     * between two requests. A failed request leaves the last counts as they are.
     */
    fun requestUnreadCount(force: Boolean) {
        if (!LoginHelper.isLoggedIn()) {
            lastRequestTime = 0L
            bulletinLiveData.postValue(BulletinMsgBean(followerCount = 0, interactCount = 0, systemNotifyCount = 0, imUnreadCount = 0))
            imUnreadCount.postValue(0)
            return
        }
        val now = System.currentTimeMillis()
        if (!force && now - lastRequestTime < MIN_INTERVAL_MS) {
            return
        }
        lastRequestTime = now
        scope.launch {
            val response = try {
                ServiceLocator.splashAdManager.fetchMessageIndex().execute()
            } catch (e: Exception) {
                null
            }
            val body = response?.body()
            val data = body?.data
            if (body != null && body.isSuccessful() && data != null) {
                // this user's IM unread total, as the IM message store holds it
                data.imUnreadCount = (IMHelper.getMessageRepository() as? IMMessageRepositoryImpl)?.postUnreadTotal() ?: 0
                bulletinLiveData.postValue(data)
            }
        }
    }
}
