/*
 * Handles the splash permission result: on false the activity finishes with the two given
 * transition animations, and on true nothing happens here.
 */
package app.splash.callbacks

import com.milera.community.ui.splash.view.SplashActivity

class SplashPermissionCallback(private val activity: SplashActivity) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        if (!p1) {
            activity.finish()
            // Called right after finish so that this transition applies to the activity's exit.
            activity.overridePendingTransition(
                com.milera.common.R.anim.common_anim_none,
                com.milera.community.R.anim.anim_alpha_out_50
            )
        }

    }
}
