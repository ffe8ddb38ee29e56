/*
 * Handles the end of a media upload. It logs the outcome. On success it builds the message's image
 * payload from the returned URL and size, then either hands the message to a video upload or sends
 * it as an image message. On failure it marks the message failed. Repository and send calls run in
 * coroutines on ImCoroutineScope, so they can finish after onComplete returns. Every path ends by
 * reporting the upload statistics to PuffManager.onUploadComplete.
 */
package c.q.a.c.upload

import app.puff.cache.PuffCacheUtils
import android.os.Looper
import app.base2.BaseApplication
import app.im.helper.ImCoroutineScope
import app.market.HexDigits
import app.misc.util.AppUtils3
import app.pay.CommonUtils
import app.puff.cache.PuffStatics
import app.pug.config.Logger2
import app.toast2.ToastHelper
import com.bumptech.glide.Glide
import com.im.imui.R
import com.renvozo.modularimframework.IMConversationTypeEnum
import com.renvozo.modularimframework.IMHelper
import com.renvozo.modularimframework.IMMessageSendStateEnum
import com.renvozo.modularimframework.bean.IMImageInfo
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean
import com.renvozo.puff.Puff
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlinx.coroutines.launch

/**
 * computeMd5 decides whether picId is filled, isMatrixSupport adds an extra image entry and sets
 * the first entry's type, withoutThumbV2 drops the thumbnail URL suffixes, and a non-null
 * videoPath sends the message on to a video upload.
 */
class MediaUploadCallback(
    val path: String,
    val computeMd5: Boolean,
    val isMatrixSupport: Boolean,
    val withoutThumbV2: Boolean,
    val imMessage: IIMMessageBean,
    val videoPath: String?,
) : UploadLogListener("IMUploadUtil") {
    override fun onComplete(response: Puff.Response2?, statics: PuffStatics) {
        val cover = StringBuilder()
        // Success needs a non-null response that reports isSuccessful; a null response counts as
        // failure and its code and message are logged as null.
        val success = response != null && response.isSuccessful
        cover.append("Media: path:")
        cover.append(path)
        cover.append(" success = ")
        cover.append(success)
        cover.append(" code:")
        cover.append(response?.error?.code)
        cover.append(" errorMsg:")
        cover.append(response?.error?.message)
        cover.append('}')
        val coveress = cover.toString()
        Logger2.i("IMUploadUtil", coveress)
        if (success) {
            var md5 = ""
            if (computeMd5) {
                try {
                    val messagePath = MessageDigest.getInstance("MD5")
                    // The digest is taken over the bytes of the path string, not the file
                    // contents; if MD5 is unavailable the exception is printed and picId stays
                    // empty.
                    messagePath.update(path.toByteArray())
                    val digest = messagePath.digest()
                    // Two hex characters per digest byte
                    val hex = StringBuilder(digest.size * 2)
                    for (byte in digest) {
                        // The high nibble goes first, then the low nibble, each indexing
                        // HexDigits.DIGITS; masking after toInt discards the sign extension of
                        // negative bytes.
                        hex.append(HexDigits.DIGITS[(byte.toInt() and 0xf0) ushr 4])
                        hex.append(HexDigits.DIGITS[byte.toInt() and 0xf])
                    }
                    md5 = hex.toString().toLowerCase()
                } catch (e: NoSuchAlgorithmException) {
                    e.printStackTrace()
                }
            }
            var uploadUrl = response?.response?.optString("data").toString()
            // A missing or non-numeric fsize falls back to 0, so "2048" gives 2048 and "" gives 0.
            var contentLength: Int =
                response?.response?.optString("fsize").toString().toIntOrNull() ?: 0
            // Only the first two entries of the returned size are used, in the same order for
            // every IMImageInfo below.
            val bounds = AppUtils3.getImageSize(path)
            val type: Int = if (isMatrixSupport) 2 else 1
            Logger2.i("IMUploadUtil", "uploadImage=${uploadUrl}, ${contentLength}")
            // The list ends up as the full entry of type 2 or 1, then the type-1 large entry when
            // isMatrixSupport is set, then the type-0 thumbnail.
            val images = mutableListOf(
                IMImageInfo(
                    type,
                    contentLength,
                    bounds[0],
                    bounds[1],
                    uploadUrl,
                    picId = md5
                )
            )
            if (isMatrixSupport) {
                // With uploadUrl "u" this gives "u!thumb720", unless withoutThumbV2 keeps the
                // plain URL.
                val largeUrl = if (withoutThumbV2) uploadUrl else "${uploadUrl}!thumb720"
                images.add(
                    IMImageInfo(
                        1,
                        contentLength,
                        bounds[0],
                        bounds[1],
                        largeUrl,
                        picId = md5
                    )
                )
            }
            // With uploadUrl "u" this gives "u!thumb210", unless withoutThumbV2 keeps the plain
            // URL.
            val thumbUrl = if (withoutThumbV2) uploadUrl else "${uploadUrl}!thumb210"
            val thumbImageInfo = IMImageInfo(0, contentLength, bounds[0], bounds[1], thumbUrl, picId = md5)
            // This is only logged; the rest of the method runs the same on any thread.
            val threadIsMain = Looper.getMainLooper().thread == Thread.currentThread()
            Logger2.d("IMUploadUtil", "threadIsMain: ==> $threadIsMain")
            // Preload the thumbnail into the image cache
            Glide.with(BaseApplication.sApplication).load(thumbImageInfo.url).preload()
            images.add(thumbImageInfo)
            // If payload is null, the image list is not stored anywhere.
            imMessage.payload?.img = images
            if (videoPath != null) {
                // With a video, there is no network check or send here; uploadVideo takes over
                // with the image payload already set.
                ImCoroutineScope.scope.launch {
                    UploadUtil.INSTANCE.uploadVideo(videoPath, imMessage)
                }
            } else {
                // Without a network, the message is marked failed and saved with the network-error
                // text; the early return skips the shared completion call, so that call is made
                // here.
                if (!AppUtils3.isNetworkAvailable(BaseApplication.sApplication)) {
                    ToastHelper.showResource(R.string.feedback_error_network)
                    imMessage.sendState = IMMessageSendStateEnum.Failed.type
                    ImCoroutineScope.scope.launch {
                        IMHelper.messageRepository.updateMessage(
                            imMessage,
                            AppUtils3.getString2(R.string.feedback_error_network)
                        )
                    }
                    PuffManager.onUploadComplete(path, PuffCacheUtils.uploadInfoToJson(statics))
                    return
                }
                ImCoroutineScope.scope.launch {
                    val conversation = IMHelper.messageRepository.findConversation(imMessage.conversationId)
                    // A missing conversation defaults to local id "0" and the private conversation
                    // type.
                    val lastLocalMsgId = conversation?.maxLocalMsgId ?: "0"
                    val conversationType = conversation?.conversationType ?: IMConversationTypeEnum.Private.type
                    IMHelper.sendImageMessage(imMessage, lastLocalMsgId, conversationType)
                    IMHelper.messageRepository.insertMessage(imMessage, true, true)
                }
            }
        } else {
            // The toast is only shown when offline; the message is marked failed either way.
            if (!AppUtils3.isNetworkAvailable(BaseApplication.sApplication)) {
                ToastHelper.showResource(R.string.feedback_error_network)
            }
            ImCoroutineScope.scope.launch {
                val errorMsg = "图片上传失败: imagePath:${path}, code:${response?.error?.code}, " +
                        "errorMsg:${response?.error?.message}}"
                Logger2.e("IMModular", errorMsg)
                imMessage.sendState = IMMessageSendStateEnum.Failed.type
                // The server's error message is used when present, falling back to the generic
                // image-upload failure text.
                IMHelper.messageRepository.updateMessage(
                    imMessage,
                    response?.error?.message ?: AppUtils3.getString2(R.string.im_send_fail_image_upload_fail)
                )
            }
        }
        // This is reached on both outcomes; the network check that returns early reports the
        // completion itself.
        PuffManager.onUploadComplete(path, PuffCacheUtils.uploadInfoToJson(statics))
    }
}
