/*
 * Handles taps on recommend feed cards, but only while the fragment has a usable context. The
 * action type p3 chooses the path. A creator tap opens a profile. Every other type sends a card
 * click event with position p2 and fixed source values, and one of these types first opens the
 * content page.
 */
package app.home.observer

import app.common.ToastUtil
import app.feed.callbacks.CardClickTracker
import app.script.ActivityLauncher
import app.ui2.getSafeContext
import com.blankj.utilcode.util.LogUtils
import com.milera.community.feed.bean.CardCommonBean
import com.milera.community.ui.home.view.FirstRecommendFragment
import com.milera.community.ui.profile.ProfileActivity

class RecommendContentClickRef(private val base: FirstRecommendFragment) : (CardCommonBean, Int, Int) -> Unit {

    override fun invoke(p1: CardCommonBean, p2: Int, p3: Int) {
        base.apply {
            val safeContext = base.getSafeContext()
            if (safeContext !== null) {
                // 2092 opens the creator's profile; any other type is tracked, 2091 also opens the page url
                when (p3) {
                    2092 -> {
                        // Stays 0 when the creator id is missing or cannot be read as an Int,
                        // because any exception is swallowed. Example: id "1024" opens profile
                        // 1024, while "abc" leaves 0 and shows a toast.
                        var userId = 0
                        try {
                            userId = p1.content.creatorObj.id.toInt()
                        } catch (es: Exception) {

                        }
                        if (userId == 0) {
                            ToastUtil.showPreOnlyToast("id为空~")
                        } else {
                            ProfileActivity.start(safeContext, "", userId)
                        }
                    }

                    else -> {
                        if (p3 == 2091) {
                            // After opening the page, control goes on to tracking, so this type is
                            // both opened and tracked.
                            ActivityLauncher.Launcher.openWebView(safeContext, p1.content.pageUrl)
                        }
                        val card = p1.content
                        // A tracking failure is logged and does not affect the page opened above.
                        try {
                            CardClickTracker.INSTANCE.sendCardEvent(
                                card.objectType, card.id.toString(), card.creatorObj.id,
                                card.scm ?: "", card.recommend, p2, 25, "card_click", "contentCardClick"
                            )
                        } catch (e: Exception) {
                            LogUtils.e(e)
                        }
                    }
                }
            }
        }
    }
}
