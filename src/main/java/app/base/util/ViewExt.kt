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

// Further Kotlin forms of the ViewUtils helpers, under the names the home and Mine screens import.

fun View?.gone() = ViewUtils.gone(this)

fun View?.visible() = ViewUtils.visible(this)

fun Int.fetchColor(): Int = ViewUtils.getColor(this)

fun Int.fetchDimen(): Float = ViewUtils.getDimension(this)

fun Int.resDimen(): Float = ViewUtils.getDimension(this)

fun Int.toResString(): String = ViewUtils.getString(this)

fun Int.getT(): String = ViewUtils.getString(this)

fun stringRes(resId: Int): String = ViewUtils.getString(resId)

fun getDimen(resId: Int): Float = ViewUtils.getDimension(resId)

fun android.content.Context?.isAlive(): Boolean = ViewUtils.isActivityAlive(this)

fun runOnMain(action: () -> Unit) = ViewUtils.runOnMain(action)

fun runSafely(block: () -> Unit) = ViewUtils.safeRun(block)

fun trackEventWithParam(eventId: String?, key: String, value: String?) = ViewUtils.trackEvent(eventId, key, value)

fun trackEventWithParams(eventId: String?, params: Map<String, Any?>?) = ViewUtils.trackEvent(eventId, params)

fun bindDynamicDataAndParams(eventId: String?, params: Map<String, Any?>?) = ViewUtils.trackEvent(eventId, params)

fun bindDynamicDataWithParam(eventId: String?, key: String, value: String?) = ViewUtils.trackEvent(eventId, key, value)

fun getStringRes(resId: Int): String = ViewUtils.getString(resId)

@JvmName("trackEventOf")
fun String?.trackEvent(params: Map<String, Any?>?) = ViewUtils.trackEvent(this, params)

fun View.rotateAnimation(fromDegrees: Int, toDegrees: Int): app.ui2.AnimatorViewWrapper =
    ViewUtils.rotateAnimator(this, fromDegrees.toFloat(), toDegrees.toFloat())

fun app.ui2.AnimatorViewWrapper.animFillAfter(fillAfter: Boolean) = ViewUtils.setFillAfter(this, fillAfter)

fun app.ui2.AnimatorViewWrapper.animDuration(duration: Long) = ViewUtils.setDuration(this, duration)

fun app.ui2.AnimatorViewWrapper.animRepeat(forever: Boolean) = ViewUtils.setRepeatForever(this, forever)

fun app.ui2.AnimatorViewWrapper.animInterpolator() {
    animator.interpolator = android.view.animation.LinearInterpolator()
}

fun app.ui2.AnimatorViewWrapper.startAnim() = ViewUtils.startAnimator(this)

/** Runs the login action the caller hands over (it opens the login page itself). */
fun androidx.fragment.app.Fragment.loginAfter(action: () -> Unit) {
    action()
}
