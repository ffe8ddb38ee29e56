/*
 * Opens the given user's profile from the search activity, passing an empty string and the id
 * parsed with toInt. A non-numeric id throws NumberFormatException.
 */
package app.search.listener

import com.milera.community.bean.CoolFriendBean
import com.milera.community.ui.profile.ProfileActivity
import com.milera.community.ui.search.view.SearchActivity

class OpenProfileAction(
    private val activity: SearchActivity,
    private val cool: CoolFriendBean
) : () -> Unit {

    override fun invoke() {
        ProfileActivity.start(activity, "", cool.id.toInt())
    }

}
