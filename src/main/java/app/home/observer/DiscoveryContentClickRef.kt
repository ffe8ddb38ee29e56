/*
 * Click handler for Discovery content cards: when the fragment has a usable context, it opens the
 * card's page URL in a web view and then sends a card click event with the clicked position and
 * fixed source values.
 */
package app.home.observer

import app.feed.callbacks.CardClickTracker
import app.script.ActivityLauncher
import app.ui2.getSafeContext
import com.blankj.utilcode.util.LogUtils
import com.milera.community.feed.bean.Content
import com.milera.community.ui.home.view.DiscoveryFragment

class DiscoveryContentClickRef(private val base: DiscoveryFragment) :
    (Content, Int) -> Unit {
    override fun invoke(p1: Content, p2: Int) {
        base.apply {
            // With no context, nothing is opened or tracked.
            this.getSafeContext()?.apply {
                ActivityLauncher.Launcher.openWebView(this, p1.pageUrl)
                // An exception while tracking is only logged, so the page that is already open is
                // not affected.
                try {
                    CardClickTracker.INSTANCE.sendCardEvent(
                        p1.objectType,
                        p1.id.toString(),
                        p1.creatorObj.id,
                        p1.scm ?: "",
                        p1.recommend,
                        p2,
                        23,
                        "card_click",
                        "contentCardClick"
                    )
                } catch (e: Exception) {
                    LogUtils.e(e)
                }
            }
        }
    }
}
