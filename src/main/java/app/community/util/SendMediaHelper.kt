/*
 * Sends chat messages for picked photos and videos, for a service item shown as a card, and for
 * cards built from a string map. sendImage opens the album picker and handles each picked item the
 * same way: it builds a MessageBean marked Sending, stores it through the message repository, and
 * then hands it to UploadUtil with a local file path. sendProductMsg builds a card from a
 * MineServiceItemEntity, then stores and sends it inside ImCoroutineScope. startChat opens a
 * private chat once it has the other user's uid, looking that uid up over the network when the
 * caller has none. When a bean is given, it then calls sendProductMsg. sendIMMessage maps string
 * keys, with defaults, onto DataHelper.createCardMessage and records the result.
 */
package app.community.util

import album.fetch.AlbumLauncher
import album.fetch.cache.PictureCacheManager
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import androidx.lifecycle.LifecycleOwner
import app.base.util.ViewUtils
import app.common.PermissionRequester
import app.common.ToastUtil
import app.im.helper.ImCoroutineScope
import c.q.a.c.upload.ImUploadUtil
import c.q.a.c.upload.UploadUtil
import app.im.trace.Fnv32Hasher
import app.im.util.DataHelper
import app.im.util.ImuiApiProvider
import app.misc.util.AppUtils3
import app.net.api.ServiceLocator
import app.pug.config.Logger2
import app.utils.formatPrice
import com.blankj.utilcode.util.LogUtils
import com.renvozo.modularimframework.IMCardMsgFormTypeEnum
import com.renvozo.modularimframework.IMConversationTypeEnum
import com.renvozo.modularimframework.IMHelper
import com.renvozo.modularimframework.IMMessageSendStateEnum
import com.renvozo.modularimframework.IMNormalMessageTypeEnum
import com.renvozo.modularimframework.bean.IMImageInfo
import com.renvozo.modularimframework.bean.IMPayload
import com.renvozo.modularimframework.bean.MessageBean
import com.renvozo.modularimframework.messagebody.MsgUserInfoPayload
import com.milera.community.R
import com.milera.community.ui.album.config.model.AlbumType
import com.milera.community.ui.album.config.model.Photo
import com.milera.community.ui.mine.bean.MineServiceItemEntity
import com.milera.community.ui.mine.bean.UidBean
import com.milera.core.net.MtListResponse
import java.io.IOException
import java.io.InputStream
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * 工具类：负责用户发送媒体消息,图片、视频、商品。
 */
object SendMediaHelper {

    @JvmField
    var pageRef: WeakReference<PermissionRequester>? = null

    /**
     * 图片选择 + IM 发送。
     *
     * @param activity 上下文 Activity
     * @param senderUid 发送者 ID
     * @param receiveUid 接收者 ID
     * @param calculatePicId 是否计算图片 ID
     * @param maxNums 最大选择数
     * @param isOriginal 是否原图
     */
    fun sendImage(
        activity: Activity,
        senderUid: String?,
        receiveUid: String?,
        calculatePicId: Boolean,
        maxNums: Int,
        isOriginal: Boolean
    ) {
        // The activity's hash code serves as the album session id. The same value is passed to
        // openAlbum and keys the picture cache, so the cache registered here as a lifecycle
        // observer of the activity is the one used by that picker session.
        val sessionId = activity.hashCode()
        // 为有效的相册会话绑定页面生命周期观察者
        if (sessionId != -1 && sessionId != -9999 && activity is LifecycleOwner) {
            activity.lifecycle.addObserver(PictureCacheManager.getInstance().getOrCreateCache(sessionId))
        }
        // Mask 0x4C4: default page size, empty title, index -1 and 3 columns.
        AlbumLauncher.openAlbum(
            AlbumLauncher.instance,
            activity,
            AlbumType.PHOTO_VIDEO,
            0,
            sessionId,
            0L,
            ({ photos: List<Photo>? ->
                ImCoroutineScope.scope.launch {
                    // The picker result is handled inside a coroutine launched on
                    // ImCoroutineScope. A null list, or a missing sender or receiver id, ends it
                    // before any message is built.
                    Logger2.i("SendMediaHelper", "select = ${photos?.joinToString()}")
                    if (photos == null) return@launch
                    if (senderUid.isNullOrEmpty() || receiveUid.isNullOrEmpty()) return@launch
                    // Each picked item is handled on its own. return@lit skips only the current
                    // item, so one unreadable or unsavable file does not stop the rest from being
                    // sent.
                    photos.forEach lit@{
                        var nextImages = it.path
                        if (it.isVideo()) {
                            // For a video, the frame at time 0 becomes the cover. Any failure
                            // yields null, so the item is skipped, and the retriever is released
                            // in finally whether or not a frame was read.
                            val videoUri = it.getUri(activity)
                            val bitmap: Bitmap? = run {
                                val retriever = MediaMetadataRetriever()
                                try {
                                    retriever.setDataSource(activity, videoUri)
                                    retriever.getFrameAtTime(0L)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    null
                                } finally {
                                    retriever.release()
                                }
                            }
                            // isBitmapValid decides whether the frame can be used. If it cannot,
                            // the video is skipped and no message is created for it.
                            if (!AppUtils3.isBitmapValid(bitmap)) return@lit
                            // The cover is written as a JPEG to a new file in the app template
                            // directory. That path becomes both the image url in the payload and
                            // the first argument of the upload.
                            val cachePath = ImUploadUtil.getAppTemplateDirectory() + ImUploadUtil.buildImageFileName("2")
                            AppUtils3.saveBitmap(bitmap!!, cachePath, Bitmap.CompressFormat.JPEG)
                            // size is the bitmap's in-memory byte count, not the JPEG file size. A
                            // 1280x720 frame with 5120 row bytes gives 5120 * 720 = 3,686,400.
                            val size = bitmap.rowBytes * bitmap.height
                            val giInfo = IMImageInfo(
                                imgType = 0,
                                size = size,
                                width = bitmap.width,
                                height = bitmap.height,
                                url = cachePath,
                            )
                            val giList = listOf(giInfo)
                            val videoMessage = MessageBean()
                            videoMessage.localId = System.currentTimeMillis()
                            videoMessage.senderId = senderUid
                            videoMessage.sendTime = IMHelper.getCurrentTimeMillis2()
                            videoMessage.receivedId = receiveUid
                            // The conversation id is a hash of the sender and receiver ids in that
                            // order, as in the picture branch and sendProductMsg. Messages from
                            // one sender to one receiver therefore share the same id.
                            videoMessage.conversationId =
                                Fnv32Hasher.INSTANCE.hash(videoMessage.senderId, videoMessage.receivedId)
                            videoMessage.sendState = IMMessageSendStateEnum.Sending.type
                            videoMessage.messageType = IMNormalMessageTypeEnum.Video.type
                            val senderInfo = ImuiApiProvider.imuiApi.getLoginUserBean()?.let { MsgUserInfoPayload(it) }
                            // Integer division drops the remainder: a durationTime of 12500 gives
                            // 12, which the payload stores as 12.0.
                            val duration = it.durationTime / 1000L
                            LogUtils.dTag("IMModular", "durationTime=$duration")
                            videoMessage.payload = IMPayload().also { msgPayload ->
                                msgPayload.text = "[视频]"
                                msgPayload.img = giList
                                msgPayload.url = it.uri
                                msgPayload.size = it.size.toInt()
                                msgPayload.senderInfo = senderInfo
                                msgPayload.duration = duration.toDouble()
                                msgPayload.name = "MTXX" + System.currentTimeMillis() + ".mp4"
                            }
                            // The message is stored locally in its Sending state before the upload
                            // is started, so it already exists in the repository while the upload
                            // runs.
                            AppUtils3.insertMessageWithDefaults(
                                messageRepository = IMHelper.getMessageRepository(),
                                message = videoMessage
                            )
                            // Both the saved cover path and the video's uri are passed. The
                            // original flag is always false here, while the picture branch passes
                            // isOriginal.
                            UploadUtil.INSTANCE.uploadImage(
                                cachePath,
                                it.uri,
                                false,
                                videoMessage,
                                calculatePicId
                            )
                            return@lit
                        }
                        // When isOriginal is false, the picture is decoded, shrunk, re-saved as a
                        // JPEG under fullCachePath, and that path replaces the picked one. When it
                        // is true, the picked path is sent unchanged.
                        val giList = mutableListOf<IMImageInfo>()
                        Logger2.i("SendMediaHelper", "nextImages uri=${nextImages}")
                        val fullCachePath = ImUploadUtil.getAppTemplateDirectory() + ImUploadUtil.buildImageFileName("1")
                        if (!isOriginal) {
                            val bitmap: Bitmap? = run {
                                var src: InputStream? = null
                                try {
                                    // The picked item is opened through its content uri. An IOException
                                    // gives a null bitmap, and the item is skipped below; the
                                    // stream is closed in every case.
                                    src = activity.contentResolver.openInputStream(it.getUri(activity)) ?: return@run null
                                    AppUtils3.decodeStream(src)
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                    null
                                } finally {
                                    try {
                                        src?.close()
                                    } catch (e: IOException) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                            if (!AppUtils3.isBitmapValid(bitmap)) {
                                Logger2.e("SendMediaHelper", "nextImages isNotAvailable")
                                return@lit
                            }
                            // After the validity check, this guard still yields null for a bitmap
                            // with a side below 1, and the item is then skipped. Despite its name,
                            // the value holds the bitmap to save, not a ratio.
                            val widthToHeightRatio = if (null == bitmap || bitmap.width < 1 || bitmap.height < 1) {
                                null
                            } else {
                                val longEdge = bitmap.width.coerceAtLeast(bitmap.height)
                                // The long edge is capped at 1000 and the other side keeps the
                                // aspect ratio, truncated. For example, 4000x3000 becomes
                                // 1000x750, 3000x4000 becomes 750x1000, and 800x600 is kept as it
                                // is.
                                val scaledBitmap: Bitmap = if (longEdge > 1000) {
                                    if (bitmap.width > bitmap.height) {
                                        Bitmap.createScaledBitmap(
                                            bitmap,
                                            1000,
                                            (bitmap.height * 1000 * 1F / bitmap.width).toInt(),
                                            true
                                        )
                                    } else {
                                        Bitmap.createScaledBitmap(
                                            bitmap,
                                            (bitmap.width * 1F / bitmap.height * 1000).toInt(),
                                            1000,
                                            true
                                        )
                                    }
                                } else {
                                    bitmap
                                }
                                scaledBitmap
                            }
                            if (widthToHeightRatio == null) {
                                return@lit
                            }
                            // If the JPEG cannot be written, the item is skipped rather than sent
                            // with a path that has no file behind it.
                            val saveRes = AppUtils3.saveBitmap(widthToHeightRatio, fullCachePath, Bitmap.CompressFormat.JPEG)
                            if (!saveRes) {
                                Logger2.e("SendMediaHelper", "nextImages save image fail")
                                return@lit
                            }
                            nextImages = fullCachePath
                        }
                        //检查图片路径是否有效
                        if (nextImages.isNullOrEmpty()) {
                            Logger2.e("SendMediaHelper", "nextImages error path=$nextImages")
                        }
                        //验证路径后持续操作，设置原图标记
                        val giInfo = if (isOriginal) {
                            IMImageInfo(
                                imgType = 2,
                                size = 1,
                                width = it.width,
                                height = it.height,
                                url = nextImages,
                                isLocal = true,
                            )
                        } else {
                            IMImageInfo(
                                imgType = 1,
                                size = 1,
                                width = it.width,
                                height = it.height,
                                url = nextImages,
                                isLocal = true,
                            )
                        }
                        giList.add(giInfo)
                        // The message is built like the video message but typed as Picture, with
                        // its local path marked isLocal. Like the video, it is stored before the
                        // upload begins.
                        val localMessage = MessageBean()
                        localMessage.localId = System.currentTimeMillis()
                        localMessage.senderId = senderUid
                        localMessage.sendTime = IMHelper.getCurrentTimeMillis2()
                        localMessage.receivedId = receiveUid
                        localMessage.conversationId =
                            Fnv32Hasher.INSTANCE.hash(localMessage.senderId, localMessage.receivedId)
                        localMessage.sendState = IMMessageSendStateEnum.Sending.type
                        localMessage.messageType = IMNormalMessageTypeEnum.Picture.type
                        val senderInfo = ImuiApiProvider.imuiApi.getLoginUserBean()?.let { MsgUserInfoPayload(it) }
                        localMessage.payload = IMPayload().also { msgPayload ->
                            msgPayload.text = "[图片]"
                            msgPayload.img = giList
                            msgPayload.senderInfo = senderInfo
                        }
                        localMessage.let {
                            AppUtils3.insertMessageWithDefaults(
                                messageRepository = IMHelper.getMessageRepository(),
                                message = it
                            )
                        }
                        // Unlike videos, pictures pass no uri, and isOriginal is forwarded as
                        // given.
                        UploadUtil.INSTANCE.uploadImage(
                            nextImages,
                            null,
                            isOriginal,
                            localMessage,
                            calculatePicId
                        )
                    }
                }
            } as Function1<Any?, Any?>),
            null, 0, "im", maxNums, 0, 0x4C4
        )
    }

    /**
     * 商品消息发送。
     */
    fun sendProductMsg(receiverId: String?, bean: MineServiceItemEntity, isCurrentUser: Boolean) {
        // Returns unless isCurrentUser is true; every caller, startChat too, passes true.
        if (!isCurrentUser) return
        // The card cover is the first picture's image; with no pictures or a blank url, nothing is
        // sent. The 100x100 size below is fixed and not read from the image.
        val url = bean.pic.getOrNull(0)?.image
        if (url.isNullOrBlank()) return
        val giInfo = IMImageInfo(
            imgType = 0,
            size = 1,
            width = 100,
            height = 100,
            url = url
        )
        val giList = listOf(giInfo)
        val msg = MessageBean()
        msg.localId = System.currentTimeMillis()
        // The sender is the current IM user key, not a passed-in id. A null receiverId becomes an
        // empty string before the conversation id is hashed.
        msg.senderId = IMHelper.getUserKey()
        msg.sendTime = IMHelper.getCurrentTimeMillis2()
        msg.receivedId = receiverId ?: ""
        msg.conversationId = Fnv32Hasher.INSTANCE.hash(msg.senderId, msg.receivedId)
        msg.conversationType = IMConversationTypeEnum.Private.type
        msg.sendState = IMMessageSendStateEnum.Sending.type
        msg.messageType = IMNormalMessageTypeEnum.Card.type
        //卡片类型数据
        msg.payload = IMPayload().also { payload ->
            payload.text = bean.name
            payload.img = giList
            payload.picDesc = bean.details
            payload.currency = "￥"
            payload.price = formatPrice(bean.price)
            payload.formType = IMCardMsgFormTypeEnum.PayForPictureEdit.type
            payload.jumpText = "查看服务详情"
            // The link comes from the first button's schema, falling back to detail_schema when
            // that is null or empty. If both are empty, scheme stays unset on the payload.
            var schema = bean.buttons.firstOrNull()?.schema
            if (schema.isNullOrEmpty()) {
                schema = bean.detail_schema
            }
            if (!schema.isNullOrEmpty()) {
                payload.scheme = schema
            }
            ImuiApiProvider.imuiApi.getLoginUserBean()?.let {
                payload.senderInfo = MsgUserInfoPayload(it)
            }
        }

        // The database insert and the send run in that order inside one coroutine on
        // ImCoroutineScope, while sendProductMsg itself returns at once.
        ImCoroutineScope.scope.launch {
            ImuiApiProvider.imuiApi.insert2db(msg, true)
            IMHelper.sendTextMessage(msg, "0", IMConversationTypeEnum.Private.type)
        }
    }

    /**
     * 启动 IM 聊天页。
     */
    fun startChat(
        context: Context,
        zUid: Long? = null,
        username: String = "",
        avatar: String = "",
        contextMtUid: Long? = null,
        pageEnterSource: Int,
        bean: MineServiceItemEntity? = null
    ) {
        // Without zUid no chat can be opened, so only a failure toast is shown.
        if (zUid == null) {
            ToastUtil.showToast(ViewUtils.getString(R.string.text_chat_failure))
            return
        }
        // With a known uid, the chat opens directly on the calling thread and any card goes to
        // that uid. Otherwise the uid is looked up first, inside a coroutine.
        if (contextMtUid != null) {
            // ----- 直接获取UID -----
            ImuiApiProvider.imuiApi.startPrivateChat(
                context,
                pageEnterSource,
                DataHelper.createUserBean(
                    uid = contextMtUid,
                    screenName = username,
                    avatarUrl = avatar,
                    zcUid = zUid
                ), from = bean?.id?.toString()
            )
            if (bean != null) {
                sendProductMsg(contextMtUid.toString(), bean, true)
            }
        } else {
            // ----- 根据AUID获取UID -----
            ImCoroutineScope.scope.launch {
                // execute() runs the request synchronously inside the coroutine. An exception is
                // only logged, which leaves uidResp null so that the failure toast is shown below.
                var uidResp: Response<MtListResponse<UidBean>>? = null
                try {
                    uidResp = ServiceLocator.retouchApi.queryUids(zUid.toString()).execute()
                } catch (e: Exception) {
                    Logger2.i("IMModular", "startChat=$e")
                }
                // Only an entry whose zcUid equals the requested zUid is used. A null body, an
                // empty list or no matching entry all give a null mtUid.
                val mtUid = uidResp?.body()?.data?.firstOrNull { it.zcUid == zUid }?.mtUid
                // Opening the chat page and showing toasts happen on the main thread.
                withContext(Dispatchers.Main) {
                    if (mtUid != null) {
                        ImuiApiProvider.imuiApi.startPrivateChat(
                            context,
                            pageEnterSource,
                            DataHelper.createUserBean(
                                uid = mtUid,
                                screenName = username,
                                avatarUrl = avatar,
                                zcUid = zUid
                            ), from = bean?.id?.toString()
                        )
                        if (bean != null) {
                            sendProductMsg(mtUid.toString(), bean, true)
                        }
                    } else {
                        // The server's msg is shown when the response carries one; otherwise the
                        // stock failure text is used.
                        val msg = uidResp?.body()?.msg ?: ViewUtils.getString(R.string.text_chat_failure)
                        ToastUtil.showToast(msg)
                    }
                }
            }
        }
    }

    /**
     * 通过 IM 协议发送消息。
     */
    fun sendIMMessage(params: Map<String, String>) {
        // An exception thrown while building or recording the card is logged here and not passed
        // on to the caller.
        try {
            params.apply {
                // Missing or non-numeric values fall back to defaults: receivedType becomes
                // Private, receivedId becomes 0, and imgWidth and imgHeight become 480. type
                // becomes PayForEdit, currency becomes ￥, and every other text field becomes an
                // empty string. For example, an imgWidth of "abc" gives 480.
                val rIMType = this["receivedType"]?.toIntOrNull() ?: IMConversationTypeEnum.Private.type
                val rAuid = this["receivedId"]?.toLongOrNull() ?: 0L
                val coverUrl = this["coverUrl"] ?: ""
                val w = this["imgWidth"]?.toIntOrNull() ?: 480
                val h = this["imgHeight"]?.toIntOrNull() ?: 480
                val name = this["titleText"] ?: ""
                val scheme = this["cardScheme"] ?: ""
                val price = this["price"] ?: ""
                val currency = this["currency"] ?: "￥"
                val type = this["type"]?.toIntOrNull() ?: IMCardMsgFormTypeEnum.PayForEdit.type
                val lineContent = this["titleContent"] ?: ""
                val sendButtonText = this["jumpText"] ?: ""
                val extInfo = this["ext"] ?: ""
                val msg = DataHelper.createCardMessage(
                    receivedId = rAuid,
                    conversationType = rIMType,
                    coverUrl = coverUrl,
                    coverImageWidth = w,
                    coverImageHeight = h,
                    titleText = name,
                    cardScheme = scheme,
                    cardPrice = price,
                    cardCurrency = currency,
                    titleContent = lineContent,
                    jumpText = sendButtonText,
                    orderType = type,
                    ext = extInfo,
                )
                //record2DB
                with(DataHelper) { msg.recordToDB(rIMType, rAuid) }
            }
        } catch (e: Exception) {
            Logger2.w("IMMessageParser", "sengIMMessage()=$e")
        }
    }
}
