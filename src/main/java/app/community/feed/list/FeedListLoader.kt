/*
 * Loads the community feed one page at a time for the list base class. Each request sends page and
 * page size, plus fixed extra keys once a response has been stored. onResponse converts each
 * response's data to a ListPlaceholder through a Gson JSON round trip and keeps it in pageResult.
 * The network call takes the continuation directly: if it returns the suspend marker the coroutine
 * waits for a resume, otherwise its return value becomes the page result at once.
 */
package app.community.feed.list

import app.net.api.ServiceLocator
import app.status.StatusViewConfig
import app.base.util.ViewUtils
import app.utils.GD
import app.utils.GR
import app.utils.runSafely
import com.blankj.utilcode.util.GsonUtils
import com.milera.common.R
import com.milera.community.feed.bean.CardCommonBean
import com.milera.core.net.WrapListResponse
import common.mvvm.model.BaseListModel
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class FeedListLoader : BaseListModel<CardCommonBean>() {

    // Cleared on the first page; once set, later requests carry the extra keys.
    private var pageResult: ListPlaceholder? = null

    /**
     * Built once per loader, and noNetState returns this same instance on every read.
     */
    private val emptyConfig = StatusViewConfig(
        -4,
        R.mipmap.common_no_person,
        GR(com.milera.community.R.string.common_text_no_net),
        GR(com.milera.community.R.string.common_text_error_view_retry),
        0,
        GD(com.milera.core.R.dimen.dp_140).toInt()
    )

    override val noNetState: StatusViewConfig
        get() = emptyConfig

    override suspend fun loadPage(
        page: Int,
        pageSize: Int
    ): WrapListResponse<CardCommonBean> {
        // This runs before the map is built, so page 1 never carries the extra keys, even after
        // earlier loads. Example: page 1 sends 2 keys; page 2, after a stored response, sends 8.
        if (page == 1) pageResult = null
        val requestMap = HashMap<String, Any?>()
        requestMap["p"] = page
        requestMap["ps"] = pageSize
        // The extra values are constants (four nulls, an empty action and a false flag);
        // pageResult's content is never read.
        if (pageResult != null) {
            requestMap["sac"] = null
            requestMap["saf"] = null
            requestMap["exc"] = null
            requestMap["exf"] = null
            requestMap["action"] = ""
            requestMap["guideFocusCategoryPop"] = false
        }
        // CommunityApi is Java: its suspend call takes the continuation as its last argument.
        return suspendCoroutineUninterceptedOrReturn { continuation ->
            ServiceLocator.splashAdManager.fetchChoiceData(ViewUtils.toRequestBody(requestMap), continuation)
        }
    }

    override suspend fun onResponse(response: WrapListResponse<CardCommonBean>) {
        runSafely(
            {
                // The conversion runs inside runSafely, so a page whose data cannot be mapped does
                // not end the load here.
                val json: String? = GsonUtils.toJson(response.data)
                pageResult = GsonUtils.fromJson<ListPlaceholder>(
                    json,
                    ListPlaceholder::class.java
                )
            })
    }

}
