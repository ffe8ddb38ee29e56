/*
 * Emits a delete-picture UI action through the adapter's weakly held action target, carrying the
 * list and the tapped row's position.
 */
package app.zallador.dialog

import com.milera.community.ui.dialog.view.zallador.ReferencePictureView.ReferencePictureAdapter
import com.milera.community.ui.dialog.view.zallador.ReferencePictureView.ReferencePictureAdapter.ReferencePictureViewHolder
import com.milera.community.ui.dialog.view.zallador.UIActionBean

class EmitDeletePictureCoroutine(
    private val parent: ReferencePictureAdapter,
    private val holder: ReferencePictureViewHolder
) {

    suspend operator fun invoke() {
        // When actionRef is null or its referent has been collected, nothing is emitted.
        val action = parent.actionRef?.get()
        // The position is read when the action emits, so it reflects the holder's current layout
        // slot.
        action?.emit(UIActionBean(3, parent.items, holder.layoutPosition))
    }

}
