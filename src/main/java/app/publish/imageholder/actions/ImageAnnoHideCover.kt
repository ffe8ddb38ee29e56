/*
 * Hides an image annotation item's cover view when invoked, acting on the item holder given at
 * construction.
 */
package app.publish.imageholder.actions

import android.view.View
import app.base.util.ViewUtils
import com.milera.community.ui.publish.adapter.ImageAnnoItemViewHolder

class ImageAnnoHideCover(holder: ImageAnnoItemViewHolder.ItemHolder) : () -> Unit {

    private val holder: ImageAnnoItemViewHolder.ItemHolder

    init {
        this.holder = holder
    }

    override fun invoke() {
        // INVISIBLE keeps the cover's layout space, unlike GONE.
        ViewUtils.setVisibilitySafely(holder.coverView, View.INVISIBLE)
    }
}
