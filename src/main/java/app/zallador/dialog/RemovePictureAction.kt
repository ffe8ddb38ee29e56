/*
 * Removes a reference picture at the holder's position and makes sure the list still holds the add
 * placeholder before redrawing the adapter.
 */
package app.zallador.dialog

import com.milera.community.ui.dialog.view.zallador.ReferencePictureView.ReferencePictureAdapter
import com.milera.community.ui.dialog.view.zallador.ReferencePictureView.ReferencePictureAdapter.ReferencePictureViewHolder

class RemovePictureAction(
    private val parent: ReferencePictureAdapter,
    private val holder: ReferencePictureViewHolder
) : () -> Unit {

    override fun invoke() {
        // Removal is by the holder's current layout position, so the position must still be valid
        // in items.
        parent.items.removeAt(holder.layoutPosition)
        // The placeholder is appended at the end only when missing, which avoids duplicates.
        if (!parent.items.contains(parent.addItem)) {
            parent.items.add(parent.addItem)
        }
        // A full refresh redraws every row, since both a removal and an append may have happened.
        parent.adapter.notifyDataSetChanged()
    }

}
