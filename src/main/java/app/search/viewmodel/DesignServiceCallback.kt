/*
 * Handles one design-service search response: it passes the error code and the request's word to
 * removeHistoryWord, drops the response if the view model's search word or current tab no longer
 * match the request, then stores the next cursor and posts a WrapListResponse built from the
 * returned items to designServiceLiveData.
 */
package app.search.viewmodel

import android.text.TextUtils
import app.search.model.SearchDesignServiceModel
import com.milera.community.ui.search.bean.DesignServiceBean
import com.milera.community.ui.search.bean.SearchDesignServiceWrapBean
import com.milera.community.ui.search.viewmodel.SearchResultViewModel
import com.milera.core.net.MtWrapResponse
import com.milera.core.net.WrapListResponse

class DesignServiceCallback(
    private val mViewModel: SearchResultViewModel,
    private val mServiceModel: SearchDesignServiceModel,
) : (MtWrapResponse<SearchDesignServiceWrapBean>) -> Unit {

    override fun invoke(result: MtWrapResponse<SearchDesignServiceWrapBean>) {
        // Runs before the staleness checks, so it is called even for responses that are then
        // discarded.
        SearchResultViewModel.removeHistoryWord(mViewModel, result.error_code.toString(), mServiceModel.searchWord)

        if (mServiceModel.searchWord != mViewModel.searchWord) {
            return
        }
        val currentTab = mViewModel.currentTab
        if (currentTab == null || mServiceModel.source != currentTab.id) {
            return
        }

        val data = result.data
        // A missing data object or cursor becomes an empty string, which makes the has-more flag
        // below false; a non-empty cursor makes it true.
        mViewModel.previousWord = data?.nextCursor ?: ""

        val dataList = ArrayList<DesignServiceBean>()
        dataList.addAll(data?.items ?: emptyList())

        val wrapListResponse = WrapListResponse(
            result.error_code.toString(),
            result.msg,
            !TextUtils.isEmpty(mViewModel.previousWord),
            dataList.size,
            null,
            dataList,
        )
        mViewModel.designServiceLiveData.postValue(wrapListResponse)
    }
}
