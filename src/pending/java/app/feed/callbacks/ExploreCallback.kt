package app.feed.callbacks

import com.milera.community.feed.view.FeedListView
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * FeedListView.onCallbackExploreListener 的函数引用.
 */
class ExploreCallback(receiver: Any) : FunctionReferenceImpl(
    2,
    receiver,
    FeedListView::class.java,
    "onCallbackExploreListener",
    "onCallbackExploreListener(Ljava/lang/Object;I)V",
    0
), Function2<Any, Int, Unit> {

    override fun invoke(item: Any, position: Int) {
        val feedListView = this.receiver as FeedListView
        FeedListView.exposeCard(feedListView, item, position)
    }
}
