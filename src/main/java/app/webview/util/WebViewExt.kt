package app.webview.util

import android.content.Context
import android.net.Uri

/**
 * Kotlin forms of the WebViewUtils / H5ModuleManager helpers the Kotlin protocols call.
 */
fun String.canReadFile(): Boolean = WebViewUtils.canReadFile(this)

fun Context.getPathFromUri(uri: Uri?): String? = H5ModuleManager.getFilePathFromUri(this, uri)

fun logError(tag: String, msg: String, e: Throwable?) = WebViewUtils.logError(tag, msg, e)
