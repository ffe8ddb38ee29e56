package app.base.util

import android.view.View

// Kotlin forms of the ViewUtils helpers, for the files that import them as functions
// (show(view), view.show(), getResString(id), R.string.x.getResString(), trackEvent(...)).

fun View?.show() = ViewUtils.show(this)

fun View?.hide() = ViewUtils.hide(this)

@JvmName("showView")
fun show(view: View?) = ViewUtils.show(view)

@JvmName("hideView")
fun hide(view: View?) = ViewUtils.hide(view)

fun getResString(resId: Int): String = ViewUtils.getString(resId)

@JvmName("resString")
fun Int.getResString(): String = ViewUtils.getString(this)

fun getString(resId: Int): String = ViewUtils.getString(resId)

fun trackEvent(eventId: String?, params: Map<String, Any?>? = null) = ViewUtils.trackEvent(eventId, params)

fun trackEvent(eventId: String?, key: String, value: String?) = ViewUtils.trackEvent(eventId, key, value)

fun isContextValid(context: android.content.Context?): Boolean = ViewUtils.isContextValid(context)
