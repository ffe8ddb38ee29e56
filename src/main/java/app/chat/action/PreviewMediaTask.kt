/*
 * Builds the media viewer's list from the chat model's loaded messages and opens the viewer at the
 * tapped message. Picture messages add one entry per image, and video messages add one entry each.
 * The position of the entry carrying the requested message id picks the start page. Then the work
 * moves to the main dispatcher, where ViewerLaunchTask passes the list, the extra parameters and
 * that position to the API.
 */
package app.chat.action

import app.im.util.ImuiApiProvider
import app.pug.config.Logger2
import com.im.imui.ui.IMPrivateChatActivity
import com.im.imui.ui.bean.MediaBean
import com.renvozo.modularimframework.IMNormalMessageTypeEnum
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PreviewMediaTask(
    private val activity: IMPrivateChatActivity,
    private val messageId: String,
    private val extraParams: Map<String, String>
) {
    suspend operator fun invoke() {
        // A null chat model or an unset LiveData value both end up in the empty check below.
        val allMessages = activity.chatModel?.getMessagesLiveData()?.value
        val size = allMessages?.size
        Logger2.info("IMPrivateChatActivity", "查询到的预览图片和视频数量： $size")
        // With no messages the viewer is never opened.
        if (allMessages.isNullOrEmpty()) {
            return
        }

        val mediaList = mutableListOf<MediaBean>()
        allMessages.forEach { messageBean ->
            when (messageBean.messageType) {
                IMNormalMessageTypeEnum.Picture.type -> {
                    val images = messageBean.payload?.img
                    if (!images.isNullOrEmpty()) {
                        // Entries use the enclosing message's id, which is later matched against
                        // the tapped message id.
                        val messageId = messageBean.messageId

                        // Images of type 2 are used when present, otherwise those of type 1
                        val origins = images.filter { it.imgType == 1 }
                        val thumbs = images.filter { it.imgType == 2 }
                        if (thumbs.isNotEmpty()) {
                            MediaBean.collectImageMedias(thumbs, messageId, mediaList)
                        } else {
                            MediaBean.collectImageMedias(origins, messageId, mediaList)
                        }
                    }
                }

                // A video entry is always added, even with no image; the cover, size, message id
                // and type 2 are filled only from the first image.
                IMNormalMessageTypeEnum.Video.type -> {
                    val videoUrl = messageBean.payload?.url
                    val bean = MediaBean(url = videoUrl)
                    val firstImg = messageBean.payload?.img?.firstOrNull()
                    if (firstImg != null) {
                        // Without an image the entry keeps no message id, so tapping such a video
                        // cannot pick its own page.
                        bean.messageId = messageBean.messageId
                        bean.coverUrl = firstImg.url
                        bean.width = firstImg.width
                        bean.height = firstImg.height
                        bean.type = 2
                    }
                    mediaList.add(bean)
                }
            }
        }

        // The loop never breaks, so the last matching entry wins. For example, matches at indices
        // 4 and 6 give 6. With no match the viewer starts at 0.
        var curShowPosition = 0
        mediaList.forEachIndexed { index, item ->
            if (item.messageId == messageId) {
                curShowPosition = index
            }
        }

        // Opening the viewer happens on the main thread, after the list was built on the caller's
        // dispatcher.
        withContext(Dispatchers.Main) {
            ViewerLaunchTask(
                activity = activity,
                mediaList = mediaList,
                extraParams = extraParams,
                curShowPosition = curShowPosition
            ).invoke()
        }
    }

    private class ViewerLaunchTask(
        private val activity: IMPrivateChatActivity,
        private val mediaList: List<MediaBean>,
        private val extraParams: Map<String, String>,
        private val curShowPosition: Int
    ) {
        suspend operator fun invoke() {
            ImuiApiProvider.getImuiApi().launchMediaViewer(
                activity,
                mediaList,
                extraParams,
                curShowPosition,
                true
            )
        }
    }
}
