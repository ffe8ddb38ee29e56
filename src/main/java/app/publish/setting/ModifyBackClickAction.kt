/*
 * Reads a localized label and sends it as the click type of a timing-publish popup event.
 */
package app.publish.setting

import com.milera.community.ui.publish.view.PublishSettingFragment
import app.base.util.ViewUtils

/**
 * 返回时，上报点击事件
 * */
class ModifyBackClickAction(private val fragment: PublishSettingFragment) : Function0<Unit> {
    override fun invoke() {
        val modifyText = ViewUtils.getString(com.milera.community.R.string.text_modify_go_to_back)
        // The reported click type is the resolved string, so it follows the device language.
        ViewUtils.trackEvent("timing_publish_pop_click", "click_type", modifyText)
    }
}
