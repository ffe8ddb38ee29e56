package app.chat.action

import android.view.View
import app.im.util.ImuiApiProvider
import app.base.util.ViewUtils
import com.im.imui.ui.IMPrivateChatActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Asks the API for the product count linked to hisId, then shows the history product links layout
 * on the main thread when it is positive and hides it otherwise.
 */
class ProductListFetchTask(
    private val hisId: String,
    private val activity: IMPrivateChatActivity
) {
    suspend operator fun invoke() {
        // An empty id leaves the layout as it was.
        if (hisId.isEmpty()) return
        var count = 0
        try {
            // A null result or any exception leaves count at 0, which hides the layout.
            count = ImuiApiProvider.getImuiApi().getProductList(hisId, 4) ?: 0
        } catch (_: Exception) {}
        withContext(Dispatchers.Main) {
            ProductCountTask(count, activity).invoke()
        }
    }

    private class ProductCountTask(
        private val productCount: Int,
        private val activity: IMPrivateChatActivity
    ) {
        suspend operator fun invoke() {
            // Zero or a negative count hides the layout with GONE, so it takes no space.
            if (productCount > 0) {
                ViewUtils.setVisibilitySafely(activity.historyProductLinksLayout, View.VISIBLE)
            } else {
                ViewUtils.setVisibilitySafely(activity.historyProductLinksLayout, View.GONE)
            }
        }
    }
}
