/*
 * Opens a tapped folder by passing it, with the held fragment, to ResultBoxFragment.openFolder.
 */
package app.search.listener

import com.milera.community.feed.bean.Folder
import com.milera.community.ui.search.view.ResultBoxFragment

class FolderItemClickReference(
    private val receiver: ResultBoxFragment
) : (Folder) -> Unit {

    override fun invoke(p1: Folder) {
        ResultBoxFragment.openFolder(receiver, p1)
    }

}
