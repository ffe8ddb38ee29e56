package app.lifecycle

import android.content.Context
import app.common.ActivityStageUtil
import app.base.util.ViewUtils
import app.community.util.ClipboardUtil
import app.script.ActivityLauncher
import com.blankj.utilcode.util.LogUtils
import com.kwai.koom.base.postOnMainThread

class AppLifeEventListener : AppLifecycleListener {

    private var backgroundTimeMillis: Long = 0

    override fun onAppForeground(context: Context) {
        super.onAppForeground(context)
    }

    override fun onAppBackground() {
        super.onAppBackground()
        LogUtils.dTag("ILifeEvent_TAG", "onAppBackground...")
        // Zero marks that no activity was on top when the app went to the background. onAppCreate
        // then skips the clipboard check.
        backgroundTimeMillis = if (ActivityStageUtil.getTopActivity() == null) {
            0
        } else {
            System.currentTimeMillis()
        }
    }

    override fun onAppCreate(context: Context) {
        super.onAppCreate(context)
        // A zero timestamp means no activity was on top at the last background event, so there is
        // nothing to open a web view over.
        if (backgroundTimeMillis == 0L) {
            return
        }
        postOnMainThread(500L) {
            val shareLinkFromClipboard = ClipboardUtil.readShareUrlFromClipboard(context)
            // The top activity is checked again inside the posted block because it may have
            // changed or been finished during the 500 ms delay.
            if (ViewUtils.isActivityValid(ActivityStageUtil.getTopActivity()) && shareLinkFromClipboard != null) {
                ActivityLauncher.Launcher.openWebView(
                    ActivityStageUtil.getTopActivity(),
                    shareLinkFromClipboard
                )
            }
        }
    }
}
