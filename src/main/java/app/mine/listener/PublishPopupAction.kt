/*
 * Publish-now action: records the click event, resets the draft's publishTime to an empty string,
 * then shows the fragment's draft upload progress.
 */
package app.mine.listener

import android.os.Handler
import android.os.Looper
import app.album.selection.PublishDraftManager
import app.base.util.ViewUtils
import com.milera.community.R
import com.milera.community.ui.mine.view.MineCompositionTypeFragment

internal class PublishPopupAction(private val f: MineCompositionTypeFragment) :
    () -> Unit {

    override fun invoke() {
        // A zero delay still queues the work on the main thread's message queue, so it runs after
        // the current message and not inline.
        Handler(Looper.getMainLooper()).postDelayed({
            ViewUtils.trackEvent(
                "timing_publish_pop_click",
                "click_type",
                ViewUtils.getString(R.string.text_publish_now)
            )
            PublishDraftManager.draftEntity.publishTime = ""
            f.showDraftUploadProgress()
        }, 0L)
    }

}
