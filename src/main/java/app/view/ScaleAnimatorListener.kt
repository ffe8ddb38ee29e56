/*
 * Drives the app bar's bounce-back: each animation frame scales the behavior's scale target by the
 * animated value and moves the bar bottom from the bounced position toward the normal height.
 */
package app.view

import android.animation.ValueAnimator
import androidx.core.view.ViewCompat
import com.google.android.material.appbar.AppBarLayout
import com.milera.community.widgets.BouncyAppBarLayoutBehavior

class ScaleAnimatorListener(
        private val behavior: BouncyAppBarLayoutBehavior,
        private val appBarLayout: AppBarLayout) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val now = animation.animatedValue as Float
        ViewCompat.setScaleX(behavior.scaleTarget, now)
        ViewCompat.setScaleY(behavior.scaleTarget, now)

        val startHeight: Int = behavior.bouncedBottom
        val targetHeight: Int = behavior.appBarHeight
        val progress = animation.animatedFraction
        // Linear step by animated fraction, for example bouncedBottom 600, appBarHeight 400,
        // fraction 0.25 gives 600 - 200 * 0.25 = 550.
        val offset = (startHeight - (startHeight - targetHeight) * progress).toInt()

        appBarLayout.bottom = offset
    }
}
