/*
 * Base model for search list requests. It collects request parameters in a map and encodes them
 * into an OkHttp RequestBody. The init block seeds the platform, source page and word; subclasses
 * add more through putParam.
 */
package app.search.model

import app.search.helper.SearchFilterDataHelper
import com.milera.community.feed.bean.TabBean
import common.mvvm.model.BaseListModel
import app.base.util.ViewUtils
import java.util.HashMap
import okhttp3.RequestBody

abstract class SearchRequestBase<Result>(
    val searchWord: String,
    val tabId: String?
) : BaseListModel<Result>() {

    private val paramsHolder = lazy { hashMapOf<String, Any>() }
    val params: HashMap<String, Any> get() = paramsHolder.value

    init {
        params["app"] = "android"
        params["sourcePage"] = "搜索页"
        params["word"] = searchWord
    }

    open fun putParam(key: String, value: Any) {
        params[key] = value
    }

    /**
     * Returns false for a null tab, so a null tabId only matches a tab whose id is also null.
     */
    fun isSameTab(tab: TabBean?) = tab != null && tabId == tab.id

    fun toRequestBody(): RequestBody {
        val params = this.params
        // add the filter options selected for this tab
        if (!tabId.isNullOrEmpty()) {
            SearchFilterDataHelper.INSTANCE.fetchSelectedOptionsByTabType(tabId)
                .forEach { params[it.key] = it.id }
        }
        return ViewUtils.toRequestBody(params)
    }

}
