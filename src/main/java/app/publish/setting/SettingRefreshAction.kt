/*
 * Asks the settings fragment's view model to check the user's status; the cast throws
 * ClassCastException if viewModel is another type.
 */
package app.publish.setting

import com.milera.community.ui.publish.view.PublishSettingFragment
import com.milera.community.ui.publish.vm.PublishSettingViewModel

class SettingRefreshAction(fragment: PublishSettingFragment) : () -> Unit {

    private val fragment: PublishSettingFragment

    init {
        this.fragment = fragment
    }

    override fun invoke() {
        (fragment.viewModel as PublishSettingViewModel).checkUserStatus()
    }
}
