package base.utils.ktx

import android.view.View
import android.view.animation.TranslateAnimation
import app.base.util.ViewUtils
import app.ui2.AnimatorViewWrapper

/**
 * A translation of this view by absolute pixel deltas (x from/to, y from/to), paired with the view;
 * start it with startAnim.
 */
fun View.translateAnim(fromXDelta: Float, toXDelta: Float, fromYDelta: Int, toYDelta: Int): AnimatorViewWrapper =
    AnimatorViewWrapper(TranslateAnimation(fromXDelta, toXDelta, fromYDelta.toFloat(), toYDelta.toFloat()), this)

/** Whether the animation's first frame applies before it starts. */
fun AnimatorViewWrapper.animFillBefore(fillBefore: Boolean) {
    animator.fillBefore = fillBefore
}

/** Posts the block to the main thread's queue, after what is already queued there. */
fun postOnMain(block: () -> Unit) = ViewUtils.postAction(block)
