/*
 * Shows or dismisses the splash on the UI thread: true adds splashView to the main root layout,
 * and false calls finishSplash.
 */
package app.main.listener

import android.widget.FrameLayout
import com.milera.community.R
import com.milera.community.ui.main.view.MainActivity
import com.milera.community.widgets.SplashView

/**
 * Splash 展示回调，切换显示/关闭
 */
internal class SplashDisplayLambda(
    private val activity: MainActivity,
    private val splashView: SplashView,
    private val finishSplash: () -> Unit
) : (Boolean) -> Unit {
    override fun invoke(shouldShow: Boolean) {
        activity.runOnUiThread {
            if (shouldShow) {
                activity.findViewById<FrameLayout>(R.id.mainRootView).addView(splashView)
                // This return leaves only the posted block, so finishSplash runs only when
                // shouldShow is false.
                return@runOnUiThread
            }
            finishSplash()
        }
    }
}
