package app.base.ext

import android.view.View
import android.view.animation.RotateAnimation
import app.base.util.ViewUtils

// Kotlin forms of the resource and view helpers under the names the album screens import
// (R.string.x.resString, R.color.x.resColor, view.animateRotation(from, to, ms)).

val Int.resString: String
    get() = ViewUtils.getString(this)

val Int.resColor: Int
    get() = ViewUtils.getColor(this)

/** Turns the view about its centre from [fromDegrees] to [toDegrees] over [durationMs] and keeps the end angle. */
fun View.animateRotation(fromDegrees: Int, toDegrees: Int, durationMs: Long) {
    val animation = RotateAnimation(
        fromDegrees.toFloat(), toDegrees.toFloat(),
        RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f
    )
    animation.duration = durationMs
    animation.fillAfter = true
    startAnimation(animation)
}
