/*
 * Makes the settings fragment's view model load its data; the cast throws ClassCastException
 * unless viewModel is a PublishSettingViewModel.
 */
package app.publish.setting

import com.milera.community.ui.publish.view.PublishSettingFragment
import com.milera.community.ui.publish.vm.PublishSettingViewModel

class SettingUpdateAction(fragment: PublishSettingFragment) : () -> Unit {
    private val fragment: PublishSettingFragment
    init {
        this.fragment = fragment
    }
    override fun invoke() {
        (this.fragment.viewModel as PublishSettingViewModel).loadData()
    }
}
