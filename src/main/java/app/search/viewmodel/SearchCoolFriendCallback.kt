/*
 * Handles a friend search response: history-word removal runs for every response, and a current
 * one then sets the view model's page and is posted to friendLiveData.
 */
package app.search.viewmodel

import com.milera.community.bean.CoolFriendBean
import com.milera.community.ui.search.viewmodel.SearchResultViewModel
import com.milera.core.net.WrapListResponse
import app.search.model.SearchFriendModel

class SearchCoolFriendCallback(
    private val model: SearchResultViewModel, private val friendModel: SearchFriendModel
) : (WrapListResponse<CoolFriendBean>) -> Unit {
    override fun invoke(wrapResponse: WrapListResponse<CoolFriendBean>) {
        SearchResultViewModel.removeHistoryWord(model, wrapResponse.errorCode, friendModel.searchWord)
        // A stale response, whose word or tab no longer matches, returns here, so it never changes
        // the page or the LiveData.
        if (friendModel.searchWord != model.searchWord || !friendModel.isSameTab(model.currentTab)) {
            return
        }
        model.page = wrapResponse.currentPage
        model.friendLiveData.postValue(wrapResponse)
    }
}
