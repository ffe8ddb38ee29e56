/*
 * Applies an online activity choice: shows its name in the settings fragment and stores it on the
 * shared draft after setting its type and router flag.
 */
package app.publish.setting

import kotlinx.android.synthetic.main.fragment_publish_setting.mTvOnlineActivities
import android.widget.TextView
import com.milera.community.R
import app.album.selection.PublishDraftManager
import com.milera.community.ui.publish.bean.PublishOnlineActivitiesEntity
import com.milera.community.ui.publish.view.PublishSettingFragment

class OnlineActivitiesCallback(fragment: PublishSettingFragment) : (Any, ArrayList<Int>) -> Unit {

    private val fragment: PublishSettingFragment

    init {
        this.fragment = fragment
    }

    override fun invoke(it: Any, ids: ArrayList<Int>) {
        if (it is PublishOnlineActivitiesEntity) {
            fragment.mTvOnlineActivities.text = it.name
            // The entity is changed in place, so any other holder of the same object also sees
            // type 2 and isFromRouter false.
            it.type = 2
            it.isFromRouter = false
            PublishDraftManager.draftEntity.onlineActivitiesEntity = it
        }
    }
}
