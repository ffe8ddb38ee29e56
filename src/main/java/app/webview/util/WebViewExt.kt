package app.webview.util

import android.content.Context
import android.net.Uri

/**
 * Kotlin forms of the WebViewUtils / DeviceUtils2 helpers the Kotlin protocols call.
 */
fun String.canReadFile(): Boolean = WebViewUtils.canReadFile(this)

fun Context.getPathFromUri(uri: Uri?): String? = DeviceUtils2.getFilePathFromUri(this, uri)

fun logError(tag: String, msg: String, e: Throwable?) = WebViewUtils.logError(tag, msg, e)
