/*
 * Hides the publish settings panel on the work activity: the settings container view is hidden and
 * the settings fragment is hidden rather than removed, so it stays attached.
 */
package app.publish.setting

import android.widget.FrameLayout
import app.base.util.ViewUtils
import com.milera.community.R
import com.milera.community.ui.publish.view.PublishWorkActivity

class HidePublishSettingAction(activity: PublishWorkActivity) : () -> Unit {

    private val activity: PublishWorkActivity

    init {
        this.activity = activity
    }

    override fun invoke() {
        // With no settings fragment, nothing changes, not even the container.
        if (activity.settingFragment != null) {
            val fl = activity.findCachedViewById(R.id.mFlPublishSetting) as FrameLayout
            ViewUtils.hideView(fl)
            val transaction = activity.supportFragmentManager.beginTransaction()
            transaction.hide(activity.settingFragment!!)
            // commitAllowingStateLoss lets the commit run even after the activity's state is
            // saved.
            transaction.commitAllowingStateLoss()
        }
    }
}
