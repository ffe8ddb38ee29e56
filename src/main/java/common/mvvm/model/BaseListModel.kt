/*
 * Pages through a list source. requireListData asks the subclass's loadPage for the current page,
 * appends successful results to listResponse's datas, and moves page forward while taking hasMore
 * from each response's hasNext. A refresh resets page to 1, which also turns hasMore back on.
 * Subclasses can hook onResponse for every response and onItemsLoaded for each non-empty page
 * before it is appended.
 */
package common.mvvm.model

import com.milera.core.net.WrapListResponse
import com.milera.core.net.WrapResponse

abstract class BaseListModel<Result/*实体类的类型*/> : BaseModel<Result>() {

    /**
     * Returns a fixed placeholder; list data comes through loadPage instead.
     */
    override suspend fun fetchResponse(): WrapResponse<Result> {
        return WrapResponse("0", false, "", null)
    }

    open fun getPageSize(): Int = pageSize

    val listResponse = WrapListResponse<Result>("0", String(), false, 0)

    val items: MutableList<Result> get() = listResponse.datas

    override fun hasData(): Boolean {
        return listResponse.isSuccessful() && items.isNotEmpty()
    }

    var page: Int = 1 //当前页数

    @JvmField
    var pageSize: Int = 20 //每页条数

    suspend fun requireListData(
        isRefresh: Boolean, callback: (listResponse: WrapListResponse<Result>) -> Unit
    ): WrapListResponse<Result> {
        if (isRefresh) {
            page = 1
        }
        if (page == 1) {
            hasMore = true
        }
        // After a page reported no next page, a built response is returned and loadPage is not
        // called.
        if (!hasMore) {
            val emptyPageResponse = WrapListResponse<Result>("0", "data is empty.", false, 0)
            callback(emptyPageResponse)
            return emptyPageResponse
        }
        loading = true
        val response = loadPage(page, getPageSize())
        response.currentPage = page
        onResponse(response)
        if (response.isSuccessful()) {
            // Items are cleared only after page 1 succeeds, so a failed refresh keeps the old
            // list.
            if (page == 1) {
                items.clear()
            }
            val pageItems = response.datas
            // An empty page leaves page unchanged, so if hasNext is true the same page is
            // requested again.
            if (pageItems.isEmpty()) {
                hasMore = response.hasNext
            } else {
                onItemsLoaded(pageItems)
                items.addAll(pageItems)
                hasMore = response.hasNext
                page++
            }
        }
        callback(response)
        loading = false
        return response
    }

    abstract suspend fun loadPage(page: Int, pageSize: Int): WrapListResponse<Result>

    open suspend fun onResponse(response: WrapListResponse<Result>) {

    }

    open suspend fun onItemsLoaded(pageItems: List<Result>) {

    }
}
