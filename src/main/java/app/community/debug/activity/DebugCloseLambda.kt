/*
 * Runs a debug menu item against the current top activity and closes the DebugActivity only when
 * perform returns true.
 */
package app.community.debug.activity

import app.cache.kit.BaseMenuItem
import app.common.ActivityStageUtil
import com.milera.community.ui.debug.view.DebugActivity
import java.util.Objects

class DebugCloseLambda(private val debugActivity:DebugActivity) :
    (BaseMenuItem) -> Unit {
    override fun invoke(item: BaseMenuItem) {
        val activity = debugActivity
        val defaultIndex = DebugActivity.DEFAULT_INDEX
        Objects.requireNonNull(activity)
        // A top activity must exist here, or the !! throws.
        if (item.perform(ActivityStageUtil.getTopActivity()!!)) {
            debugActivity.finish()
        }
    }

}
