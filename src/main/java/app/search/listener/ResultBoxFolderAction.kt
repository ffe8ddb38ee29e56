/*
 * Forwards a tapped folder from the result box to the fragment's static openFolder handler.
 */
package app.search.listener

import com.milera.community.feed.bean.Folder
import com.milera.community.ui.search.view.ResultBoxFragment

class ResultBoxFolderAction(private val fragment: ResultBoxFragment) : (Folder) -> Unit {
    override fun invoke(folder: Folder) {
        ResultBoxFragment.openFolder(fragment, folder)
    }
}
