/*
 * Applies an industry choice from the publish settings: shows its name, stores it on the shared
 * draft and records a click event carrying its id.
 */
package app.publish.setting

import android.widget.TextView
import app.base.util.ViewUtils
import com.milera.community.R
import app.album.selection.PublishDraftManager
import com.milera.community.ui.publish.bean.PublishIndustryEntity
import com.milera.community.ui.publish.view.PublishSettingFragment

class IndustryCallback(fragment: PublishSettingFragment) : (Any?, ArrayList<Int>) -> Unit {

    private val fragment: PublishSettingFragment

    init {
        this.fragment = fragment
    }

    override fun invoke(it: Any?, ids: ArrayList<Int>) {
        val params = HashMap<String, Any>()
        // A null or non-industry object still sends the event, only without article_trade; ids are
        // never read.
        if (it is PublishIndustryEntity) {
            fragment.requireView().findViewById<TextView>(R.id.mTvWorkProfession).text = it.name
            PublishDraftManager.draftEntity.publishIndustryEntity = it
            params["article_trade"] = it.id
        }
        params["click_type"] = "details"
        ViewUtils.trackEvent("publish_work_click", params)
    }
}
