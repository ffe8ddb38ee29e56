/*
 * Calls the fragment's static updatePublishTime with the held fragment and an empty string in
 * place of a time.
 */
package app.publish.setting

import com.milera.community.ui.publish.view.PublishSettingFragment

class SettingClearAction(fragment: PublishSettingFragment) : () -> Unit {

    private val fragment: PublishSettingFragment

    init {
        this.fragment = fragment
    }

    override fun invoke() {
        PublishSettingFragment.updatePublishTime(fragment, "")
    }
}
