/*
 * Hides a full-image item's cover view when invoked, through the setVisibilitySafely extension on
 * that view.
 */
package app.publish.imageholder.actions

import android.view.View
import app.outline.setVisibilitySafely
import com.milera.community.ui.publish.adapter.SeeFullImageViewHolder

class SeeFullImageHideCover(holder: SeeFullImageViewHolder.ItemHolder) : () -> Unit {

    private val holder: SeeFullImageViewHolder.ItemHolder

    init {
        this.holder = holder
    }

    override fun invoke() {
        // INVISIBLE keeps the cover's layout space, unlike GONE.
        holder.coverView.setVisibilitySafely(View.INVISIBLE)
    }
}
