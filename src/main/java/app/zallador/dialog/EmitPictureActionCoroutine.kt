/*
 * Emits a bare UI action with code 4 through the adapter's action target, if one is still held.
 */
package app.zallador.dialog

import com.milera.community.ui.dialog.view.zallador.ReferencePictureView.ReferencePictureAdapter
import com.milera.community.ui.dialog.view.zallador.UIActionBean

class EmitPictureActionCoroutine(private val parent: ReferencePictureAdapter) {

    suspend operator fun invoke() {
        val action = parent.actionRef?.get()
        // Nothing is emitted when the reference is missing or cleared.
        action?.emit(UIActionBean(4))
    }

}
