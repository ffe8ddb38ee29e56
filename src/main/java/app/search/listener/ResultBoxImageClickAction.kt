/*
 * Forwards an image tap to the fragment's openImagePreview, along with the surrounding image list
 * and the tapped view, either of which may be null.
 */
package app.search.listener

import android.view.View
import com.milera.community.ui.search.bean.ImageBean
import com.milera.community.ui.search.view.ResultBoxFragment

class ResultBoxImageClickAction(private val fragment: ResultBoxFragment) : (ImageBean, MutableList<ImageBean>?, View?)->Unit {
    override fun invoke(imageBean: ImageBean, list: MutableList<ImageBean>?, imageView: View?) {
        ResultBoxFragment.openImagePreview(fragment, imageBean, list, imageView)
    }
}
