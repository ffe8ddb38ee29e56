/*
 * Handles a permission result. When permission is granted, it finds the media on the pager's
 * current page in ImageSeeLauncher.currentImages and pauses videos if that media is a video. It
 * then picks a download URL, shows the activity's dialog and launches downloadImage in the view
 * model scope, with SaveResultCallback as the completion. A missing item or an empty URL shows a
 * save-failed toast instead.
 */
package app.ellevex.callbacks

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import androidx.viewpager2.widget.ViewPager2
import app.common.ToastUtil
import app.ellevex.download.downloadImage
import app.ui2.IgnoreThrowableLambda
import app.base.util.ViewUtils
import com.blankj.utilcode.util.LogUtils
import com.milera.community.R
import com.milera.community.ui.image.view.ElleVexActivity
import com.milera.community.ui.image.viewmodel.ElleVexViewModel
import imageviewer.ImageSeeLauncher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class PermissionResultCallback(private val activity: ElleVexActivity) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        // A denied permission (false) stops here with no toast.
        if (!result) return
        val defaultIndex = ElleVexActivity.defaultIndex
        val pagerView = activity.findViewCached(R.id.mElleVexPagerView) as ViewPager2
        val index = pagerView.currentItem
        val mediaList = ImageSeeLauncher.currentImages
        val media =
            if (mediaList != null && index >= 0 && index < mediaList.size) {
                try {
                    ImageSeeLauncher.currentImages!![index]
                } catch (e: Exception) {
                    null
                }
            } else null
        if (media == null) {
            ToastUtil.showToast(ViewUtils.getString(R.string.text_save_failed))
            LogUtils.dTag("ElleVexActivity_TAG", "save --> media is null.")
            return
        }
        if (media.isVideo) {
            val holder = activity.itemHolder
            holder.pauseAllVideos()
        }
        val dialog = activity.dialogHelper
        // Videos use videoUrl, while images prefer urlBig and fall back to url when urlBig is
        // empty.
        val url = if (media.isVideo) media.videoUrl else if (TextUtils.isEmpty(media.urlBig)) media.url else media.urlBig
        if (!TextUtils.isEmpty(url)) {
            dialog.show()
            val viewModel = activity.viewModel as ElleVexViewModel
            // Exceptions thrown inside the coroutine are passed to IgnoreThrowableLambda.
            viewModel.viewModelScope.launch(CoroutineExceptionHandler { _, e -> IgnoreThrowableLambda(e) }) {
                downloadImage(url, SaveResultCallback(activity))
            }
       } else {
            ToastUtil.showToast(ViewUtils.getString(R.string.text_save_failed))
       }
    }
}
