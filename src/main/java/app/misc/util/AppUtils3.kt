/*
 * Gathers app-wide helpers for file and stream IO, bitmap decoding and scaling, storage
 * accounting, channel configuration, IM message conversion, JSON handling and Context or Activity
 * checks. Incoming MQTT protobuf bytes go through parseMessagePayload, which builds typed message
 * objects and recurses for the messages nested in notify and unread lists; the transform methods
 * then turn a Message holding one of those payloads into a NotifyMessage. The memory-mapped
 * helpers share one file layout: a 4-byte big-endian length header at offset 0, followed by that
 * many data bytes. resetMappedFile zeroes the file so that appendMappedBytes starts over, and
 * readLength or readMappedString read it back. Shared state is limited to the cached provider
 * authority and the network objects that isNetworkAvailable overwrites on every call.
 */
package app.misc.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.usage.StorageStats
import android.app.usage.StorageStatsManager
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.os.storage.StorageManager
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.annotation.RestrictTo
import androidx.exifinterface.media.ExifInterface
import apk.channel.ApkSignatureReader
import app.base2.BaseApplication
import app.build.DimensionParser
import app.build.LenientJsonTokener
import app.crash.oom.CropHprofCache
import app.crash.bean.OccurTime
import app.crash.callback.CrashRecord
import c.v.g.e.b.logging.Logger2
import app.crash.storage.StorageStatsCallback
import trace.config.TraceConfig
import app.crash.upload.IUploadStepProcessor
import app.im.router.CompositeMessageHandler
import app.im.router.MessageEventRouter
import app.im.router.MessageHandlerRegistry
import app.im.trace.Fnv32Hasher
import app.lifecycle3.ActivityLifecycleTracker
import app.log.AppLog
import app.market.ExternalStorage
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.protobuf.ByteString
import com.google.protobuf.InvalidProtocolBufferException
import com.renvozo.library.util.Debug.Debug
import com.renvozo.modularimframework.IMConversationTypeEnum
import com.renvozo.modularimframework.IMHelper
import com.renvozo.modularimframework.IMMessageSendStateEnum
import com.renvozo.modularimframework.IMNormalMessageTypeEnum
import com.renvozo.modularimframework.bean.GroupRelationshipBean
import com.renvozo.modularimframework.bean.UserBean
import com.renvozo.modularimframework.bean.delegates.IIMConversationBean
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean
import com.renvozo.modularimframework.lotus.IMFriendsRepository
import com.renvozo.modularimframework.lotus.IMMessageRepository
import com.renvozo.mqtt.log.IMLog
import com.renvozo.mqtt.manager.jni.MTMqttClient
import com.renvozo.mqtt.model.Message
import com.renvozo.mqtt.model.MessageType
import com.renvozo.mqtt.model.payload.BasePayLoad
import com.renvozo.mqtt.model.type.EventMessage
import com.renvozo.mqtt.model.type.NormalMessage
import com.renvozo.mqtt.model.type.NotifyMessageList
import com.renvozo.mqtt.model.type.RelationMessage
import com.renvozo.mqtt.model.type.ReplyMessage
import com.renvozo.mqtt.model.type.SessionInfoMessage
import com.renvozo.mqtt.model.type.SignalMessage
import com.renvozo.mqtt.model.type.UnreadMessageList
import com.renvozo.mtxx.core.gson.GsonHolder
import im.message.NotifyMessage
import im.message.body.MsgBody
import im.message.body.AudioMsgBody
import im.message.body.CardMsgBody
import im.message.body.EmoticonMsgBody
import im.message.body.EventMsgBody
import im.message.body.PictureMsgBody
import im.message.body.CommandMsgBody
import im.message.body.NoticeMsgBody
import im.message.body.RelationMsgBody
import im.message.body.SignalMsgBody
import im.message.body.SpecialImageMsgBody
import im.message.body.TextMsgBody
import im.message.body.VideoMsgBody
import im.message.body.FileMsgBody
import message_v2.MessageV2
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.nio.charset.StandardCharsets
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.ThreadPoolExecutor
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object AppUtils3 {
    /** The app's version name once PackageInfoUtils looked it up. */
    @JvmField
    var cachedString: String? = null


    /**
     * Filled by the first getProviderAuthority call and returned unchanged after that, so the
     * package name of the first Context passed decides the value.
     */
    var providerAuthority: String? = null

    var defaultReceivedId: String? = null

    var syncLock: Any? = null

    /**
     * This field and activeNetworkInfo are reassigned by every isNetworkAvailable call without
     * locking, so a reader on another thread may see values from a different call.
     */
    var connectivityManager: ConnectivityManager? = null

    var activeNetworkInfo: NetworkInfo? = null

    @JvmField
    var threadPool: ThreadPoolExecutor? = null

    /**
     * 从文件中读取数据
     *
     * @param file 要读取的文件
     * @param bufferSize 缓存块
     * @return 读出的字符串
     */
    @JvmStatic
    fun readFileToString(file: File, bufferSize: Int): String? {
        // A missing file gives null. Any failure while opening, reading or decoding is logged with
        // tag FILE and also gives null.
        if (!file.exists()) {
            return null
        }
        var result: String? = null
        var baos: ByteArrayOutputStream? = null
        var fis: FileInputStream? = null
        try {
            fis = FileInputStream(file)
            // bufferSize is both the read chunk and the starting capacity of the output buffer. A
            // size of 0 makes the first read return 0, so the result is an empty string; a
            // negative size throws inside the try and gives null.
            val buffer = ByteArray(bufferSize)
            baos = ByteArrayOutputStream(bufferSize)
            var len: Int
            // The loop ends on a read of 0 or -1. Decoding the whole byte buffer as UTF-8 only
            // once at the end keeps multi-byte characters whole even when a chunk boundary splits
            // them.
            while (fis.read(buffer).also { len = it } > 0) {
                baos.write(buffer, 0, len)
            }
            result = baos.toString("UTF-8")
        } catch (e: Exception) {
            Logger2.log(6, "FILE", e, "r-f")
        } finally {
            // Both streams are closed through closeStream, which logs close errors instead of
            // throwing them.
            closeStream(baos)
            closeStream(fis)
        }
        return result
    }

    /**
     * 获取缓存目录路径
     */
    @JvmStatic
    fun getCacheDirPath(context: Context?): String? {
        // When external storage is mounted, a null context gives null. Otherwise the external
        // cache directory is used, and it is created if missing.
        if (ExternalStorage.isMounted()) {
            if (context == null) return null
            var cacheFile = context.externalCacheDir
            if (cacheFile == null) {
                // When externalCacheDir is null, the path is built by hand under the external
                // storage root from the package name, then created with mkdirs.
                cacheFile = File(Environment.getExternalStorageDirectory(), "/Android/data/" + context.applicationInfo.packageName + "/cache/")
            }
            if (!cacheFile.exists()) {
                cacheFile.mkdirs()
            }
            return cacheFile.path
        } else {
            // When external storage is not mounted, the internal cache directory is used, and
            // context must then be non-null.
            return context!!.cacheDir.path
        }
    }

    @JvmStatic
    fun getPeerId(notifyMessage: NotifyMessage): String? {
        // The current user key decides who the peer is. If this user sent the message the peer is
        // the receiver, otherwise it is the sender. Example: senderId u1 equal to the user key and
        // receiverId u2 give u2. An empty result becomes null.
        val peerId = if (notifyMessage.senderId == IMHelper.getUserKey()) notifyMessage.receiverId else notifyMessage.senderId
        return if (TextUtils.isEmpty(peerId)) null else peerId
    }

    /**
     * 获取会话名：无 sessionId 时群聊取接收者id，单聊由当前用户与对方id生成
     */
    @JvmStatic
    fun getConversationName(notifyMessage: NotifyMessage): String? {
        // A non-empty sessionId is returned as is. Without one, group messages use receiverId, and
        // private messages use a hash of the current user key and the peer id. An empty outcome
        // becomes null.
        var sessionId = notifyMessage.sessionId
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = if (notifyMessage.sessionType == IMConversationTypeEnum.Group.type) {
                notifyMessage.receiverId
            } else {
                val senderId = getPeerId(notifyMessage)
                val receiverId = IMHelper.getUserKey()
                // When getPeerId returns null, toString turns it into the text null, and that text
                // is what gets hashed.
                Fnv32Hasher.INSTANCE.hash(receiverId, senderId.toString())
            }
        } else {
            sessionId = notifyMessage.sessionId
        }
        return if (TextUtils.isEmpty(sessionId)) null else sessionId
    }

    /**
     * 读取渠道信息
     */
    @JvmStatic
    fun readChannelConfig(
        context: Context, apkFile: File, verify: Boolean
    ): Map<String, Any> {
        // Result map with keys of the form type/name, or the single key channel. It is filled by
        // the first source below that yields any entries.
        val ret: MutableMap<String, Any> = HashMap()
        // 从 Payload 读取数据
        var payload: String?
        try {
            // The payload is read from one block id of the APK signing block. A missing block
            // gives an empty string and a read exception gives null; both skip to the asset
            // fallbacks.
            val bytes = ApkSignatureReader.readSignatureBlock(apkFile, 1905336632)
            payload = if (bytes == null) "" else String(bytes, charset("UTF-8"))
        } catch (e: Exception) {
            Log.e("Eva", "PayloadReader failed.", e)
            payload = null
        }
        if (!TextUtils.isEmpty(payload)) {
            var isValidPayload = true
            // With verify set, the payload counts only if a second block holds a signature, the
            // public key loads from assets eva/public.key, and MD5withRSA verification over the
            // UTF-8 payload bytes passes. Any missing piece leaves isValidPayload false.
            if (verify) {
                // 数据签名校验
                var sign: ByteArray?
                try {
                    sign = ApkSignatureReader.readSignatureBlock(apkFile, 1905336633)
                } catch (e: Exception) {
                    Log.e("Eva", "PayloadReader Sign failed.", e)
                    sign = null
                }
                isValidPayload = false
                var publicKey: PublicKey? // 公钥校验数据签名
                var inputStream: InputStream? = null
                try {
                    inputStream = context.assets.open("eva/public.key")
                    // The key asset is read in one call sized by available(). Its bytes are Base64
                    // text that decodes to an X.509-encoded RSA public key.
                    val available = ByteArray(inputStream.available())
                    inputStream.read(available)
                    publicKey = KeyFactory.getInstance("RSA")
                        .generatePublic(X509EncodedKeySpec(Base64.decode(available, Base64.DEFAULT)))
                } catch (e: Exception) {
                    publicKey = null
                } finally {
                    try {
                        inputStream?.close()
                    } catch (ignored: IOException) {
                    }
                }
                // Verification errors are swallowed, so a bad signature and a verifier exception
                // both end with the payload rejected.
                if (!TextUtils.isEmpty(payload) && sign != null && sign.size > 0 && publicKey != null) {
                    try {
                        val data = payload!!.toByteArray(charset("UTF-8"))
                        val signer = Signature.getInstance("MD5withRSA")
                        signer.initVerify(publicKey)
                        signer.update(data)
                        isValidPayload = signer.verify(sign)
                    } catch (e: Exception) {
                    }
                }
            }
            // The accepted payload must be a JSON object. A JSONException leaves ret empty, which
            // lets the asset fallbacks run.
            if (isValidPayload && payload != null) {
                try {
                    putAllJson(ret, JSONObject(payload))
                } catch (e: JSONException) {
                }
            }
        }
        // Second source: assets channel/appconfig.json, read with LenientJsonTokener and used only
        // when the signing block produced no entries.
        if (ret.isEmpty()) {
            // 从 Json 读取数据
            var inputStreamReader: InputStreamReader? = null
            try {
                val jsInputStream = context.assets.open("channel" + File.separator + "appconfig.json")
                inputStreamReader = InputStreamReader(jsInputStream, "UTF-8")
                val appConfig = JSONObject(LenientJsonTokener(inputStreamReader))
                putAllJson(ret, appConfig)
            } catch (e: Exception) {
            } finally {
                try {
                    inputStreamReader?.close()
                } catch (ignored: IOException) {
                }
            }
        }
        // Third source: assets channel/appconfig.xml in Android resources format. Every failure
        // here is swallowed, so an empty map means no source gave usable values.
        if (ret.isEmpty()) {
            // 从 XML 读取数据
            var xmlInputStream: InputStream? = null
            try {
                xmlInputStream = context.assets.open("channel" + File.separator + "appconfig.xml")
                parseResourcesXml(xmlInputStream, ret)
            } catch (e: Exception) {
            } finally {
                try {
                    xmlInputStream?.close()
                } catch (ignored: IOException) {
                }
            }
        }
        return ret
    }

    /**
     * 关闭流
     */
    @JvmStatic
    fun closeStream(stream: Closeable?) {
        // Null is ignored. Any Exception from close is logged with tag FILE and not rethrown, so
        // this never throws from close.
        if (stream != null) {
            try {
                stream.close()
            } catch (e: Exception) {
                Logger2.log(6, "FILE", e, "s c")
            }
        }
    }

    @JvmStatic
    fun <T> parseJson(jsonString: String?, cls: Class<T>): T? {
        try {
            // Null or empty text gives null without calling Gson.
            if (TextUtils.isEmpty(jsonString)) {
                return null
            }
            return GsonHolder.get().fromJson(jsonString, cls)
        } catch (syntaxError: JsonSyntaxException) {
            // When Gson rejects the text, it is parsed again as a bare JSON array wrapped as an
            // object under data, which maps only when cls has a data field that takes an array.
            // Example: [1,2] becomes {"data":[1,2]}. If that fails too, the result is null.
            val jo = JSONObject()
            try {
                val ja = JSONArray(jsonString)
                jo.put("data", ja)
                return GsonHolder.get().fromJson(jo.toString(), cls)
            } catch (ignored: Exception) {
            }
        } catch (e: Exception) {
        }
        return null
    }

    @JvmStatic
    fun <T> parseJsonLogged(jsonString: String?, cls: Class<T>): T? {
        // Same as parseJson but without the array fallback. Failures are reported through
        // AppLog.exception with tag GsonUtils, then null is returned.
        try {
            if (TextUtils.isEmpty(jsonString)) {
                return null
            }
            return GsonHolder.get().fromJson(jsonString, cls)
        } catch (e: Exception) {
            AppLog.exception("GsonUtils", e)
            return null
        }
    }

    /**
     * 统计某个文件夹下各文件及子文件夹的大小，返回总大小
     */
    @JvmStatic
    fun collectFileSizes(
        result: HashMap<String, Long>, lowerLimit: Long, upperLimit: Long,
        file: File?, depth: Int, rootDir: String?, additionalPath: String
    ): Long {
        // Returns the total bytes under file, which must be non-null. result gets one entry for
        // each plain file at this level and one for each subdirectory whose total lies within
        // lowerLimit to upperLimit inclusive. depth is how many directory levels get their own
        // entries.
        var totalSize: Long = 0
        val files = file!!.listFiles()
        if (files != null) {
            for (f in files) {
                val name = f.name
                var length: Long = 0
                if (f.isDirectory) {
                    // At depth 1 or less, a subdirectory is summed as a whole through
                    // getTotalFileSize and is not expanded into separate entries.
                    if (depth <= 1) {
                        length = if (!f.isDirectory)
                            f.length()
                        else {
                            val listFiles = f.listFiles()
                            if (listFiles != null && listFiles.size > 0) {
                                val fileList: MutableList<File> = LinkedList<File>()
                                Collections.addAll(fileList, *listFiles)
                                getTotalFileSize(0, fileList)
                            } else 0
                        }
                        if (length in lowerLimit..upperLimit) {
                            result["$rootDir$additionalPath" + File.separator + name] = length
                        }
                    } else {
                        // At greater depth, the subdirectory's entries go into a separate map and
                        // are merged only when its total is in range. An out-of-range directory
                        // drops its whole subtree from result, but its bytes still count toward
                        // the returned total.
                        val map = HashMap<String, Long>(16)
                        length = collectFileSizes(map,
                            lowerLimit,
                            upperLimit,
                            f,
                            depth - 1,
                            rootDir,
                            additionalPath + File.separator + name)
                        if (length in lowerLimit..upperLimit) {
                            // Example: rootDir $int, depth 2 and a cache directory holding one
                            // 300-byte file x, with limits 0 to 1000. The recursive call records
                            // $int/cache/x=300, and this level adds $int/cache=300; the call
                            // returns 300.
                            result["$rootDir$additionalPath" + File.separator + name] = length
                            result.putAll(map)
                        }
                    }
                    totalSize += length
                } else {
                    // Plain files are recorded whatever their size; the limits apply only to
                    // directories.
                    length = f.length()
                    totalSize += f.length()
                    result["$rootDir$additionalPath" + File.separator + name] = length
                }
                length = 0
            }
        }
        return totalSize
    }

    /**
     * 缩放Bitmap
     *
     * @param bitmap
     * @param scale
     * @param autoRecycle
     */
    @JvmStatic
    fun scaleBitmap(bitmap: Bitmap?, scale: Float, autoRecycle: Boolean): Bitmap? {
        // A null or already recycled bitmap gives null.
        if (bitmap == null || !isBitmapValid(bitmap)) {
            return null
        }
        // Each side is rounded separately. Example: 101x50 at scale 0.5 gives round(50.5)=51 and
        // round(25.0)=25, so the result is 51x25.
        val newWidth = Math.round(bitmap.width * scale)
        val newHeight = Math.round(bitmap.height * scale)
        // When rounding leaves the size unchanged, the same instance comes back and is never
        // recycled, even with autoRecycle set.
        if (newWidth == bitmap.width && newHeight == bitmap.height) {
            return bitmap
        }
        var target: Bitmap? = null
        try {
            // The source config is kept, and ARGB_8888 is used when the source reports none.
            target = Bitmap.createBitmap(newWidth, newHeight, bitmap.config ?: Bitmap.Config.ARGB_8888)
            val canvas = Canvas(target!!)
            // The canvas is scaled by the same factor, so drawing the source at the origin fills
            // the new bitmap. The filter flag smooths the scaled pixels.
            canvas.scale(scale, scale)
            val paint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
            canvas.drawBitmap(bitmap, 0f, 0f, paint)

            // 如果是自动回收原图
            if (autoRecycle) recycleBitmap(bitmap)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
        return target
    }

    @JvmStatic
    fun getPackageInfo3(): PackageInfo? {
        var pi: PackageInfo? = null
        try {
            // Package info for the running app with no flags, or null if the lookup throws.
            val pm = BaseApplication.sApplication.packageManager
            pi = pm.getPackageInfo(BaseApplication.sApplication.packageName, 0)
        } catch (e: Exception) {
        }
        return pi
    }

    @JvmStatic
    fun getAppResources(): Resources {
        return BaseApplication.sApplication.resources
    }

    @JvmStatic
    fun <T> parseJsonOrNull(jsonString: String?, cls: Class<T>): T? {
        return try {
            // A new default Gson is built on every call. Exceptions are logged with tag
            // GsonHelper; any other Throwable also becomes null, without logging.
            Gson().fromJson(jsonString, cls)
        } catch (e: Exception) {
            Logger2.error("GsonHelper", e.toString())
            null
        } catch (throwable: Throwable) {
            null
        }
    }

    @JvmStatic
    fun getPrefs(name: String): SharedPreferences {
        // Always uses the application context in MODE_PRIVATE, so the file is shared by every
        // caller that passes the same name.
        return BaseApplication.sApplication.applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    /**
     * 将对象转换为json
     */
    @JvmStatic
    fun toJsonString(value: Any?): String {
        return try {
            // Strings are returned as they are, not quoted, so toJsonString("a") gives a rather
            // than "a". HTML escaping is off, so characters such as < and & stay literal. Any
            // failure gives an empty string.
            if (value is String) {
                value
            } else {
                val builder = GsonBuilder()
                builder.disableHtmlEscaping()
                builder.create().toJson(value)
            }
        } catch (e: Exception) {
            Logger2.error("GsonHelper", e.toString())
            ""
        }
    }

    /**
     * 根据MessageV2的payload解析出具体的消息类型
     *
     * @param type    MessageV2的type字段
     * @param payload 消息内容
     * @return payload对应的object
     */
    @JvmStatic
    fun parseMessagePayload(type: Int, payload: ByteString?): Any? {
        // Decodes the protobuf bytes according to the MessageType code. Readed, unknown codes and
        // InvalidProtocolBufferException all give null; other exceptions propagate.
        try {
            when (type) {

                //普通消息
                MessageType.Normal.type -> {
                    val normalMsg = MessageV2.NormalMessage.parseFrom(payload)
                    val payLoad = BasePayLoad()
                    // The inner payload bytes are decoded as UTF-8 text, which is what
                    // String(ByteArray) uses in Kotlin. They are kept in BasePayLoad for the
                    // transform methods to read later.
                    payLoad._sdk_payload = String(normalMsg.payload.toByteArray())
                    if (IMLog.enabled) {
                        IMLog.logDebug("/// transFromNormalMessagePayload() called _sdk_payload = ${payLoad._sdk_payload}")
                    }
                    return NormalMessage(
                        normalMsg.sendID,
                        normalMsg.receiveID,
                        normalMsg.sessionID,
                        normalMsg.type,
                        normalMsg.sessionType,
                        payLoad
                    )
                }
                //已读消息
                MessageType.Readed.type -> {
                }
                //关系消息
                MessageType.Relation.type -> {
                    val relationMsg = MessageV2.RelationMessage.parseFrom(payload)
                    val payLoad = BasePayLoad()
                    payLoad._sdk_payload = String(relationMsg.payload.toByteArray())
                    if (IMLog.enabled) {
                        IMLog.logDebug("/// transFromRelationMessagePayload() called _sdk_payload = ${payLoad._sdk_payload}")
                    }
                    return RelationMessage(
                        relationMsg.groupID,
                        relationMsg.operationID,
                        relationMsg.type,
                        payLoad
                    )
                }
                //回复
                MessageType.Reply.type -> {
                    // Reply messages carry no inner payload, only ids, the result code and the
                    // reason text.
                    val replyMsg = MessageV2.ReplyMessage.parseFrom(payload)
                    return ReplyMessage(
                        replyMsg.messageID,
                        replyMsg.code,
                        replyMsg.reason,
                        replyMsg.packageID,
                        replyMsg.sessionID,
                        replyMsg.preMessageID
                    )
                }
                //通知消息
                MessageType.Notify.type -> {
                    val notifyMsg = MessageV2.NotifyMessage.parseFrom(payload)
                    val infoMap = notifyMsg.infoMap
                    // The keyed session info is copied into a LinkedHashMap, which keeps the order
                    // in which the protobuf map iterates its entries.
                    var mapInfoTrans: LinkedHashMap<String, SessionInfoMessage>? = null
                    if (infoMap != null) {
                        mapInfoTrans = LinkedHashMap(infoMap.size)
                        if (IMLog.enabled) {
                            IMLog.logDebug("transFromNotifyMessagePayload called size = ${infoMap.size}")
                        }
                        if (!infoMap.isEmpty()) {
                            for ((key, sessionInfo) in infoMap) {
                                val msg = sessionInfo.getMessage()
                                if (IMLog.enabled) {
                                    IMLog.logDebug("transFromNotifyMessagePayload msg.type=${msg.type} , messageId=${msg.messageID}")
                                }
                                // Each session's message is decoded through a recursive call on
                                // its own type, so a nested normal message becomes a
                                // NormalMessage. A nested payload that fails to decode becomes a
                                // null payload, while the Message itself is still built.
                                val sdkMessage = Message(msg.createdAt, msg.expiredAt, msg.messageID, msg.type, parseMessagePayload(msg.type, msg.payload), msg.packageID, msg.maxReadedID, msg.cookie.toByteArray())
                                val sessionInfoMessage = SessionInfoMessage(key, sessionInfo.unReadCount, sdkMessage)
                                sessionInfoMessage.setCount(sessionInfo.count)
                                mapInfoTrans[key] = sessionInfoMessage
                            }
                        }
                        if (IMLog.enabled) {
                            IMLog.logDebug("transFromNotifyMessagePayload called mapInfoTrans.size = ${mapInfoTrans.size}")
                        }

                    }
                    // The list form of session info is converted the same way, but it sets the
                    // pinned flag where the map form sets the count.
                    val sessionInfoList = notifyMsg.listList
                    val sdkSessionInfo: MutableList<SessionInfoMessage?> = LinkedList()
                    if (sessionInfoList != null) {
                        for (i in sessionInfoList.indices) {
                            val info = sessionInfoList[i]
                            val msg = info.message
                            val sdkMsg = Message(
                                msg.createdAt,
                                msg.expiredAt,
                                msg.messageID,
                                msg.type,
                                parseMessagePayload(msg.type, msg.payload),
                                msg.packageID,
                                msg.maxReadedID,
                                msg.cookie.toByteArray()
                            )
                            val sessionInfo = SessionInfoMessage(
                                info.getUID(),
                                info.getUnReadCount(),
                                sdkMsg
                            )
                            sessionInfo.setIsPinned(info.getIsPinned())
                            sdkSessionInfo.add(sessionInfo)
                            if (IMLog.enabled) {
                                IMLog.logDebug("new transFromNotifyMessagePayload sdkMsg.type=${msg.type} , messageId=${msg.messageID}")
                            }
                        }
                        if (IMLog.enabled) {
                            IMLog.logDebug("new transFromNotifyMessagePayload called sdkSessionInfo.size = ${sdkSessionInfo.size}")
                        }
                    }
                    // Both forms are returned together, along with hasMore and totalUnReadCount
                    // from the protobuf.
                    return NotifyMessageList(mapInfoTrans, sdkSessionInfo, notifyMsg.hasMore, notifyMsg.totalUnReadCount)
                }
                //未读消息
                MessageType.UnRead.type -> {
                    val unReadMessage = MessageV2.UnReadMessage.parseFrom(payload)
                    val listMsg = unReadMessage.listList
                    val unReadMessage1: MutableList<Message?> = LinkedList()
                    // Each unread message is decoded through the same recursion, and the protobuf
                    // order is kept.
                    for (i in listMsg.indices) {
                        val msg = listMsg[i]
                        unReadMessage1.add(
                            Message(
                                msg.createdAt,
                                msg.expiredAt,
                                msg.messageID,
                                msg.type,
                                parseMessagePayload(msg.type, msg.payload),
                                msg.packageID,
                                msg.maxReadedID,
                                msg.cookie.toByteArray()
                            )
                        )
                    }
                    if (IMLog.enabled) {
                        IMLog.logDebug("transFromUnReadMessagePayload called unReadList.size = ${unReadMessage1.size}")
                    }
                    return UnreadMessageList(unReadMessage.hasMore, unReadMessage.unReadCount, unReadMessage1)
                }

                //事件消息
                MessageType.Event.type -> {
                    // Event messages keep their inner payload as text, like normal messages,
                    // together with their own message id and session type.
                    val eventMsg = MessageV2.EventMessage.parseFrom(payload)
                    val payLoad = BasePayLoad()
                    payLoad._sdk_payload = String(eventMsg.payload.toByteArray())
                    return EventMessage(
                        eventMsg.sendID,
                        eventMsg.receiveID,
                        eventMsg.messageID,
                        eventMsg.type,
                        eventMsg.sessionType,
                        payLoad
                    )
                }

                //信令消息
                MessageType.Signal.type -> {
                    // Signal messages keep the signal id and the previous and maximum message ids
                    // alongside the text payload.
                    val signalMessage = MessageV2.SignalMessage.parseFrom(payload)
                    val payLoad = BasePayLoad()
                    payLoad._sdk_payload = String(signalMessage.payload.toByteArray())
                    return SignalMessage(
                        signalMessage.sendID,
                        signalMessage.receiveID,
                        signalMessage.signalID,
                        signalMessage.preMessageID,
                        signalMessage.maxMessageID,
                        signalMessage.sessionType,
                        payLoad
                    )
                }
                else -> {
                }
            }
        } catch (e: InvalidProtocolBufferException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 事件消息
     */
    @JvmStatic
    fun transformEventMessage(receivedMessage: Message?): NotifyMessage? {
        // A null message is logged as a warning when IM logging is on, and null is returned.
        if (receivedMessage == null) {
            if (IMLog.enabled) IMLog.logWarning("receivedMessage -> transformEventMessage fail.invalid params:message is null.")
            return null
        }
        // The payload must be an EventMessage. Any other type throws ClassCastException, and a
        // null payload fails at the !! on the next line.
        val eventMsg = receivedMessage.payload as EventMessage?
        val payload = eventMsg!!.payload
        val msgType = eventMsg.type
        val sessionType = eventMsg.sessionType
        // The event body holds the raw payload text; extraLog reports its length in characters.
        val normalMsgBody: MsgBody = EventMsgBody()
        normalMsgBody.payload = payload._sdk_payload
        val extraLog: String = ", payloadBytes = " + payload._sdk_payload.length
        if (IMLog.enabled)
            IMLog.logDebug("receivedMessage type=>EventMessage,msgType = $msgType sessionType = $sessionType imMsgId = ${receivedMessage.messageId} eventMessageId =${eventMsg.messageId}$extraLog")
        val notifyMsg = NotifyMessage(
            receivedMessage.messageId, //im 消息id
            eventMsg.sendId,//发送者id
            eventMsg.receiveId,//接收者id
            receivedMessage.packageId,
            normalMsgBody, receivedMessage.type, //消息类型
            receivedMessage.createdAt, receivedMessage.expiredAt, receivedMessage.cookies
        )
        // Two ids are kept apart: the NotifyMessage id is the outer IM message id, and
        // eventOuterMessageId is the event's own id.
        notifyMsg.eventOuterMessageId = eventMsg.messageId //事件消息唯一id
        notifyMsg.eventMessageType = msgType //具体事件类型
        notifyMsg.sessionType = sessionType
        return notifyMsg
    }

    /**
     * 转换普通消息
     */
    @JvmStatic
    fun transformNormalMessage(receivedMessage: Message?): NotifyMessage? {
        if (receivedMessage == null) {
            if (IMLog.enabled) IMLog.logWarning("receivedMessage -> transformNormalMessage fail.invalid params:message is null.")
            return null
        }
        var normalMsgType: Int
        val normalMsg = receivedMessage.payload as NormalMessage?
        val payLoad = normalMsg!!.Payload ?: return null
        normalMsgType = normalMsg.type
        val sessionType = normalMsg.sessionType
        if (IMLog.enabled)
            IMLog.logWarning("transformNormalMessage normalMsgType=$normalMsgType, payLoad.jsonString=${payLoad._sdk_payload}")
        var normalMsgBody: MsgBody? = null
        // Type codes 0 to 9 choose the body class. Any other code leaves the body null, but the
        // NotifyMessage is still built and the raw code is still stored in normalMessageType.
        when (normalMsgType) {
            0 -> normalMsgBody = TextMsgBody()
            1 -> normalMsgBody = PictureMsgBody()
            2 -> normalMsgBody = AudioMsgBody()
            3 -> normalMsgBody = VideoMsgBody()
            4 -> normalMsgBody = EmoticonMsgBody()
            5 -> normalMsgBody = CardMsgBody()
            6 -> normalMsgBody = NoticeMsgBody()
            7 -> normalMsgBody = CommandMsgBody()
            8 -> normalMsgBody = FileMsgBody()
            9 -> normalMsgBody = SpecialImageMsgBody()
        }
        normalMsgBody?.payload = payLoad._sdk_payload
        val notifyMsg = NotifyMessage(
            receivedMessage.messageId, //im 消息id
            normalMsg.sendId,//发送者id
            normalMsg.receiveId,//接收者id
            receivedMessage.packageId,
            normalMsgBody, receivedMessage.type, //消息类型
            receivedMessage.createdAt, receivedMessage.expiredAt, receivedMessage.cookies
        )
        notifyMsg.normalMessageType = normalMsgType //具体消息类型
        // Of the four transforms here, only this one assigns sessionId, and getConversationName
        // uses that value when it is non-empty.
        notifyMsg.sessionId = normalMsg.sessionId
        notifyMsg.sessionType = sessionType
        return notifyMsg
    }

    /**
     * 转换关系消息
     */
    @JvmStatic
    fun transformRelationMessage(receivedMessage: Message?): NotifyMessage? {
        if (receivedMessage == null) {
            if (IMLog.enabled) IMLog.logWarning("receivedMessage -> transformRelationMessage fail.invalid params:message is null.")
            return null
        }
        val relationMessage = receivedMessage.payload as RelationMessage?
        val payload = relationMessage!!.payload
        // The payload must be a RelationMessage, or the cast throws.
        val relationMsgType = relationMessage.relationType

        val normalMsgBody: MsgBody = RelationMsgBody()
        normalMsgBody.payload = payload._sdk_payload
        val extraLog: String = ", payloadBytes = " + payload._sdk_payload.length
        if (IMLog.enabled)
            IMLog.logDebug("receivedMessage type=>RelationMessage,relationType = $relationMsgType imMsgId = ${receivedMessage.messageId} operationId = ${relationMessage.operationId} groupId =${relationMessage.groupId}$extraLog")
        // Relation messages are built with null sender and receiver; groupId and groupOperationId
        // set below identify them.
        val notifyMsg = NotifyMessage(
            receivedMessage.messageId, //im 消息id
            null,//发送者id
            null,//接收者id
            receivedMessage.packageId,
            normalMsgBody,
            receivedMessage.type, //消息类型
            receivedMessage.createdAt, receivedMessage.expiredAt, receivedMessage.cookies
        )
        notifyMsg.relationType = relationMsgType
        notifyMsg.groupId = relationMessage.groupId //groupID
        notifyMsg.groupOperationId = relationMessage.operationId //operationID
        return notifyMsg
    }

    /**
     * 转换信令消息
     */
    @JvmStatic
    fun transformSignalMessage(receivedMessage: Message?): NotifyMessage? {
        if (receivedMessage == null) {
            if (IMLog.enabled) IMLog.logWarning("receivedMessage -> transformSignalMessage fail.invalid params:message is null.")
            return null
        }
        // The payload must be a SignalMessage, or the cast throws.
        val signalMessage = receivedMessage.payload as SignalMessage?
        val payload = signalMessage!!.payload
        val normalMsgBody: MsgBody = SignalMsgBody()
        normalMsgBody.payload = payload._sdk_payload
        val extraLog: String = ", payloadBytes = " + payload._sdk_payload.length
        if (IMLog.enabled)
            IMLog.logDebug("receivedMessage type=>SignalMessage， " +
                    "imMsgId = ${receivedMessage.messageId}， preMessageId = ${signalMessage.preMessageId}， " +
                    "maxMessageId =${signalMessage.maxMessageId}， sessionType =${signalMessage.sessionType} " +
                    "，extraLog =$extraLog")
        // Sender and receiver are left null in the constructor and assigned afterwards from the
        // signal's own ids.
        val notifyMsg = NotifyMessage(
            receivedMessage.messageId, //im 消息id
            null,//发送者id
            null,//接收者id
            receivedMessage.packageId,
            normalMsgBody,
            receivedMessage.type, //消息类型
            receivedMessage.createdAt, receivedMessage.expiredAt, receivedMessage.cookies
        )
        notifyMsg.senderId = signalMessage.sendId //sendId
        notifyMsg.receiverId = signalMessage.receiveId //receiveId
        notifyMsg.signalId = signalMessage.signalId //signalId
        notifyMsg.preMessageId = signalMessage.preMessageId //preMessageId
        notifyMsg.maxMessageId = signalMessage.maxMessageId //maxMessageId
        notifyMsg.sessionType = signalMessage.sessionType
        return notifyMsg
    }

    /**
     *  判断是否安装了该包名的应用
     */
    @JvmStatic
    fun isPackageInstalled(packageName: String?): Boolean {
        var pInfo: PackageInfo? = null
        try {
            val pm = BaseApplication.sApplication.packageManager
            // packageName must be non-null: the !! throws NullPointerException, which is not
            // caught. Only NameNotFoundException turns into false.
            pInfo = pm.getPackageInfo(packageName!!, 0)
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return pInfo != null
    }

    /**
     * 上报发送失败的消息
     */
    @JvmStatic
    suspend fun reportFailedMessage(
        messageRepository: IMMessageRepository,
        message: IIMMessageBean?,
        reason: String
    ) {
        // The message is written back to the repository first in every case, null included.
        messageRepository.updateMessage(message, false)
        if (message != null) {
            // Reporting happens only for a failed text message with a non-blank reason: a
            // send-fail export, a status upload with code 1L, an error log line with the message
            // id, receiver and reason, and a log upload.
            if (message.sendState == IMMessageSendStateEnum.Failed.type && message.messageType == IMNormalMessageTypeEnum.Text.type) {
                if (!reason.isBlank()) {
                    IMHelper.getStatistics()
                        .onLetterSendFailExport(message.messageId, message.receivedId, reason)
                    val messageId = message.messageId
                    val receivedId = message.receivedId
                    IMHelper.getStatistics()
                        .uploadMsgSendStatus(
                            1L,
                            messageId,
                            receivedId,
                            reason
                        )
                    AppLog.e(
                        "IMModular",
                        "消息id: $messageId, 接收者：$receivedId, 失败原因：$reason"
                    )
                    IMHelper.getStatistics().printAndUploadLog("消息发送失败")
                }
            }
        }
    }

    @JvmStatic
    fun matchTopicHandler(mqttTopic: String?): CompositeMessageHandler {
        // The registry is shared. An exact topic entry in handlers wins before any pattern is
        // tried.
        val registry = MessageHandlerRegistry.instance
        val topic = mqttTopic ?: ""
        var handler = registry.handlers[topic]
        if (handler == null) {
            // A null topic becomes an empty string and skips the patterns, so it always falls
            // through to the default router.
            if (topic.length > 0) {
                // 按正则匹配 topic，命中后缓存
                for (entry in registry.patternHandlers.entries) {
                    // find() lets a pattern match any part of the topic. The first matching entry
                    // in patternHandlers' iteration order wins, and it is cached under the exact
                    // topic so later calls take the direct lookup.
                    if (entry.value.first.matcher(topic).find()) {
                        handler = entry.value.second
                        registry.handlers[topic] = entry.value.second
                        AppLog.i("IMModular", "matcher find ==> topic: " + topic + ", pattern: " + entry.value.first)
                        return handler
                    }
                }
            }
            // Unmatched topics are cached with the default router too, so a pattern added to the
            // registry later does not apply to topics already resolved.
            handler = MessageEventRouter.INSTANCE
            registry.handlers[topic] = handler
            AppLog.i("IMModular", "matcher failed use default ==> topic: $topic")
        }
        return handler
    }

    /**
     * Both flags default to false for Kotlin callers; the call is passed on to insertMessage
     * unchanged.
     */
    @JvmStatic
    suspend fun insertMessageWithDefaults(
        messageRepository: IMMessageRepository,
        message: IIMMessageBean,
        ignoreGlobalUnread: Boolean = false,
        ignoreExists: Boolean = false
    ) = messageRepository.insertMessage(message, ignoreGlobalUnread, ignoreExists)

    /**
     * 写文件
     *
     * @param file
     * @param content
     * @param append
     * @return
     */
    @JvmStatic
    fun writeFileText(file: File, content: String?, append: Boolean): Boolean {
        // Makes sure the parent directory exists. A parent path that exists as a plain file is
        // deleted and replaced by a directory, and a missing parent is created. The mkdirs result
        // is not checked; a write into a missing directory then fails and returns false.
        val folder = file.parent
        if (folder != null && !TextUtils.isEmpty(folder)) {
            val folderFile = File(folder)
            if ((!folderFile.exists() || !folderFile.isDirectory) && (!folderFile.exists() || folderFile.delete())) {
                folderFile.mkdirs()
            }
        }
        var fos: FileOutputStream? = null
        try {
            // append false truncates an existing file. A null content throws inside the try and is
            // logged as a failure, giving false.
            fos = FileOutputStream(file, append)
            fos.write(content!!.toByteArray(charset("UTF-8")))
            return true
        } catch (e: Exception) {
            Logger2.log(6, "FILE", e, "w-f")
        } finally {
            closeStream(fos)
        }
        return false
    }

    @JvmStatic
    fun decodeScaledBitmap(
        imagePath: String,
        width: Int,
        height: Int,
        scale: Int
    ): Bitmap? {
        // The first pass decodes bounds only, which fills outWidth and outHeight without
        // allocating pixels.
        val opt = BitmapFactory.Options()
        opt.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imagePath, opt)
        // A positive scale is used directly as the sample size. Otherwise width is passed as the
        // per-side limit and height as calculateInSampleSize's pixel-count limit.
        if (scale > 0) {
            opt.inSampleSize = scale
        } else {
            opt.inSampleSize = calculateInSampleSize(opt, width, height)
        }
        opt.inJustDecodeBounds = false
        opt.inPurgeable = true
        opt.inInputShareable = true
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888
        var bitmap: Bitmap?
        try {
            bitmap = BitmapFactory.decodeFile(imagePath, opt)
        } catch (e: Exception) {
            return null
        }
        // Orientation defaults to 1, meaning no transform, when EXIF cannot be read.
        var orientation = 1
        try {
            val exif = ExifInterface(imagePath)
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val imageMatrix = Matrix()
        // EXIF orientation codes become matrix steps: 2 mirrors horizontally, 3 rotates 180, 4
        // mirrors vertically, 5 mirrors then rotates 270, 6 rotates 90, 7 mirrors then rotates 90,
        // and 8 rotates 270.
        when (orientation) {
            2 -> imageMatrix.postScale(-1F, 1F)
            3 -> imageMatrix.postRotate(180f)
            4 -> imageMatrix.postScale(1F, -1F)
            5 -> {
                imageMatrix.postScale(-1F, 1F)
                imageMatrix.postRotate(270F)
            }
            6 -> imageMatrix.postRotate(90f)
            7 -> {
                imageMatrix.postScale(-1F, 1F)
                imageMatrix.postRotate(90f)
            }
            8 -> imageMatrix.postRotate(270F)
        }
        // A new bitmap is made only when the matrix is not identity. createBitmap may return the
        // source itself, which is why the recycle is guarded by the comparison.
        if (!imageMatrix.isIdentity) {
            val source = bitmap!!
            val transformed = Bitmap.createBitmap(source, 0, 0, source.width, source.height, imageMatrix, true)
            if (transformed != source) source.recycle()
            bitmap = transformed
        }
        return bitmap
    }

    @JvmStatic
    fun decodeStreamScaled(
        inputStream: InputStream,
        maxDim: Int,
        maxLen: Int
    ): Bitmap? {
        // inScaled false keeps the pixel size independent of screen density.
        val options = BitmapFactory.Options()
        options.inScaled = false
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        options.inJustDecodeBounds = true
        val rect = Rect()
        // The bounds pass reads through the stream, so reset must rewind it to the start for the
        // second decode. A failed reset is only logged, and the second decode then reads from
        // wherever the stream stands.
        BitmapFactory.decodeStream(inputStream, rect, options)
        try {
            inputStream.reset()
        } catch (e: IOException) {
            Debug.w(e)
        }
        // maxDim is passed as -1, so only the pixel budget maxDim times maxLen limits the size.
        // Example: a 4000x3000 image with a 1000x1000 budget gets ceil(sqrt(12)) = 4, which is
        // already a power of two, so the sample size is 4.
        options.inSampleSize = calculateInSampleSize(options, -1, maxDim * maxLen)
        Debug.i("BitmapUtil", "options.inSampleSize = " + options.inSampleSize, null)
        options.inJustDecodeBounds = false
        options.inPurgeable = true
        var bitmap: Bitmap? = null
        try {
            // An OutOfMemoryError is logged and null is returned.
            bitmap = BitmapFactory.decodeStream(inputStream, rect, options)
        } catch (e: OutOfMemoryError) {
            Debug.w(e)
        }
        return bitmap
    }

    /**
     * 使用内存映射读取String
     *
     * @param file
     * @return
     */
    @JvmStatic
    fun readMappedString(file: File?): String? {
        var fc: FileChannel? = null
        var raf: RandomAccessFile? = null
        try {
            // rw mode creates the file if missing, and the READ_WRITE map below extends it to 4096
            // bytes.
            raf = RandomAccessFile(file, "rw")
            fc = raf.channel
            if (fc == null) {
                return ""
            }
            // A fixed 4 KB window is read whatever the file's size, so this pairs with writers
            // that used maxSize 4096.
            val size = 4 * 1024
            val mbb = fc.map(FileChannel.MapMode.READ_WRITE, 0L, size.toLong())
            val buff = ByteArray(4)
            mbb.position(0)
            mbb[buff]
            val wrap = ByteBuffer.allocate(buff.size)
            wrap.put(buff, 0, buff.size)
            wrap.flip()
            // The header is decoded as a big-endian int, the same order writeMappedBytes and
            // appendMappedBytes use.
            val capacity = wrap.int
            // A header of zero, a negative header or one above 4096 gives an empty string.
            // Example: a header of 5 reads bytes 4 to 8.
            if (capacity <= 0 || capacity > size) {
                Logger2.w("FCU", "len is not illegal len =" + capacity + " vs mszie=" + size)
                return ""
            }
            val fdata = ByteArray(capacity)
            mbb.position(4)
            mbb[fdata]
            return String(fdata, StandardCharsets.UTF_8)
        } catch (exception: FileNotFoundException) {
            // Every failure returns an empty string, not null, so callers see the same value for
            // an empty file and for an error.
            Logger2.log(6, "FCU", exception, "open file failure!")
            return ""
        } catch (e: Exception) {
            Logger2.log(6, "FCU", e, "mmap file failure!")
            return ""
        } finally {
            closeAll(fc, raf)
        }
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        // Result codes: -3 no active network, -1 not connected, -5 connected through an access
        // point whose extraInfo contains wap after index 0, 1 connected, -4 an exception. Only 1
        // and -5 count as available.
        var res = -1
        try {
            connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            activeNetworkInfo = connectivityManager!!.activeNetworkInfo
            if (activeNetworkInfo == null) { //没有网络连接
                res = -3
            } else if (!activeNetworkInfo!!.isConnected) {
                res = -1
            } else if (!TextUtils.isEmpty(activeNetworkInfo!!.extraInfo) && activeNetworkInfo!!.extraInfo
                    .lowercase(Locale.getDefault()).indexOf("wap") > 0
            ) { //wap 接入点
                res = -5
            } else {
                res = 1
            }
        } catch (e: Exception) {
            e.printStackTrace()
            res = -4
        }
        return res == 1 || res == -5
    }

    /**
     * 使用内存映射快速写数据
     *
     * @param file 要写入的文件
     * @param data 要写入的数据
     * @param maxSize 设置的内存文件最大长度,超过这个长度的数据写不进去
     */
    @JvmStatic
    fun writeMappedBytes(file: File?, data: ByteArray?, maxSize: Int) {
        // Writes from offset 0: the header gets data.size and the bytes follow it, so data must
        // fit in maxSize - 4 bytes. Example: 10 bytes with maxSize 64 give the header 00 00 00 0A and
        // data at offsets 4 to 13. Bytes after the data keep their old values.
        if (file == null || maxSize <= 0 || data == null || data.size == 0) {
            // A null file, null or empty data, or a non-positive maxSize only logs a warning and
            // writes nothing.
            Logger2.w("FCU", "input param is error path:$file, data=$data, mszie=$maxSize")
            return
        }
        var fc: FileChannel? = null
        var raf: RandomAccessFile? = null
        try {
            raf = RandomAccessFile(file, "rw")
            fc = raf.channel
            if (fc == null) {
                return
            }
            // The file is mapped before the size check, so it already grows to maxSize even when
            // the data is then rejected.
            val mbb = fc.map(FileChannel.MapMode.READ_WRITE, 0L, maxSize.toLong())
            if (data.size + 4 > maxSize) {
                Logger2.w("FCU", "len is not illegal len =" + data.size + " vs mszie=" + maxSize)
                return
            }
            mbb.position(0)
            val byteBuffer = ByteBuffer.allocate(4)
            // ByteBuffer writes big-endian by default, the order readLength reads back.
            byteBuffer.putInt(data.size)
            mbb.put(byteBuffer.array())
            mbb.position(4)
            mbb.put(data)
        } catch (exception: FileNotFoundException) {
            Logger2.log(6, "FCU", exception, "open file failure!")
        } catch (e: IOException) {
            Logger2.log(6, "FCU", e, "mmap file failure!")
        } finally {
            closeAll(fc, raf)
        }
    }

    @JvmStatic
    fun closeAll(vararg objs: Closeable?) {
        // Closes each argument in order. An IOException is logged and the remaining ones are still
        // closed; other exception types propagate.
        if (objs.size != 0) {
            for (o in objs) {
                if (o != null) {
                    try {
                        o.close()
                    } catch (e: IOException) {
                        Logger2.log(6, "FCU", e, "")
                    }
                }
            }
        }
    }

    @JvmStatic
    fun calculateInSampleSize(
        option: BitmapFactory.Options,
        maxDim: Int,
        maxLength: Int
    ): Int {
        // Needs outWidth and outHeight from a bounds decode, and -1 turns off either limit. The
        // length factor is ceil(sqrt(area / maxLength)). The dimension factor is the smaller of
        // floor(side / maxDim) over both sides, or 128 when turned off.
        val w = option.outWidth.toDouble()
        val h = option.outHeight.toDouble()
        val zoom_by_length = if (maxLength == -1) 1 else Math.ceil(Math.sqrt(w * h / maxLength)).toInt()
        val zoom_by_demension = if (maxDim == -1) 128 else Math.min(Math.floor(w / maxDim), Math.floor(h / maxDim)).toInt()
        var scale: Int
        // The larger factor wins, with turned-off limits ignored, and both off gives 1. Example:
        // 4000x3000 with maxDim 1000 and no length limit gives min(4,3)=3, which is at least 1, so
        // scale is 3.
        if (zoom_by_demension >= zoom_by_length) {
            if (maxLength == -1 && maxDim == -1) scale = 1 else if (maxDim == -1) scale = zoom_by_length else scale =
                zoom_by_demension
        } else {
            scale = zoom_by_length
        }
        // Up to 8 the factor rounds up to a power of two, so 3 becomes 4 and 5 becomes 8, while 0
        // or less becomes 1. Above 8 it rounds up to a multiple of 8, so 13 becomes 16 and 17
        // becomes 24.
        if (scale <= 8) {
            var i = 1
            while (i < scale) i = i shl 1
            scale = i
        } else {
            scale = (scale + 7) / 8 * 8
        }
        return scale
    }

    /**
     * 解析 resources 格式的 XML [InputStream]
     * 支持 "bool", "color", "dimen", "fraction", "integer", "string", "string-array", "array", "integer-array" 类型
     * "string-array" 与 "array" 均以 "array/" 为键前缀保存
     *
     * @param inputStream 需在外部关闭
     */
    @Throws(IOException::class, XmlPullParserException::class, IllegalArgumentException::class)
    @JvmStatic
    fun parseResourcesXml(inputStream: InputStream?, ret: MutableMap<String, Any>) {
        // Skips to the first start tag. A document without one, or with a root other than
        // resources, adds nothing.
        val xmlPullParserFactory = XmlPullParserFactory.newInstance()
        val parser: XmlPullParser = xmlPullParserFactory.newPullParser()
        parser.setInput(inputStream, "utf-8")
        var type: Int
        while ((parser.next().also { type = it }) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
        }
        if (type != XmlPullParser.START_TAG) {
            return
        }
        if ("resources" == parser.name) {
            val rootDepth: Int = parser.depth
            // Walks events until the end tag at the root's depth, handling only start tags.
            while (((parser.next().also { type = it }) != XmlPullParser.END_TAG || parser.depth > rootDepth) && type != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.START_TAG) {
                    continue
                }
                try {
                    val tagName = parser.name
                    // Keys have the form tag/name. Example: a bool named debug holding true is
                    // stored as bool/debug=true.
                    val nameValue = parser.getAttributeValue(null, "name")
                    val key = "$tagName/$nameValue"
                    val value: Any
                    when {
                        "channel_id" == nameValue -> {
                            val tValue = parser.nextText()
                            if (TextUtils.isEmpty(tValue)) {
                                continue
                            }
                            value = tValue.trim { it <= ' ' }
                            ret["channel"] = value
                        }
                        "bool" == tagName -> {
                            // Only the text true, in any case, gives true; any other text gives
                            // false.
                            value = parser.nextText().toBoolean()
                        }
                        "integer" == tagName -> {
                            // Text that is not a number throws here; the catch below logs it and
                            // skips the element.
                            value = parser.nextText().toInt()
                        }
                        "array" == tagName || "string-array" == tagName -> {
                            // Item texts are collected until the end tag of this array. Both tag
                            // kinds are stored as an Array<String?> under array/name, and continue
                            // bypasses the common store at the end.
                            val curDepth: Int = parser.depth
                            val list = ArrayList<String?>()
                            while (((parser.next().also { type = it }) != XmlPullParser.END_TAG || parser.depth > curDepth) && type != XmlPullParser.END_DOCUMENT) {
                                if (type == XmlPullParser.START_TAG && "item" == parser.name) {
                                    list.add(parser.nextText())
                                }
                            }
                            ret["array/$nameValue"] = list.toTypedArray()
                            continue
                        }
                        "fraction" == tagName || "dimen" == tagName -> {
                            val tValue = parser.nextText() ?: continue
                            // A null result from DimensionParser or a missing data value skips the
                            // element.
                            val data = DimensionParser.parseDimension(tagName, tValue, true)?.data ?: continue
                            value = data
                        }
                        "color" == tagName -> {
                            val tValue = parser.nextText() ?: continue
                            // Color.parseColor takes forms such as #RRGGBB or #AARRGGBB. Invalid
                            // text throws IllegalArgumentException, which is logged and skipped.
                            value = Color.parseColor(tValue)
                        }
                        "string" == tagName -> {
                            value = parser.nextText()
                        }
                        "integer-array" == tagName -> {
                            value = parseIntArray(parser)
                        }
                        else -> continue
                    }
                    ret[key] = value
                } catch (e: Exception) {
                    Log.e("Eva", "ResourcesParser failed.", e)
                }
            }
        }
    }

    @Throws(XmlPullParserException::class, IOException::class, NumberFormatException::class)
    @JvmStatic
    fun parseIntArray(parser: XmlPullParser): IntArray {
        val ret = ArrayList<Int>()
        var type: Int
        // Expects the parser on the integer-array start tag and reads up to its matching end tag.
        val rootDepth: Int = parser.depth
        while (((parser.next().also { type = it }) != XmlPullParser.END_TAG || parser.depth > rootDepth) && type != XmlPullParser.END_DOCUMENT) {
            if (type != XmlPullParser.START_TAG) {
                continue
            }
            if ("item" == parser.name) {
                try {
                    // Items that are not numbers are dropped without notice. Example: items 1, x
                    // and 3 give [1, 3].
                    ret.add(parser.nextText().toInt())
                } catch (e: NumberFormatException) {
                }
            }
        }
        val ints = IntArray(ret.size)
        for (i in ints.indices) {
            ints[i] = ret[i]
        }
        return ints
    }

    val availableStorageSize: Long
        /**
         * 获取外部存储可用空间
         * 返回KB
         */
        get() {
            // The result is in KB. -1 means external storage is not mounted or the StatFs query
            // failed.
            if (!ExternalStorage.isMounted()) {
                return -1
            }
            var availableSize: Long = -1
            try {
                val path = Environment.getExternalStorageDirectory()
                val stat = StatFs(path.path)
                val blockSize = stat.blockSize.toLong()
                val totalBlocks = stat.blockCount.toLong()
                val availableBlocks = stat.availableBlocks.toLong()
                // Values are widened to Long before multiplying. Example: 1,000,000 free blocks of
                // 4096 bytes give 4,096,000,000 / 1024 = 4,000,000 KB.
                availableSize = availableBlocks * blockSize / 1024
                Debug.d(
                    Debug.TAG,
                    "blocks size:" + blockSize + ",blocks count:" + totalBlocks
                            + ",total size:" + blockSize * totalBlocks / 1024 + "KB", null
                )
                Debug.d(
                    Debug.TAG,
                    "available blocks count:" + availableBlocks + ",free space:"
                            + availableBlocks * blockSize / 1024 + "KB", null
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return availableSize
        }

    /**
     * 获取图片的宽高（只解码边界）
     *
     * @param imagePath 图片地址
     * @return new int[] 2 数组，以一维度标识 宽，高   如果是 -1 则表示错误
     */
    @JvmStatic
    fun getImageSize(imagePath: String?): IntArray {
        // Both entries start at -1, so a null path returns [-1, -1].
        val res = IntArray(2)
        Arrays.fill(res, -1)
        if (imagePath == null) {
            return res
        }
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // Bounds only are decoded, so no pixels are allocated. BitmapFactory sets outWidth and
        // outHeight to -1 when it cannot decode the file.
        BitmapFactory.decodeFile(imagePath, options)
        res[0] = options.outWidth
        res[1] = options.outHeight
        return res
    }

    @JvmStatic
    fun getColor2(id: Int): Int {
        // Uses the theme-less Resources.getColor, resolved against the application resources.
        return getAppResources().getColor(id)
    }

    /**
     * 将文件使用内存映射直接读出固定长度int
     *
     * @param file
     * @param maxSize
     * @return
     */
    @JvmStatic
    fun readMappedLength(file: File?, maxSize: Int): Int {
        // Returns the stored header, or -1 when maxSize is 0 or below or anything fails. Like the
        // other mapped helpers, it creates the file and extends it to maxSize.
        if (maxSize <= 0) {
            Logger2.w("FCU", "input param is error path: $file,mszie=$maxSize")
            return -1
        }
        var fc: FileChannel? = null
        var raf: RandomAccessFile? = null
        try {
            raf = RandomAccessFile(file, "rw")
            fc = raf.channel
            // The mapping may grow the file to maxSize before the header is read.
            val mbb = fc.map(FileChannel.MapMode.READ_WRITE, 0L, maxSize.toLong())
            return readLength(mbb)
        } catch (e: Exception) {
            Logger2.w("FCU", e.toString())
            return -1
        } finally {
            closeAll(fc, raf)
        }
    }

    @JvmStatic
    fun recycleBitmap(bitmap: Bitmap?) {
        // Only a non-null bitmap that is not yet recycled is recycled, so repeated calls do
        // nothing more.
        if (isBitmapValid(bitmap)) {
            bitmap!!.recycle()
        }
    }

    @JvmStatic
    fun readLength(mbb: MappedByteBuffer): Int {
        // Moves the buffer to position 0 and reads four bytes as a big-endian int, leaving the
        // position at 4. Example: 00 00 01 00 gives 256. Any other bytes there are returned as
        // whatever int they form.
        val buff = ByteArray(4)
        mbb.position(0)
        mbb[buff]
        val wrap = ByteBuffer.allocate(buff.size)
        wrap.put(buff, 0, buff.size)
        wrap.flip()
        return wrap.int
    }

    /**
     * 重置覆盖内存映射文件
     *
     * @param file
     * @param maxSize
     */
    @JvmStatic
    fun resetMappedFile(file: File?, maxSize: Int) {
        // Writes maxSize zero bytes from offset 0. The header then reads 0 and the next append
        // starts at offset 4.
        if (maxSize <= 0) {
            Logger2.w("FCU", "input param is error path: $file,mszie=$maxSize")
            return
        }
        var fc: FileChannel? = null
        var raf: RandomAccessFile? = null
        try {
            raf = RandomAccessFile(file, "rw")
            fc = raf.channel
            val mbb = fc.map(FileChannel.MapMode.READ_WRITE, 0L, maxSize.toLong())
            // A freshly allocated ByteBuffer is zero-filled, so writing its array covers the whole
            // mapping.
            val wrap = ByteBuffer.allocate(maxSize)
            mbb.position(0)
            mbb.put(wrap.array())
        } catch (e: Exception) {
            Logger2.w("FCU", e.toString())
        } finally {
            closeAll(fc, raf)
        }
    }

    /**
     * 获取文件占用信息
     *
     * @param context
     * @param dirPath null:内部与外部数据目录
     * @param lowerLimit 过滤小于该值的文件(递归判断)
     * @param upperLimit 过滤大于该值的文件(递归判断)
     * @param depth 递归深度
     * @return
     */
    @JvmStatic
    fun getStorageUsage(
        context: Context?,
        dirPath: String?,
        lowerLimit: Long,
        upperLimit: Long,
        depth: Int
    ): HashMap<String, Long> {
        // A non-positive lowerLimit becomes 0 and a non-positive upperLimit becomes
        // Long.MAX_VALUE, so passing 0 and 0 records every directory.
        var lowerLimit = lowerLimit
        var upperLimit = upperLimit
        var neokey = dirPath
        val builder = HashMap<String, Long>(64)
        if (context == null) {
            return builder
        }
        if (lowerLimit <= 0) {
            lowerLimit = 0
        }
        try {
            if (upperLimit <= 0) {
                upperLimit = Long.MAX_VALUE
            }
            val rootDir: File?
            if (dirPath == null) {
                // With no dirPath, the app's internal data directory, the parent of filesDir, is
                // scanned under the prefix $int, then the parent of externalCacheDir under $ext. A
                // null externalCacheDir throws, which the outer catch swallows, leaving only the
                // internal entries.
                collectFileSizes(builder,
                    lowerLimit,
                    upperLimit,
                    context.filesDir.parentFile,
                    depth,
                    "\$int",
                    "")
                rootDir = context.externalCacheDir!!.parentFile
                neokey = "\$ext"
            } else {
                // A given path is keyed by swapping its leading app directory for $int or $ext.
                // Example: a path under the internal parent ending in /files/logs becomes
                // $int/files/logs. A path under neither keeps its raw form.
                try {
                    val intParent = context.filesDir.parentFile.path
                    if (dirPath.startsWith(intParent)) {
                        neokey = dirPath.replace(intParent, "\$int")
                    } else {
                        val extParent = context.externalCacheDir!!.parentFile.path
                        if (dirPath.startsWith(extParent)) {
                            neokey = dirPath.replace(extParent, "\$ext")
                        }
                    }
                } catch (e: NullPointerException) {
                }
                rootDir = File(dirPath)
            }
            collectFileSizes(builder, lowerLimit, upperLimit, rootDir, depth, neokey, "")
        } catch (ignore: Throwable) {
        }
        return builder
    }

    @JvmStatic
    fun getFileExtension(path: String?): String? {
        return if (path != null && path != "") {
            // Examples: photo.jpg gives jpg, name. gives an empty string, and .hidden gives null
            // because its dot is at index 0. Null or empty input gives null.
            val i = path.lastIndexOf(".")
            if (i > 0 && i + 1 <= path.length) path.substring(
                i + 1,
                path.length
            ) else null
        } else null
    }

    /**
     * 获取某个文件或者文件夹下的总大小
     *
     * @param totalSize 默认传0
     * @param dirFileList 文件或文件夹列表
     * @return 总大小，单位byte
     */
    @JvmStatic
    fun getTotalFileSize(totalSize: Long, dirFileList: List<File>): Long {
        // Works level by level. Each call sums the plain files in the list and recurses once with
        // the contents of all its directories, ending on an empty level. Example: a directory
        // holding a 10-byte file a and a sub directory with a 5-byte file b gives 0, then 10, then
        // 5, for a total of 15.
        var tmpSize = totalSize
        if (!dirFileList.isEmpty()) {
            val subFileList: MutableList<File> = LinkedList()
            for (i in dirFileList.indices) {
                val file = dirFileList[i]
                if (file.isDirectory) {
                    val listFiles = file.listFiles()
                    if (listFiles != null && listFiles.size > 0) {
                        Collections.addAll(subFileList, *listFiles)
                    }
                } else {
                    tmpSize += file.length()
                }
            }
            tmpSize = getTotalFileSize(tmpSize, subFileList)
        }
        return tmpSize
    }

    @JvmStatic
    fun saveBitmap(fileBitmap: Bitmap, filePath: String, format: Bitmap.CompressFormat?): Boolean {
        // createNewFile returns false for an existing file without throwing, so an existing file
        // is overwritten. An IOException gives false.
        val file = File(filePath)
        try {
            file.createNewFile()
        } catch (e: IOException) {
            Debug.e(e)
            return false
        }
        var fileOutputStream: FileOutputStream? = null
        fileOutputStream = try {
            FileOutputStream(file)
        } catch (e: FileNotFoundException) {
            Debug.e(e)
            return false
        }
        // Quality 100 is passed, and the PNG format ignores quality. The compress result is not
        // checked; true depends only on flush and close succeeding.
        fileBitmap.compress(format, 100, fileOutputStream)
        try {
            fileOutputStream!!.flush()
            fileOutputStream!!.close()
            return true
        } catch (e: IOException) {
            Debug.e(e)
            closeSilently(fileOutputStream)
        }
        return false
    }

    /*
     * 获取内存信息
     */
    @JvmStatic
    fun getMemoryInfo(activityManager: ActivityManager): ActivityManager.MemoryInfo? {
        var memI: ActivityManager.MemoryInfo? = null
        try {
            memI = ActivityManager.MemoryInfo()
            // Any exception while filling the MemoryInfo gives null instead of a partly filled
            // object.
            activityManager.getMemoryInfo(memI)
        } catch (ignored: Exception) {
            memI = null
        }
        return memI
    }

    @JvmStatic
    fun putLongPref(name: String, key: String, value: Long) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        getPrefs(name).edit().putLong(key, value).apply()
    }

    @JvmStatic
    fun getLongPref(name: String, key: String, defValue: Long): Long {
        return getPrefs(name).getLong(key, defValue)
    }

    @JvmStatic
    fun getString2(id: Int): String {
        return getAppResources().getString(id)
    }

    @JvmStatic
    fun formatDateTime(time: Long?): String {
        var result: String
        try {
            // A null time throws at the !! and becomes the text null. The pattern uses the default
            // locale and time zone.
            val date = Date(time!!)
            result = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date)
        } catch (e: Exception) {
            e.printStackTrace()
            result = "null"
        }
        return result
    }

    /**
     * refresh defaults to false for Kotlin callers; the call is passed on to the repository
     * unchanged.
     */
    @JvmStatic
    fun getUserInfo(
        friendsRepository: IMFriendsRepository,
        uid: String,
        refresh: Boolean = false
    ) = friendsRepository.getUserInfo(uid, refresh)

    /**
     * 递归启用/禁用 MotionEvent 的拆分分发
     */
    @SuppressLint("NewApi")
    @JvmStatic
    fun setMotionEventSplitting(viewGroup: ViewGroup?, enabled: Boolean) {
        if (viewGroup == null) return
        // Sets the flag on the given group first, then on each child group depth-first; plain
        // Views are skipped.
        viewGroup.isMotionEventSplittingEnabled = enabled
        for (i in 0 until viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            if (child is ViewGroup) setMotionEventSplitting(child, enabled)
        }
    }

    /**
     * 获取会话id
     * @param localConversationModel
     * @return
     */
    @JvmStatic
    fun getConversationId(localConversationModel: IIMConversationBean): String? {
        // Group conversations use the group id, and others use the uid of the first user in the
        // list. A missing group or empty user list gives null.
        val idStr: String
        if (localConversationModel.conversationType == IMConversationTypeEnum.Group.type) {
            val group: GroupRelationshipBean? = localConversationModel.group
            idStr = if (group == null) "" else group.id.toString()
        } else {
            val user: List<UserBean>? = localConversationModel.user
            val value: UserBean? = user?.firstOrNull()
            idStr = if (value == null) "" else value.uid.toString()
        }
        return if (idStr.isEmpty()) null else idStr
    }

    /**
     * 查询群聊状态，当前固定返回 -999
     */
    @JvmStatic
    fun queryGroupStatus(mqttClient: MTMqttClient, vararg groupIds: String): Int {
        return -999
    }

    /**
     * 查询用户是否可以使用IM的某个topic业务，当前固定返回 -999
     */
    @JvmStatic
    fun queryTopicStatus(mqttClient: MTMqttClient, vararg topicId: String): Int {
        return -999
    }

    /**
     * 当前固定返回 -999
     */
    @JvmStatic
    fun getMqttStatus(mqttClient: MTMqttClient): Int {
        return -999
    }

    /**
     * 当前固定返回 -999
     */
    @JvmStatic
    fun getSubscribeStatus(mqttClient: MTMqttClient): Int {
        return -999
    }

    @JvmStatic
    fun getMqttErrorMessage(mReasonCode: Int): String {
        // Maps known reason codes to fixed English text; any code not listed gives unknown.
        var errorMessage = "unknown"
        when (mReasonCode) {
            -101 -> errorMessage = "The client is on connecting."
            -100 -> errorMessage = "The client is already disconnected."
            -2 -> errorMessage = "A NULL parameter has been supplied when this is invalid."
            32000 -> errorMessage = "Client timed out while waiting for a response from the server."
            32001 -> errorMessage = "Internal error, caused by no new message IDs being available."
            32002 -> errorMessage = "Client timed out while waiting to write messages to the server."
            32100 -> errorMessage = "The client is already connected.."
            32101 -> errorMessage = "The client is already disconnected."
            32102 -> errorMessage = "The client is currently disconnecting and cannot accept any new work."
            32103 -> errorMessage = "Unable to connect to server."
            32104 -> errorMessage = "The client is not connected to the server."
            32105 -> errorMessage = "Server URI and supplied SocketFactory do not match."
            32106 -> errorMessage = "SSL configuration error."
            32107 -> errorMessage = "call disconnect is prohibited in this thread"
            32108 -> errorMessage = "Protocol error: the message was not recognized as a valid MQTT packet."
            32109 -> errorMessage = "The client has been unexpectedly disconnected from the server."
            32110 -> errorMessage = "A connect operation in already in progress"
            32111 -> errorMessage = "The client is closed"
            32201 -> errorMessage =
                "A request has been made to use a token that is already associated with another action."
            32202 -> errorMessage = "the maximum number of inflight  messages has already been reached."
            32203 -> errorMessage =
                "The Client has attempted to publish a message whilst in the 'resting' / offline state"
            else -> {
            }
        }
        return errorMessage
    }

    //链接回调错误码
    @JvmStatic
    fun getConnectReturnMessage(reasonCode: Int): String {
        // Connect return codes 0 to 5 map to fixed text; any other code, negatives included, gives
        // unknown.
        var errorMessage = "unknown"
        when (reasonCode) {
            0 -> errorMessage = "unexpected error"
            1 -> errorMessage = "mqtt protocol version not support"
            2 -> errorMessage = "client id invalid"
            3 -> errorMessage = "link connected, but server unavailable"
            4 -> errorMessage = "the info of user invalid"
            5 -> errorMessage = "client unauthorized"
            else -> {}
        }
        return errorMessage
    }

    @Throws(IOException::class)
    @JvmStatic
    fun copyStream(src: InputStream, dest: OutputStream, length: Int) {
        // A length of -1 copies until end of stream in 8 KB chunks.
        if (length == -1) {
            val buff = ByteArray(8192)
            while (true) {
                val n = src.read(buff)
                if (n == -1) {
                    break
                }
                dest.write(buff, 0, n)
            }
        } else {
            val buff = ByteArray(8192)

            // 保持每次读取的长度一致，直到读到指定的大小结束
            val bufferSize = Math.min(length, buff.size)
            var len = length.toLong()
            var readLen: Int
            while (src.read(buff, 0, bufferSize).also { readLen = it } != -1) {
                if (len <= readLen) {
                    dest.write(buff, 0, len.toInt())
                    break
                } else {
                    dest.write(buff, 0, readLen)
                    len -= readLen.toLong()
                }
            }
        }
        // dest is flushed but not closed; closing is left to the caller.
        dest.flush()
    }

    @JvmStatic
    fun copyStreamSafe(src: InputStream?, dest: OutputStream?): Boolean {
        // Both streams are closed in every outcome, and an IOException gives false. A null
        // argument throws NullPointerException at the !!, which is not caught and propagates after
        // the streams are closed.
        return try {
            copyStream(src!!, dest!!, -1)
            true
        } catch (e: IOException) {
            false
        } finally {
            closeSilently(src)
            closeSilently(dest)
        }
    }

    @JvmStatic
    fun closeSilently(closeable: Closeable?) {
        // Null is ignored. IOException from close is logged through Debug; other exceptions
        // propagate.
        if (closeable != null) {
            try {
                closeable.close()
            } catch (e: IOException) {
                Debug.e(e)
            }
        }
    }

    /**
     * 保障 path 中的文件目录在文件系统中有效
     */
    @JvmStatic
    fun getOrCreateDir(path: String?): File? {
        // Needs external storage mounted; size 0 skips the free-space check. A null or empty path
        // gives null. The mkdirs result is not checked, so the returned File may not exist.
        if (!checkStorageAvailable(0)) {
            return null
        }
        if (path == null || TextUtils.isEmpty(path)) {
            return null
        }
        val dir = File(path)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * 外部存储是否可用，size 大于 0 时还要求可用空间(KB)不小于 size
     */
    @JvmStatic
    fun checkStorageAvailable(size: Int): Boolean {
        // size is in KB and compared with availableStorageSize. That getter's -1 also fails any
        // positive size.
        if (size > 0 && availableStorageSize < size) {
            return false
        }
        return ExternalStorage.isMounted()
    }

    @JvmStatic
    fun isFileExists(path: String?): Boolean {
        // Returns false whenever external storage is not mounted, even for a path on internal
        // storage.
        if (TextUtils.isEmpty(path)) {
            return false
        }
        if (ExternalStorage.isMounted()) {
            return File(path).exists()
        }
        return false
    }

    //递归删除
    @JvmStatic
    fun deleteFile(file: File?, recursion: Boolean): Boolean {
        // Passes renamed true, so the top item is renamed before it is deleted.
        return deleteRecursive(file, recursion, true)
    }

    @JvmStatic
    fun deleteRecursive(file: File?, recursion: Boolean, renamed: Boolean): Boolean {
        var file = file ?: return false
        if (!file.exists()) {
            return false
        }
        // A plain file with renamed false is deleted directly and its delete result returned. With
        // renamed true it goes through deleteWithRename, and the method then reaches the final
        // return true whatever happened.
        if (file.isFile) {
            if (!renamed) {
                return file.delete()
            }
            deleteWithRename(file)
        }
        if (file.isDirectory) {
            if (recursion) {
                // The directory is first renamed to its path plus _del, after removing any
                // leftover with that name, so the original path is free at once. The contents are
                // then deleted directly and the renamed directory removed.
                if (renamed) {
                    val del = File(file.absolutePath + "_del")
                    if (del.exists()) {
                        deleteFile(del, true)
                    }
                    file.renameTo(del)
                    file = del
                }
                val fileList = file.listFiles()
                if (fileList != null && fileList.isNotEmpty()) {
                    for (f in fileList) {
                        deleteRecursive(f, true, false)
                    }
                }
                file.delete()
            } else {
                val fileList = file.listFiles()
                if (fileList != null && fileList.isNotEmpty()) {
                    for (f in fileList) {
                        deleteRecursive(f, true, true)
                    }
                }
            }
        }
        // Any item that existed on entry gives true, whether or not the deletions succeeded.
        return true
    }

    @JvmStatic
    fun deleteWithRename(originFile: File?): Boolean {
        if (originFile == null || !originFile.exists()) {
            return false
        }
        // Example: /x/a.log is renamed to /x/a.log_del before it is deleted. If the rename fails,
        // the _del path does not exist, delete returns false and the original stays.
        val renamed = File(originFile.absolutePath + "_del")
        if (renamed.exists()) {
            renamed.delete()
        }
        originFile.renameTo(renamed)
        return renamed.delete()
    }

    @JvmStatic
    suspend fun updateGroupUnread(
        messageRepository: IMMessageRepository,
        groupId: Long,
        unread: Int,
        ignoreAtMe: Boolean = true
    ) = messageRepository.updateGroupConversationUnread(groupId, unread, ignoreAtMe)

    @JvmStatic
    suspend fun updatePrivateUnread(
        messageRepository: IMMessageRepository,
        receivedId: String,
        count: Int,
        ignoreAtMe: Boolean = true
    ) = messageRepository.updatePrivateConversationUnread(receivedId, count, ignoreAtMe)

    @JvmStatic
    fun isEqualOrEmpty(src: String?, target: String?): Boolean {
        // Null and empty count as equal. Examples: null and an empty string give true, a and a
        // give true, a and null give false.
        return TextUtils.isEmpty(src) && TextUtils.isEmpty(target) || TextUtils.equals(
            src,
            target
        )
    }

    @JvmStatic
    fun getActivity(context: Context?): Activity? {
        // Unwraps ContextWrapper layers until an Activity is found. An application context or null
        // gives null.
        if (context is Activity) {
            return context
        } else if (context is ContextWrapper) {
            return getActivity(context.baseContext)
        }
        return null
    }

    @JvmStatic
    fun getViewActivity(view: View?): Activity? {
        return if (view == null) null else getActivity(view.context)
    }

    /**
     * 判断传入的activity是否可操作
     * @param activity Activity
     * @return true：Activity销毁 false：未销毁
     */
    @JvmStatic
    fun isActivityGone(activity: Activity?): Boolean {
        // A null Activity counts as gone, as does one that is finishing or destroyed.
        return activity == null || activity.isDestroyed || activity.isFinishing
    }

    @JvmStatic
    fun isViewGone(view: View?): Boolean {
        return isActivityGone(getViewActivity(view))
    }

    /**
     * context 非空，且不是正在结束或已销毁的 Activity 时返回 true
     */
    @JvmStatic
    fun isContextAlive(context: Context?): Boolean {
        if (context != null) {
            // Contexts that are not Activities, such as Application or Service, always count as
            // alive.
            if (context !is Activity) {
                return true
            }
            if (!context.isFinishing && !context.isDestroyed) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun isBitmapValid(bitmap: Bitmap?): Boolean {
        return bitmap != null && !bitmap.isRecycled
    }

    @JvmStatic
    fun getStringOrDefault(resources: Resources, id: Int, defaultString: String?): String? {
        // An empty string resource falls back to defaultString. A missing id throws
        // Resources.NotFoundException from getString.
        val ret = resources.getString(id)
        return if (TextUtils.isEmpty(ret)) defaultString else ret
    }

    @JvmStatic
    fun isSuccessCode(code: Int): Boolean {
        return code == 200 || code == 0
    }

    @JvmStatic
    fun putAllJson(map: MutableMap<String, Any>, json: JSONObject) {
        try {
            // Each key goes through putJsonValue, which swallows its own failures, so one bad key
            // does not stop the others.
            val iterator = json.keys()
            while (iterator.hasNext()) {
                putJsonValue(map, iterator.next().toString(), json)
            }
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun putJsonValue(map: MutableMap<String, Any>, key: String, json: JSONObject) {
        try {
            val value: Any
            // channel is stored as a string. Every other key needs a type/ prefix, or it is
            // ignored.
            if ("channel" == key) {
                value = json.getString(key)
            } else {
                val index = key.indexOf('/')
                if (index == -1) {
                    return
                }
                // The prefix decides how the value is read. Example: integer/max holding 3 becomes
                // max 3 under the same key. color and dimen are read with getInt too, so text such
                // as #ffffff throws and the key is skipped.
                when (key.substring(0, index)) {
                    "bool" -> value = json.getBoolean(key)
                    "string" -> value = json.getString(key)
                    "fraction", "dimen", "color", "integer" -> value = json.getInt(key)
                    "string-array", "array" -> {
                        // getJSONArray throws when the value is not an array. Empty arrays are not
                        // stored at all.
                        val stringArr = json.getJSONArray(key)
                        if (stringArr != null && stringArr.length() > 0) {
                            val list: MutableList<String> = LinkedList()
                            for (i in 0 until stringArr.length()) {
                                list.add(stringArr.getString(i))
                            }
                            map[key] = list.toTypedArray()
                        }
                        return
                    }
                    "integer-array" -> {
                        val intJsonArray = json.getJSONArray(key)
                        if (intJsonArray != null && intJsonArray.length() > 0) {
                            val list: MutableList<Int> = LinkedList()
                            for (i in 0 until intJsonArray.length()) {
                                list.add(intJsonArray.getInt(i))
                            }
                            val intArray = IntArray(list.size)
                            for (i in list.indices) {
                                intArray[i] = list[i]
                            }
                            map[key] = intArray
                        }
                        return
                    }
                    else -> return
                }
            }
            map[key] = value
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun dumpStackInfo(): String {
        val stringBuilder = StringBuilder()
        // Takes a snapshot of all live threads and their stacks at this moment.
        val maps = Thread.getAllStackTraces()
        for ((key, value) in maps) {
            if (isThreadFiltered(key.name)) {
                appendThreadTrace(stringBuilder, key, value)
            }
        }
        return stringBuilder.toString()
    }

    @JvmStatic
    fun appendThreadTrace(
        stringBuilder: StringBuilder,
        key: Thread,
        value: Array<StackTraceElement>
    ) {
        // Each thread adds a header line with its name, id and priority, then all its frames on
        // one line separated by spaces. No newline follows the frames, so the next thread's header
        // continues on the same line.
        stringBuilder.append("name:").append(key.name).append(",id:").append(key.id)
            .append(",thread priority:").append(key.priority).append("\n")
        for (stackTraceElement in value) {
            stringBuilder.append(stackTraceElement.className).append(".")
                .append(stackTraceElement.methodName)
                .append("(").append(stackTraceElement.fileName).append(":").append(
                    stackTraceElement.lineNumber
                ).append(") ")
        }
    }

    @JvmStatic
    fun isThreadFiltered(name: String): Boolean {
        // uploadAllThread lets every thread through. Otherwise a thread passes when its
        // lower-cased name contains any whitelist entry, lower-cased; for example, a whitelist
        // entry main matches a thread named Main.
        if (TraceConfig.uploadAllThread) {
            return true
        }
        val lowerName = name.lowercase(Locale.getDefault())
        for (s in TraceConfig.threadWhiteList) {
            if (lowerName.contains(s.lowercase(Locale.getDefault()))) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun getProviderAuthority(ctx: Context): String? {
        // Cached after the first call without synchronization. Threads racing on the first call
        // each build the string from their own context and write the field.
        if (providerAuthority != null) {
            return providerAuthority
        }
        providerAuthority = ctx.packageName + ".analytics.activityTaskProvider"
        return providerAuthority
    }

    @JvmStatic
    fun buildContentUri(context: Context, path: String): String {
        return String.format("content://%s/%s", getProviderAuthority(context), path)
    }

    @JvmStatic
    fun bytesToHex(bytes: ByteArray): String {
        val padding = "0"
        val hexSb = StringBuilder()
        for (i in bytes.indices) {
            // Masks each byte to unsigned and pads it to two lower-case digits. Example: 0x0A
            // gives 0a and -1 gives ff.
            val srcHex = Integer.toHexString(bytes[i].toInt() and 0xFF)
            val dstHex = if (srcHex.length < 2) padding + srcHex else srcHex
            hexSb.append(dstHex)
        }
        return hexSb.toString()
    }

    @JvmStatic
    fun bytesToInt(bytes: ByteArray, index: Int): Int {
        // Reads four bytes big-endian starting at index. Example: 00 00 01 02 gives 258. Fewer
        // than four bytes from index throws ArrayIndexOutOfBoundsException.
        return ((bytes[index].toInt() and 0xFF) shl 24) or
                ((bytes[index + 1].toInt() and 0xFF) shl 16) or
                ((bytes[index + 2].toInt() and 0xFF) shl 8) or
                (bytes[index + 3].toInt() and 0xFF)
    }

    @JvmStatic
    fun rotateLeft(x: Int, n: Int): Int {
        // The shift count is taken mod 32. Example: 0x80000001 rotated by 1 gives 0x00000003. With
        // n 0, the ushr by 32 is masked to 0 and x comes back unchanged.
        val moveLeft = n % 32
        val moveRight = 32 - moveLeft
        return x ushr moveRight or (x shl moveLeft)
    }

    /**
     * 将小写字母编码按字母表倒序映射（a↔z）还原为字符串
     */
    @JvmStatic
    fun decodeAtbash(codes: IntArray): String {
        val builder = StringBuilder()
        for (i in codes.indices) {
            // Example: code 98 gives 25 - 1 + 97 = 121, so b becomes y.
            builder.append((25 - (codes[i] - 97) + 97).toChar())
        }
        return builder.toString()
    }

    @JvmStatic
    fun decodeStream(inputStream: InputStream?): Bitmap? {
        var bitmap: Bitmap? = null
        if (inputStream == null) {
            return null
        }
        try {
            val options = BitmapFactory.Options()
            // Decodes at full size with no sampling. OutOfMemoryError gives null, while other
            // exceptions propagate.
            options.inJustDecodeBounds = false
            options.inPurgeable = true
            options.inScaled = false
            options.inPreferredConfig = Bitmap.Config.ARGB_8888
            bitmap = BitmapFactory.decodeStream(inputStream, Rect(), options)
        } catch (e: OutOfMemoryError) {
            Debug.w(e)
        }
        return bitmap
    }

    /**
     * 使用内存映射向文件追加数据，文件头 4 字节记录已写入长度
     *
     * @param file 要写入的文件
     * @param data 要追加的数据
     * @param maxSize 内存文件最大长度
     */
    @JvmStatic
    fun appendMappedBytes(file: File?, data: ByteArray?, maxSize: Int) {
        if (maxSize <= 0) {
            // A non-positive maxSize only logs a warning.
            Logger2.w("FCU", "input param is error path:$file, data=$data, mszie=$maxSize")
            return
        }
        var fc: FileChannel? = null
        var raf: RandomAccessFile? = null
        try {
            raf = RandomAccessFile(file, "rw")
            fc = raf.channel
            val mbb = fc.map(FileChannel.MapMode.READ_WRITE, 0L, maxSize.toLong())
            // The current length comes from the header. A freshly reset file reads 0, so the first
            // append starts at offset 4.
            val oldLength = readLength(mbb)
            // Null data throws here, and the catch below logs it without writing anything.
            val newLength = data!!.size + oldLength
            // The append is dropped when the new length plus the 4 header bytes would exceed
            // maxSize.
            if (newLength + 4 > maxSize) {
                Logger2.w("FCU", "len is not illegal len =$newLength vs mszie=$maxSize")
                return
            }
            mbb.position(0)
            val byteBuffer = ByteBuffer.allocate(4)
            byteBuffer.putInt(newLength)
            mbb.put(byteBuffer.array())
            // Example: an old length of 10 and 6 new bytes write a header of 16 and put the data
            // at offsets 14 to 19.
            mbb.position(oldLength + 4)
            mbb.put(data)
        } catch (e: Exception) {
            Logger2.w("FCU", e.toString())
        } finally {
            closeAll(fc, raf)
        }
    }

    @JvmStatic
    fun <T, V> checkLastCrashTypeTime(record: CrashRecord<T, V>, vararg lastCrashTypeTimeArray: OccurTime): Boolean {
        return false
    }

    @JvmStatic
    fun appendNext(processor: IUploadStepProcessor, next: IUploadStepProcessor): IUploadStepProcessor {
        // Returns next so links can be chained: appendNext(appendNext(a, b), c) links a to b and b
        // to c.
        processor.setNext(next)
        return next
    }

    @JvmStatic
    fun processCropHprofCache(processor: IUploadStepProcessor, cropHprofCacheInfo: CropHprofCache) {
        Logger2.debug("MtCrashCollector", "IUploadStepProcessor:$processor")
    }

    @JvmStatic
    fun onActivityCreated(tracker: ActivityLifecycleTracker.Listener, activity: Activity) {
    }

    @JvmStatic
    fun onActivityStarted(tracker: ActivityLifecycleTracker.Listener, activity: Activity) {
    }

    @JvmStatic
    fun onActivityResumed(tracker: ActivityLifecycleTracker.Listener, activity: Activity) {
    }

    @JvmStatic
    fun onActivityPaused(tracker: ActivityLifecycleTracker.Listener, activity: Activity) {
    }

    @JvmStatic
    fun onActivitySaveInstanceState(tracker: ActivityLifecycleTracker.Listener, activity: Activity, outState: Bundle) {
    }

    @JvmStatic
    fun onActivityStopped(tracker: ActivityLifecycleTracker.Listener, activity: Activity) {
    }

    @JvmStatic
    fun onActivityDestroyed(tracker: ActivityLifecycleTracker.Listener, activity: Activity) {
    }

    @JvmStatic
    fun getAppVersionCode(): Int {
        // Gives 0 when the package lookup fails; otherwise the int versionCode field.
        val info = getPackageInfo3() ?: return 0
        return info.versionCode
    }

    @JvmStatic
    fun getAppVersionName(): String? {
        // Gives an empty string when the lookup fails; otherwise versionName, which PackageInfo
        // may hold as null.
        val info = getPackageInfo3() ?: return ""
        return info.versionName
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Throws(IOException::class, PackageManager.NameNotFoundException::class)
    @JvmStatic
    fun queryStorageStats(
        context: Context,
        callback: StorageStatsCallback?,
        map: HashMap<String, Long>
    ) {
        val packageName = context.packageName
        val storageStatsManager =
            context.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
        val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        // Looks for a directory named after the package beside dataDir. If it is missing the
        // method returns without calling the callback at all.
        val applicationInfoDir = File(context.dataDir.parent, packageName)
        if (!applicationInfoDir.exists()) {
            return
        }
        // Finds the storage volume of that directory and the app's uid, then queries stats for
        // that uid. The app, data and cache byte counts go to the callback with the caller's map
        // passed through; exceptions propagate to the caller with no callback.
        val storageUUID = storageManager.getUuidForPath(applicationInfoDir)
        val uid = context.packageManager
            .getApplicationInfo(packageName, PackageManager.GET_META_DATA).uid
        val storageStats: StorageStats? = storageStatsManager.queryStatsForUid(storageUUID, uid)
        if (storageStats != null) {
            callback?.onSuccess(
                storageStats.appBytes,
                storageStats.dataBytes,
                storageStats.cacheBytes,
                map
            )
        } else callback?.onFailure(NullPointerException("storageStats is null!"))
    }

}
