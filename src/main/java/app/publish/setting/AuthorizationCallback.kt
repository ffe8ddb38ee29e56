/*
 * Handles an authorization choice from the publish settings: when the chosen object is a
 * PublishAuthorizationEntity, its name goes into the fragment's authorization text view and the
 * entity is stored on the shared draft.
 */
package app.publish.setting

import kotlinx.android.synthetic.main.fragment_publish_setting.mTvAuthorization
import android.widget.TextView
import com.milera.community.R
import app.album.selection.PublishDraftManager
import com.milera.community.ui.publish.bean.PublishAuthorizationEntity
import com.milera.community.ui.publish.view.PublishSettingFragment

class AuthorizationCallback(fragment: PublishSettingFragment) : (Any, ArrayList<Int>) -> Unit {

    private val fragment: PublishSettingFragment

    init {
        this.fragment = fragment
    }

    /**
     * Any other object type does nothing, and the ids list is never read.
     */
    override fun invoke(it: Any, ids: ArrayList<Int>) {
        if (it is PublishAuthorizationEntity) {
            fragment.mTvAuthorization.text = it.name
            PublishDraftManager.draftEntity.authorizationEntity = it
        }
    }
}
