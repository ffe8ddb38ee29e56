/*
 * Applies a category choice from the publish settings to the screen, to the shared draft and to an
 * analytics click event.
 */
package app.publish.setting

import android.widget.TextView
import app.base.util.ViewUtils
import com.milera.community.R
import app.album.selection.PublishDraftManager
import com.milera.community.ui.publish.view.PublishSettingFragment
import com.milera.community.ui.registerinfo.bean.CityEntity

class CategoryCallback(fragment: PublishSettingFragment) : (Any?, ArrayList<Int>) -> Unit {

    private val fragment: PublishSettingFragment

    init {
        this.fragment = fragment
    }

    override fun invoke(it: Any?, ids: ArrayList<Int>) {
        val params = HashMap<String, Any>()
        // A CityEntity is shown by name and stored as the draft category; any other object leaves
        // both as they were.
        if (it is CityEntity) {
            fragment.requireView().findViewById<TextView>(R.id.mTvWorkCategory).text = it.name
            PublishDraftManager.draftEntity.categoryEntity = it
        }
        // ids holds the chosen levels in order: [5, 12] sets cate 5 and subCate 12, [5] sets only
        // cate, and an empty list sets neither.
        if (ids.isNotEmpty()) {
            PublishDraftManager.draftEntity.cate = ids[0]
            params["article_type_1"] = ids[0]
        }
        if (ids.size > 1) {
            PublishDraftManager.draftEntity.subCate = ids[1]
            params["article_type_2"] = ids[1]
        }
        // The event is sent on every call, even when nothing was stored.
        params["click_type"] = "details"
        ViewUtils.trackEvent("publish_work_click", params)
    }
}
