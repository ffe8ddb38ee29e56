/*
 * Hides the item's cover view with INVISIBLE, which keeps its layout space instead of removing it.
 */
package image.holder.action

import android.view.View
import app.outline.setVisibilitySafely
import com.milera.community.ui.image.holder.ElleVexItemViewHolder

class DefaultPlaceholderAction(private val holder: ElleVexItemViewHolder.ItemHolder) : () -> Unit{

    override fun invoke() {
        holder.coverView.setVisibilitySafely(View.INVISIBLE)
    }

}
