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
