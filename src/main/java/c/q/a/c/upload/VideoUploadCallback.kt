/*
 * Finishes a video upload for an IM message: on success it writes the uploaded URL and size into
 * the message payload and sends the message through IMHelper; otherwise it marks the message
 * Failed and stores an error text. Repository and send calls run in coroutines on
 * ImCoroutineScope, so onComplete returns before they finish. PuffManager.onUploadComplete is
 * called once on each path, with the video path and the upload statistics as JSON.
 */
package c.q.a.c.upload

import app.puff.cache.PuffCacheUtils
import app.base2.BaseApplication
import app.im.helper.ImCoroutineScope
import app.misc.util.AppUtils3
import app.pay.CommonUtils
import app.pug.config.Logger2
import app.puff.cache.PuffStatics
import app.toast2.ToastHelper
import com.im.imui.R
import com.renvozo.modularimframework.IMHelper
import com.renvozo.modularimframework.IMConversationTypeEnum
import com.renvozo.modularimframework.IMMessageSendStateEnum
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean
import com.renvozo.puff.Puff
import kotlinx.coroutines.launch

class VideoUploadCallback(private val message: IIMMessageBean, private val videoPath: String) :
    UploadLogListener("IMUploadUtil") {

    override fun onComplete(response: Puff.Response2?, stat: PuffStatics?) {
        // A null response counts as failure, as does any response whose isSuccessful is false.
        val success = response != null && response.isSuccessful
        Logger2.i("IMUploadUtil", "Video: success = $success code:${response?.error?.code} errorMsg:${response?.error?.message}}")

        if (success) {
            // success:
            val jsonData = response?.response?.optString("data")
            val videoUrl = jsonData.toString()
            // A missing or non-numeric fsize becomes 0; "2048" gives 2048, "2 KB" gives 0.
            val fsize: Int = response?.response?.optString("fsize")?.toIntOrNull() ?: 0

            Logger2.i("IMUploadUtil", "Video: url = $videoUrl}")

            // payload is nullable, so a message without one keeps no URL or size, yet sending
            // still goes ahead.
            message.payload?.url = videoUrl
            message.payload?.size = fsize

            // The payload URL and size are already set at this point. With no network the message
            // is not sent and is marked Failed.
            if (!AppUtils3.isNetworkAvailable(BaseApplication.sApplication)) {
                ToastHelper.showResource(R.string.feedback_error_network)
                ImCoroutineScope.scope.launch {
                    message.sendState = IMMessageSendStateEnum.Failed.type
                    IMHelper.messageRepository.updateMessage(message, AppUtils3.getString2(R.string.feedback_error_network))
                }
                // Called here because the early return skips the call at the end of the method.
                PuffManager.onUploadComplete(videoPath, PuffCacheUtils.uploadInfoToJson(stat))
                return
            }

            ImCoroutineScope.scope.launch {
                val conversation = IMHelper.messageRepository.findConversation(message.conversationId)
                // When the conversation is not found, sending falls back to local message id "0"
                // and the Private conversation type.
                val maxLocalMsgId = conversation?.maxLocalMsgId ?: "0"
                val chatType = conversation?.conversationType ?: IMConversationTypeEnum.Private.type
                IMHelper.sendCustomMessage(message, maxLocalMsgId, chatType)
                // Ordered after sendCustomMessage inside the same coroutine.
                AppUtils3.insertMessageWithDefaults(messageRepository = IMHelper.messageRepository, message = message)
            }
        } else {
            // With no network a toast shows and the message is marked Failed.
            if (!AppUtils3.isNetworkAvailable(BaseApplication.sApplication)) {
                ToastHelper.showResource(R.string.feedback_error_network)
            }
            // fail:
            ImCoroutineScope.scope.launch {
                Logger2.log(
                    "IMModular",
                    "视频上传失败: videoPath:${videoPath}, code:${response?.error?.code}, errorMsg:${response?.error?.message}}"
                )
                message.sendState = IMMessageSendStateEnum.Failed.type
                // The server's error message is preferred; the generic video-upload-failure string
                // is stored only when that message is absent.
                IMHelper.messageRepository.updateMessage(message, response?.error?.message ?: AppUtils3.getString2(R.string.im_send_fail_video_upload_fail))
            }
        }
        // Reached on the failure path and on the success path with network, while the launched
        // coroutines may still be running.
        PuffManager.onUploadComplete(videoPath, PuffCacheUtils.uploadInfoToJson(stat))
    }
}
