/*
 * Opens the full-screen image viewer for the dialog's reference pictures, starting at a given
 * position. It skips add placeholders and any entry that is not ReferenceData. If the view model
 * allows editing, paths are passed as local paths with right-click allowed; otherwise they are
 * passed as URLs.
 */
package app.zallador.dialog

import app.ui2.getSafeContext
import imageviewer.ImageSeeLauncher
import com.milera.common.adapter.Items
import com.milera.community.ui.dialog.view.zallador.ZallaDorDialogFragment
import com.milera.community.ui.dialog.view.zallador.ReferenceData
import com.milera.community.ui.dialog.viewmodel.ZallaDorViewModel
import com.milera.community.ui.image.bean.Image
import com.milera.community.ui.image.bean.ElleVexConfig

class SeeBigImagesCoroutine(private val view: ZallaDorDialogFragment, private val mItems: Items,
                            private val position: Int) {

    suspend operator fun invoke() {
        // Stops quietly when the fragment has no usable context.
        val context = view.getSafeContext() ?: return
        val sourceList = ArrayList<String>()
        // For example, [pic A, pic B, add slot] yields only the two picture paths.
        for (item: Any in mItems) {
            if (item is ReferenceData) {
                if (!item.isAdd) {
                    sourceList.add(item.getImagePath())
                }
            }
        }
        // The viewer config is the same in both branches; search-by-picture and long-click are
        // turned off.
        val config = ElleVexConfig(true, displayPictureSearchPicture = false, allowLongClick = false)
        // The cast assumes the fragment's viewModel is a ZallaDorViewModel, and throws otherwise.
        if ((view.viewModel as ZallaDorViewModel).enableEdit) {
            val images = ArrayList<Image>()
            for (path in sourceList) {
                val image = Image()
                image.path = path
                image.allowRightClick = 1
                images.add(image)
            }
            // createImageSeeBean may return null, and then no viewer is launched.
            ImageSeeLauncher.createImageSeeBean(images, null, position, config)?.let {
                ImageSeeLauncher.startElleVex(context, it)
            }
        } else {
            // In read-only mode each string goes into url instead of path and allowRightClick is
            // left at its default.
            val images = ArrayList<Image>()
            for (path in sourceList) {
                val image = Image()
                image.url = path
                images.add(image)
            }
            // Same launch as the editable branch, just with the URL-based images.
            ImageSeeLauncher.createImageSeeBean(images, null, position, config)?.let {
                ImageSeeLauncher.startElleVex(
                    context,
                    it
                )
            }
        }
    }

}
