/*
 * Handles a card search response: history-word removal runs for every response, and a current one
 * then sets the view model's page and is posted to cardLiveData.
 */
package app.search.viewmodel

import com.milera.community.feed.bean.CardCommonBean
import com.milera.community.ui.search.viewmodel.SearchResultViewModel
import com.milera.core.net.WrapListResponse
import app.search.model.SearchCardModel

class SearchCardCallback(private val model: SearchResultViewModel, private val contentModel: SearchCardModel) :
    (WrapListResponse<CardCommonBean>) -> Unit {
    override fun invoke(wrapResponse: WrapListResponse<CardCommonBean>) {
        SearchResultViewModel.removeHistoryWord(model, wrapResponse.errorCode, contentModel.searchWord)
        // A stale response, whose word or tab no longer matches, returns here, so it never changes
        // the page or the LiveData.
        if (contentModel.searchWord != model.searchWord || !contentModel.isSameTab(model.currentTab)) {
            return
        }
        model.page = wrapResponse.currentPage
        model.cardLiveData.postValue(wrapResponse)
    }
}
