package app.utils

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.util.Log
import android.util.TypedValue
import app.base2.BaseApplication
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.math.BigDecimal
import java.math.RoundingMode
import java.security.MessageDigest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.common.android.util.sns.SNSUtil
import app.model2.DumpableModel
import app.prefs.SecurePreferences
import app.sns.share.tencent.model.AlbumInfo
import app.share.model.ReservedHolder
import app.sns.share.tencent.model.QqUserInfo
import app.sns.share.tencent.model.UserProfile
import com.renvozo.libmtsns.SinaWeibo.PlatformSinaWeibo
import com.renvozo.libmtsns.SinaWeibo.PlatformSinaWeiboConfig
import com.renvozo.libmtsns.SinaWeibo.PlatformWeiboSSOShare
import com.renvozo.libmtsns.Tencent.PlatformTencent
import com.renvozo.libmtsns.Tencent.PlatformTencentConfig
import com.renvozo.libmtsns.Weixin.PlatformWeixin
import com.renvozo.libmtsns.Weixin.PlatformWeixinConfig
import com.renvozo.libmtsns.framwork.i.Platform
import com.renvozo.libmtsns.framwork.i.PlatformConfig
import com.renvozo.secret.MtSecret
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.auth.AccessTokenHelper
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import org.json.JSONObject
import sns.auth.data.AuthInfo2
import java.io.File

// Small helpers of the SDK layer (share, analytics, sign, IM), called from Java as SdkUtilsKt.

private const val TAG = "SdkUtils"

/** Version name cached by the caller that reads the package info. */
@JvmField
var lastValue: String? = null

/** Version code cached next to [lastValue]. */
@JvmField
var counter: Int = 0

/** The device key once it has been computed; null until then. */
@JvmField
var defaultKey: String? = null

/** dp to whole pixels, with the application's display metrics. */
fun dpToPx(dp: Int): Int = dpToPx(dp.toFloat())

fun dpToPx(dp: Float): Int {
    val metrics = (BaseApplication.sApplication?.resources ?: Resources.getSystem()).displayMetrics
    return (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics) + 0.5f).toInt()
}

/** Closes each, ignoring nulls and failures. */
fun closeAll(vararg closeables: Closeable?) {
    for (c in closeables) {
        try {
            c?.close()
        } catch (e: Exception) {
            Log.w(TAG, "close failed", e)
        }
    }
}

/**
 * A price with at most two decimals and no trailing zeros (12.50 -> "12.5", 3.00 -> "3"),
 * prefixed with [symbol] (default "¥") when [withSymbol] is set.
 */
fun formatPrice(price: Double, withSymbol: Boolean = false, symbol: String? = null): String {
    val text = BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
    return if (withSymbol) (symbol ?: "¥") + text else text
}

/** For Java callers that pass the default-argument mask: a set bit i keeps argument i's default. */
fun formatPrice(price: Double, withSymbol: Boolean, symbol: String?, mask: Int): String =
    formatPrice(price, if (mask and 2 != 0) false else withSymbol, if (mask and 4 != 0) null else symbol)

fun isBitmapAlive(bitmap: Bitmap?): Boolean = bitmap != null && !bitmap.isRecycled

/** value, or [default] when it is null; mask bit 0 means default 0 (Java callers pass the mask). */
fun getIntOrDefault(value: Int?, default: Int, mask: Int): Int = value ?: if (mask and 1 != 0) 0 else default

fun digestMd5(bytes: ByteArray): ByteArray = MessageDigest.getInstance("MD5").digest(bytes)

/** JPEG bytes of the bitmap (quality 90), for share thumbnails. */
fun bitmapToBytes(bitmap: Bitmap): ByteArray {
    val out = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
    return out.toByteArray()
}

/** 1 when the package is installed, else 0. */
fun isPackageInstalled(context: Context?, packageName: String): Int {
    context ?: return 0
    return try {
        context.packageManager.getPackageInfo(packageName, 0)
        1
    } catch (e: PackageManager.NameNotFoundException) {
        0
    }
}

fun getAppPackageName(context: Context): String = context.packageName

/** The boxed class of a primitive type, else the type itself. */
@Suppress("UNCHECKED_CAST")
fun <T> wrapPrimitive(type: Class<T>): Class<T> = when (type) {
    java.lang.Integer.TYPE -> java.lang.Integer::class.java
    java.lang.Long.TYPE -> java.lang.Long::class.java
    java.lang.Boolean.TYPE -> java.lang.Boolean::class.java
    java.lang.Double.TYPE -> java.lang.Double::class.java
    java.lang.Float.TYPE -> java.lang.Float::class.java
    java.lang.Short.TYPE -> java.lang.Short::class.java
    java.lang.Byte.TYPE -> java.lang.Byte::class.java
    java.lang.Character.TYPE -> java.lang.Character::class.java
    java.lang.Void.TYPE -> java.lang.Void::class.java
    else -> type
} as Class<T>

// A key/value that could not be put into a JSON object: logged, not thrown.

fun onJsonPutError(key: String?, value: Any?) = Log.w(TAG, "json put failed: $key=$value").let { }
fun logPutError(key: String?, value: Any?) = onJsonPutError(key, value)
fun logJsonPutFailure(key: String?, value: Any?) = onJsonPutError(key, value)
fun reportJsonPutError(key: String?, value: Any?) = onJsonPutError(key, value)

/** The bits of [value] rotated left by [bits] (MD5's round step). */
fun rotateLeftBitsAlt(value: Int, bits: Int): Int = Integer.rotateLeft(value, bits)

/** [text] as analytics JSON data; an empty or bad text gives an empty object. */
fun parseJsonObject(text: String?): app.misc.util.JsonData = app.misc.util.JsonWrapper(
    try {
        if (text.isNullOrEmpty()) org.json.JSONObject() else org.json.JSONObject(text)
    } catch (e: org.json.JSONException) {
        org.json.JSONObject()
    }
)

/** The MD5 digest of [text] (UTF-8) as upper-case hex. */
fun hashToBase64(text: String): String =
    digestMd5(text.toByteArray(Charsets.UTF_8)).joinToString("") { String.format("%02X", it) }

/**
 * Whether the open file [stat] describes may be an installed APK: a regular file large enough for
 * a ZIP end record and not owned by the app's own user id [uid] (installed APKs belong to the
 * system).
 */
fun isSuspiciousFile(stat: android.system.StructStat, uid: Int): Boolean =
    android.system.OsConstants.S_ISREG(stat.st_mode) && stat.st_size >= 22 && stat.st_uid != uid

/** [size] bytes of the file open on [fd] from [offset] (little-endian), or null when unreadable. */
fun readFromFileDescriptor(fd: app.fd.FileDescriptorHolder, size: Int, offset: Long): java.nio.ByteBuffer? {
    if (size <= 0 || offset < 0) return null
    return try {
        val bytes = ByteArray(size)
        var read = 0
        while (read < size) {
            val n = android.system.Os.pread(fd.fileDescriptor as java.io.FileDescriptor, bytes, read, size - read, offset + read)
            if (n <= 0) return null
            read += n
        }
        java.nio.ByteBuffer.wrap(bytes).order(java.nio.ByteOrder.LITTLE_ENDIAN)
    } catch (e: Exception) {
        null
    }
}

/**
 * Like [readFromFileDescriptor], [size] bytes (22, a ZIP end record, when bit 2 of [mask] is set)
 * from [offset]; a negative offset counts from the end of the file.
 */
fun readFromFileDescriptorDefault(fd: app.fd.FileDescriptorHolder, offset: Long, size: Int, mask: Int): java.nio.ByteBuffer? {
    val length = if (mask and 2 != 0) 22 else size
    var start = offset
    if (start < 0) {
        start += try {
            android.system.Os.fstat(fd.fileDescriptor as java.io.FileDescriptor).st_size
        } catch (e: Exception) {
            return null
        }
    }
    return readFromFileDescriptor(fd, length, start)
}

/**
 * The first certificate of the first signer in an APK Signature Scheme v2 block: each level is a
 * little-endian length-prefixed sequence (signers, signer, signed data; digests, then
 * certificates). Null when the block is malformed.
 */
fun readProtoBytes(block: java.nio.ByteBuffer): ByteArray? {
    return try {
        val buffer = block.duplicate().order(java.nio.ByteOrder.LITTLE_ENDIAN)
        fun slice(source: java.nio.ByteBuffer): java.nio.ByteBuffer {
            val length = source.int
            if (length < 0 || length > source.remaining()) throw IllegalArgumentException("length")
            val part = source.slice().order(java.nio.ByteOrder.LITTLE_ENDIAN)
            part.limit(length)
            source.position(source.position() + length)
            return part
        }
        val signers = slice(buffer)
        val signer = slice(signers)
        val signedData = slice(signer)
        slice(signedData) // digests
        val certificates = slice(signedData)
        val certificate = slice(certificates)
        ByteArray(certificate.remaining()).also { certificate.get(it) }
    } catch (e: Exception) {
        null
    }
}

/** The little-endian long at [offset] of [bytes]. */
fun readLong(bytes: ByteArray, offset: Int): Long {
    var value = 0L
    for (i in 7 downTo 0) {
        value = (value shl 8) or (bytes[offset + i].toLong() and 0xFF)
    }
    return value
}

/** MurmurHash3's 64-bit finalizer (fmix64). */
fun mixHash(value: Long): Long {
    var k = value
    k = k xor (k ushr 33)
    k *= -49064778989728563L
    k = k xor (k ushr 33)
    k *= -4265267296055464877L
    k = k xor (k ushr 33)
    return k
}

// The share/sign-in platforms' helpers: their settings, stored tokens and the replies they parse.

private const val WEIXIN_PREFS = "com_weixin_sdk_android"
private const val TENCENT_PREFS = "com_tencent_sdk_android"
private const val WEIBO_PREFS = "com_weibo_sdk_android"

/** A stored secret or app key as the platforms read it, through the app's secret codec. */
fun decodeSecret(value: String?, flag: Boolean): String = MtSecret.ToolMtEncode(value ?: "", flag)

/** A value SecurePreferences stores or reads (true: to store), through the app's secret codec. */
fun cryptWithSecret(value: String?, flag: Boolean): String = MtSecret.ToolMtEncode(value ?: "", flag)

fun encryptWithSecret(value: String?, flag: Boolean): String = MtSecret.ToolMtEncode(value ?: "", flag)

private val platformConfigs = HashMap<Class<*>, PlatformConfig>()
private val platforms = HashMap<Class<*>, Platform>()

private fun stringResource(context: Context, name: String): String = SNSUtil.getStringResource(context, name)

/**
 * The settings of a platform class, made once per process from the app's string resources (the
 * WeChat app id is the one the login uses).
 */
fun findPlatformConfig(context: Context, platformClass: Class<*>): PlatformConfig {
    synchronized(platformConfigs) {
        platformConfigs[platformClass]?.let { return it }
        val config: PlatformConfig = when (platformClass) {
            PlatformWeixin::class.java -> PlatformWeixinConfig().apply {
                appKey = stringResource(context, "account_wechat_app_id")
                appSecret = stringResource(context, "account_wechat_app_secret")
                name = "Weixin"
            }
            PlatformTencent::class.java -> PlatformTencentConfig().apply {
                appKey = stringResource(context, "account_qq_app_id")
                name = "Tencent"
            }
            PlatformSinaWeibo::class.java, PlatformWeiboSSOShare::class.java -> PlatformSinaWeiboConfig().apply {
                appKey = stringResource(context, "account_weibo_app_key")
                name = "SinaWeibo"
            }
            else -> throw IllegalArgumentException("no settings for platform $platformClass")
        }
        platformConfigs[platformClass] = config
        return config
    }
}

/** The one platform of that class, made for the activity on first use, else moved onto it. */
fun getOrCreatePlatform(activity: Activity, platformClass: Class<*>): Platform {
    synchronized(platforms) {
        val existing = platforms[platformClass]
        if (existing != null) {
            existing.updateContext(activity)
            return existing
        }
        val created = platformClass.getConstructor(Activity::class.java).newInstance(activity) as Platform
        platforms[platformClass] = created
        return created
    }
}

/** A content uri for the file, handed to the share intent as its stream. */
fun getShareUri(context: Context, intent: Intent?, file: File): Uri? = SNSUtil.getShareUri(context, intent, file)

fun createTextObject(text: String?): TextObject = TextObject().apply { this.text = text }

fun readTencentToken(context: Context): String =
    SecurePreferences(context, TENCENT_PREFS, Context.MODE_APPEND).getString("TOKEN", "") ?: ""

fun readTencentOpenId(context: Context): String =
    SecurePreferences(context, TENCENT_PREFS, Context.MODE_APPEND).getString("OPENID", "") ?: ""

fun readWeiboToken(context: Context): Oauth2AccessToken? = AccessTokenHelper.readAccessToken(context)

fun readWeiboAccessToken(context: Context): String = readWeiboToken(context)?.accessToken ?: ""

/** Keeps the Weibo session and the uid it belongs to. */
fun saveWeiboToken(context: Context, token: Oauth2AccessToken, uid: String?) {
    AccessTokenHelper.writeAccessToken(context, token)
    SecurePreferences(context, WEIBO_PREFS, Context.MODE_PRIVATE).edit()
        .putString("uid", uid ?: token.uid ?: "")
        .commit()
}

/** Forgets the Weibo session, its uid and the cached user. */
fun clearWeiboToken(context: Context) {
    AccessTokenHelper.clearAccessToken(context)
    SecurePreferences(context, WEIBO_PREFS, Context.MODE_PRIVATE).edit().clear().commit()
}

private fun parseObject(json: String?): JSONObject? =
    if (json.isNullOrEmpty()) null else try { JSONObject(json) } catch (e: Exception) { null }

/** The QQ user of a get_user_info reply (ret 0), null otherwise. */
fun parseQqUserInfo(json: String?): QqUserInfo? {
    val obj = parseObject(json) ?: return null
    if (obj.optInt("ret", -1) != 0) return null
    return QqUserInfo().apply {
        value = obj.optString("nickname")
        figureUrl = obj.optString("figureurl_qq_2", obj.optString("figureurl_qq_1"))
        gender = obj.optString("gender")
    }
}

/** The Tencent Weibo user of a user/info reply (ret 0 with data), null otherwise. */
fun parseUserProfile(json: String?): UserProfile? {
    val obj = parseObject(json) ?: return null
    if (obj.optInt("ret", -1) != 0) return null
    val data = obj.optJSONObject("data") ?: return null
    return UserProfile().apply {
        name = data.optString("name")
        nick = data.optString("nick")
        head = data.optString("head")
    }
}

/** The albums of a list_album reply (ret 0), null otherwise. */
@Suppress("UNCHECKED_CAST")
fun <T : ReservedHolder> parseAlbumList(json: String?): List<T>? {
    val obj = parseObject(json) ?: return null
    if (obj.optInt("ret", -1) != 0) return null
    val albums = obj.optJSONArray("album") ?: return emptyList<T>()
    return (0 until albums.length()).mapNotNull { albums.optJSONObject(it) }.map {
        AlbumInfo().apply {
            albumId = it.optString("albumid")
            name = it.optString("name")
            picNum = it.optInt("picnum")
        } as T
    }
}

/** The Weibo user of a users/show reply: its id, with the stored session's token. */
fun parseWeiboUserInfo(json: String?): AuthInfo2? {
    val obj = parseObject(json) ?: return null
    val id = obj.optString("idstr", obj.optString("id"))
    if (id.isNullOrEmpty()) return null
    return AuthInfo2().apply {
        userId = id
        accessToken = obj.optString("access_token")
    }
}

/** The WeChat user of an sns/userinfo reply, null when it has no openid. */
fun parseWechatUserInfo(json: String?): DumpableModel? = SNSUtil.parseUserInfo(json)

/**
 * Loads [url] into [imageView] through IM's link signing ([com.im.imui.lotus.ModuleIMUIApi.displaceChatUrl]) and
 * [app.chat.ui.item.ImageLoadLambda]: [size] > 0 loads a webp thumbnail that wide (px), [radiusDp] > 0
 * rounds the corners (dp). Nothing is loaded for a finishing or destroyed Activity.
 */
@JvmOverloads
fun bindImageView(context: Context, url: String?, imageView: android.widget.ImageView, size: Int = 0, radiusDp: Int = 0) {
    if (context is Activity && (context.isFinishing || context.isDestroyed)) return
    app.im.util.ImuiApiProvider.imuiApi.displaceChatUrl(
        url, imageView, app.chat.ui.item.ImageLoadLambda(size, context, radiusDp, imageView, url)
    )
}

/** A formatted price as shown on a product row: "¥" before it, the digits in bold. */
fun formatPriceHtml(price: String): CharSequence =
    androidx.core.text.HtmlCompat.fromHtml("¥<b>$price</b>", androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY)
