/*
 * Applies a creative statement choice: shows its name, stores it on the shared draft as the
 * statement, and sends a click event naming the declaration type.
 */
package app.publish.setting

import kotlinx.android.synthetic.main.fragment_publish_setting.mTvCreativeStatement
import android.widget.TextView
import app.base.util.ViewUtils
import com.milera.community.R
import app.album.selection.PublishDraftManager
import com.milera.community.ui.publish.bean.PublishAuthorizationEntity
import com.milera.community.ui.publish.view.PublishSettingFragment

class StatementCallback(fragment: PublishSettingFragment) : (Any, ArrayList<Int>) -> Unit {

    private val fragment: PublishSettingFragment

    init {
        this.fragment = fragment
    }

    override fun invoke(it: Any, ids: ArrayList<Int>) {
        val params = HashMap<String, Any>()
        if (it is PublishAuthorizationEntity) {
            fragment.mTvCreativeStatement.text = it.name
            PublishDraftManager.draftEntity.statementEntity = it
            val type: String
            // Maps the id to the event's declaration value: 1 gives imitate, 2 original, 3 ai, and
            // any other id, such as 7, falls back to imitate.
            type = when (it.id) {
                1 -> {
                    "imitate"
                }
                2 -> {
                    "original"
                }
                3 -> {
                    "ai"
                }
                else -> {
                    "imitate"
                }
            }
            params["declaration"] = type
        }
        // The event is sent on every call; a non-statement object gives an event with only
        // click_type.
        params["click_type"] = "details"
        ViewUtils.trackEvent("publish_work_click", params)
    }
}
