package c.q.a.c.upload

import app.puff.cache.PuffCacheUtils
import app.puff.cache.PuffStatics
import app.base2.BaseApplication
import app.im.helper.ImCoroutineScope
import app.misc.util.AppUtils3
import app.pug.config.Logger2
import app.toast2.ToastHelper
import c.v.n.l.a.checksum.FileDigest
import com.im.imui.R
import com.renvozo.modularimframework.IMHelper
import com.renvozo.modularimframework.IMConversationTypeEnum
import com.renvozo.modularimframework.IMMessageSendStateEnum
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean
import com.renvozo.puff.Puff
import java.io.File
import kotlinx.coroutines.launch

/**
 * Reports the result of one image upload. On success the message's first image takes the uploaded
 * URL (and, when asked, the file's digest as its picture id); a video's cover then hands over to
 * the video upload, a picture message is sent. On failure the message is marked Failed.
 */
class ImageUploadCallback(
    private val imagePath: String,
    private val calculatePicId: Boolean,
    private val isOriginal: Boolean,
    private val isGif: Boolean,
    private val message: IIMMessageBean,
    private val videoPath: String?
) : UploadLogListener("IMUploadUtil") {

    override fun onComplete(response: Puff.Response2?, stat: PuffStatics?) {
        val success = response != null && response.isSuccessful
        Logger2.i("IMUploadUtil", "Image: success = $success original = $isOriginal gif = $isGif code:${response?.error?.code} errorMsg:${response?.error?.message}")

        if (success) {
            val imageUrl = response?.response?.optString("data").toString()
            Logger2.i("IMUploadUtil", "Image: url = $imageUrl")
            val images = message.payload?.img
            val local = images?.firstOrNull()
            if (images != null && local != null) {
                val picId = if (calculatePicId) FileDigest.md5(File(imagePath)) ?: local.picId else local.picId
                images[0] = local.copy(url = imageUrl, isLocal = false, picId = picId)
            }
            PuffManager.onUploadComplete(imagePath, PuffCacheUtils.uploadInfoToJson(stat))
            // The cover of a video is up: the video itself follows, and its callback sends the
            // message.
            if (videoPath != null) {
                UploadUtil.INSTANCE.uploadVideo(videoPath, message)
                return
            }
            // With no network the message is not sent and is marked Failed.
            if (!AppUtils3.isNetworkAvailable(BaseApplication.sApplication)) {
                ToastHelper.showResource(R.string.feedback_error_network)
                ImCoroutineScope.scope.launch {
                    message.sendState = IMMessageSendStateEnum.Failed.type
                    IMHelper.messageRepository.updateMessage(message, AppUtils3.getString2(R.string.feedback_error_network))
                }
                return
            }
            ImCoroutineScope.scope.launch {
                val conversation = IMHelper.messageRepository.findConversation(message.conversationId)
                // Without a stored conversation, "0" and the Private type are used.
                val maxLocalMsgId = conversation?.maxLocalMsgId ?: "0"
                val chatType = conversation?.conversationType ?: IMConversationTypeEnum.Private.type
                IMHelper.sendCustomMessage(message, maxLocalMsgId, chatType)
                AppUtils3.insertMessageWithDefaults(messageRepository = IMHelper.messageRepository, message = message)
            }
            return
        }
        PuffManager.onUploadComplete(imagePath, PuffCacheUtils.uploadInfoToJson(stat))
        // With no network a toast shows and the message is marked Failed.
        if (!AppUtils3.isNetworkAvailable(BaseApplication.sApplication)) {
            ToastHelper.showResource(R.string.feedback_error_network)
        }
        ImCoroutineScope.scope.launch {
            Logger2.log("IMModular", "图片上传失败: imagePath:$imagePath, code:${response?.error?.code}, errorMsg:${response?.error?.message}")
            message.sendState = IMMessageSendStateEnum.Failed.type
            IMHelper.messageRepository.updateMessage(message, response?.error?.message ?: AppUtils3.getString2(R.string.im_send_fail_image_upload_fail))
        }
    }
}
