/*
 * Runs the combined all-tab search by issuing five requests in turn for the same search word and
 * merging their results into one WrapSearchListBean. The friend, content, image and card requests
 * go through the view model's asyncFetchListData, while the design-service request calls
 * requireData on the IO dispatcher. The merged response counts as successful when at least one
 * request succeeded. It is posted to searchListLiveData only while the current tab is still "0".
 */
package app.search.viewmodel

import app.search.model.SearchCardModel
import app.search.model.SearchContentModel
import app.search.model.SearchDesignServiceModel
import app.search.model.SearchFriendModel
import app.search.model.SearchImageListModel
import com.milera.community.bean.CoolFriendBean
import com.milera.community.feed.bean.CardCommonBean
import com.milera.community.feed.bean.Content
import com.milera.community.ui.search.bean.ImageBean
import com.milera.community.ui.search.bean.SearchDesignServiceWrapBean
import com.milera.community.ui.search.bean.WrapSearchListBean
import com.milera.community.ui.search.viewmodel.SearchResultViewModel
import com.milera.core.net.MtWrapResponse
import com.milera.core.net.WrapListResponse
import com.milera.core.net.WrapResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun searchAll(model: SearchResultViewModel) {
    // The card model records the tab id at call time, so isSameTab at the end compares it against
    // the tab that is current once all results are in.
    val cardModel = SearchCardModel(model.searchWord, model.currentTab?.id)
    val coolFriendModel = SearchFriendModel(model.searchWord, true, "", 4)
    val coolFriendResponse: WrapListResponse<CoolFriendBean> = model.asyncFetchListData(coolFriendModel)

    val designServiceModel = SearchDesignServiceModel(model.searchWord, true, "", 4)
    // Unlike the others, this request does not go through the view model, and it returns a single
    // wrapped bean whose items become the design-service list.
    val designServiceResponse: MtWrapResponse<SearchDesignServiceWrapBean> =
        withContext(Dispatchers.IO) { designServiceModel.requireData {} }

    val contentModel = SearchContentModel(model.searchWord, true, "", 4)
    val contentResponse: WrapListResponse<CardCommonBean> = model.asyncFetchListData(contentModel)

    val imageListModel = SearchImageListModel(model.searchWord, true, "", 4)
    val imageListResponse: WrapListResponse<ImageBean> = model.asyncFetchListData(imageListModel)

    val cardListResponse: WrapListResponse<CardCommonBean> = model.asyncFetchListData(cardModel)

    // the combined result fails only when every single request failed
    val errorCode = if (coolFriendResponse.isSuccessful() ||
        designServiceResponse.isSuccessful() ||
        contentResponse.isSuccessful() || imageListResponse.isSuccessful() ||
        cardListResponse.isSuccessful()
    ) "0"
    else coolFriendResponse.errorCode

    // Each list is taken as returned, even from a failed request, and the design-service items are
    // null whenever its data is null.
    val data = WrapSearchListBean(coolFriendResponse.datas, designServiceResponse.data?.items,
        contentResponse.datas, imageListResponse.datas, cardListResponse.datas)

    // Success follows from the chosen code, while the message always comes from the friend
    // response. For example, if only the image request succeeds, errorCode is "0" and success is
    // true, even if the friend message describes a failure.
    val wrapSearchListBeanWrapResponse = WrapResponse(errorCode, "0" == errorCode, coolFriendResponse.msg, data)

    // History-word removal depends only on the friend request's error code, whatever the other
    // four returned.
    SearchResultViewModel.removeHistoryWord(model, coolFriendResponse.errorCode, cardModel.searchWord)

    // If the tab changed while the requests ran, or is no longer "0", the merged result is dropped
    // instead of posted.
    if (model.currentTab?.id == "0" && cardModel.isSameTab(model.currentTab)) {
        model.searchListLiveData.postValue(wrapSearchListBeanWrapResponse)
    }
}
