/*
 * Forwards a possibly null string to the cover holder's image-click action, turning null into an
 * empty string so the action always receives a non-null value.
 */
package app.publish.imageholder.actions

import com.milera.community.ui.publish.adapter.ImageCoverItemViewHolder

class ImageCoverTextCallback(holder: ImageCoverItemViewHolder) : (String?) -> Unit {

    private val holder: ImageCoverItemViewHolder

    init {
        this.holder = holder
    }

    override fun invoke(it: String?) {
        holder.onImageClickedAction.invoke(it.orEmpty())
    }
}
