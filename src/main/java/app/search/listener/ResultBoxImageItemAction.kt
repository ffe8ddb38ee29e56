/*
 * Passes an image item tap to openImagePreview in the same way as the click action, with the
 * image, its optional list and its optional source view.
 */
package app.search.listener

import android.view.View
import com.milera.community.ui.search.bean.ImageBean
import com.milera.community.ui.search.view.ResultBoxFragment

class ResultBoxImageItemAction(private val fragment: ResultBoxFragment) : (ImageBean, MutableList<ImageBean>?, View?)->Unit {
    override fun invoke(imageBean: ImageBean, list: MutableList<ImageBean>?, imageView: View?) {
        ResultBoxFragment.openImagePreview( fragment,imageBean, list, imageView)
    }
}
