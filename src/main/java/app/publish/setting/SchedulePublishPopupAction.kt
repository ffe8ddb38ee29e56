/*
 * Defers the publish-now steps to a later main-thread message instead of running them inside the
 * current callback.
 */
package app.publish.setting

import android.os.Handler
import android.os.Looper
import app.album.selection.PublishDraftManager
import com.milera.community.R
import com.milera.community.ui.publish.view.PublishSettingFragment
import app.base.util.ViewUtils

/**
 * 立即发布：上报点击事件，清空定时发布时间并提交
 * */
class SchedulePublishPopupAction(private val fragment: PublishSettingFragment) : Function0<Unit> {
    override fun invoke() {
        // A zero delay still queues the runnable, so it runs only after the current message, such
        // as the popup click handling, has returned.
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                val doneText = ViewUtils.getString(R.string.text_publish_now)
                ViewUtils.trackEvent("timing_publish_pop_click", "click_type", doneText)
                // The time is cleared before submitPublish is called, so the draft carries no
                // schedule time when submission starts.
                PublishDraftManager.draftEntity.publishTime = ""
                fragment.submitPublish()
            }
        }, 0L)
    }
}
