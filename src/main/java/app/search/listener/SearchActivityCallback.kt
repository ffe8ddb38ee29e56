/*
 * Starts the picture upload on the search activity only after a successful result. A false result
 * does nothing.
 */
package app.search.listener

import com.milera.community.ui.search.view.SearchActivity

class SearchActivityCallback(
    private val activity: SearchActivity
) : (Boolean) -> Unit {

    override fun invoke(isSuccess: Boolean) {
        if (!isSuccess) return
        activity.uploadPicture()
    }

}
