/*
 * Passes each picked text, together with the fragment it targets, to the class-level
 * updatePublishTime.
 */
package app.publish.setting

import com.milera.community.ui.publish.view.PublishSettingFragment

class SettingTextCallback(private val fragment: PublishSettingFragment) : Function1<String, Unit> {
    override fun invoke(text: String) {
        PublishSettingFragment.updatePublishTime(fragment, text)
    }
}
