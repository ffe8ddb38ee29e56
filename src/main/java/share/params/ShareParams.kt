/*
 * Collects share-dialog parameters on one shared object through chained calls, then opens
 * ShareDialogFragment with them. setShareContent fills the required fields and adds five default
 * channels when none were added before; addChannel appends further channels with optional click
 * callbacks. show copies channels, params and callbacks into new containers for the dialog and
 * clears the shared ones, so the next share starts empty. Results from any dialog reach whatever
 * resultListener holds when they arrive.
 */
package share.params

import androidx.fragment.app.FragmentManager
import app.base.util.ViewUtils
import com.milera.community.ui.share.bean.SerializableHashMap
import com.milera.community.ui.share.view.ShareDialogFragment

/**
 *  Share部件的参数构造器
 */
object ShareParams {

    /**
     * Public and shared by every caller; only show clears it, so values put without a following
     * show carry over into the next dialog.
     */
    val params = SerializableHashMap()
    private val channels = arrayListOf<Int>()
    private val callbacks = hashMapOf<Int, () -> Unit>()

    // 设置一个分享结果回调
    var resultListener: (type: String, channel: Int, result: String) -> Unit = {
        _, _, _ ->
    }

    /**
     * 必选参数
     */
    fun setShareContent(
            title: String,
            desc: String,
            picUrl: String,
            linkUrl: String,
            sourcePage: String,
            id: String,
            contentType: String,
    ): ShareParams {
        params["title"] = title
        params["desc"] = desc
        params["picture"] = picUrl
        params["url"] = linkUrl
        // An id beginning with "Z" is passed through ViewUtils.dropFirstChar; any other id is
        // stored as given.
        params["id"] = if (id.startsWith("Z")) ViewUtils.dropFirstChar(id).toString() else id
        params["source_page"] = sourcePage
        params["content_type"] = contentType
        /**
         * 默认情况check
         */
        if (channels.isEmpty()) {
            channels.apply {
                add(4)
                add(3)
                add(5)
                add(1)
                add(2)
            }
        }
        return this
    }

    /**
     * 可选参数
     */
    fun put(key: String, value: String): ShareParams {
        params.put(key, value)
        return this
    }

    /**
     * 海报生成需要的values
     */
    fun setPosterData(posterData: String): ShareParams {
        params.put("generate_poster_data", posterData)
        return this
    }

    /**
     * 增加一个分享渠道
     */
    fun addChannel(channel: Int, callback: (() -> Unit)?): ShareParams {
        // Duplicate and negative channels are ignored, and their callbacks are not stored.
        if (channels.contains(channel)) {
            return this
        }
        if (channel < 0) {
            return this
        }
        channels.add(channel)

        callback?.let {
            callbacks[channel] = it
        }

        return this
    }

    /**
     * 显示分享弹窗
     */
    fun show(fragmentManager: FragmentManager) {
        val showChannels = arrayListOf<Int>()
        showChannels.addAll(channels)

        // Clearing after the copy means one show uses up the collected state; a second show
        // without new setup gets no channels or params.
        channels.clear()

        val shareParams = SerializableHashMap()
        params.forEach {
            shareParams[it.key] = it.value
        }
        params.clear()

        // The dispatcher keeps the callbacks alive for as long as the dialog holds it.
        val shareCallbacks = HashMap(callbacks)
        callbacks.clear()
        ShareDialogFragment.newInstance(
                ShareDialogFragment.createIconList(*showChannels.toIntArray()),
                shareParams,
                ShareCallbackDispatcher(shareCallbacks),
                ShareResultForwarder,
        ).showDialog(fragmentManager)
    }

    private object ShareResultForwarder : (String, Int, String) -> Unit {
        override fun invoke(p1: String, p2: Int, p3: String) {
            resultListener(p1, p2, p3)
        }
    }

    private class ShareCallbackDispatcher(
        private val callbackMap: HashMap<Int, () -> Unit>,
    ) : (Int) -> Unit {
        override fun invoke(t: Int) {
            val callback = callbackMap[t]
            callback?.invoke()
        }
    }
}
