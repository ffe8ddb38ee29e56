package app.utils

import android.util.Log
import app.base.util.ViewUtils

// Short Kotlin forms for resources and blocks, over app.base.util.ViewUtils.

/** The string resource [resId]. */
fun GR(resId: Int): String = ViewUtils.getString(resId)

/** The dimension resource [resId] in pixels. */
fun GD(resId: Int): Float = ViewUtils.getDimension(resId)

fun getColor(resId: Int): Int = ViewUtils.getColor(resId)

/** Runs [block]; an exception is logged, not thrown. */
inline fun runSafely(block: () -> Unit) {
    try {
        block()
    } catch (e: Exception) {
        Log.w("runSafely", e)
    }
}

