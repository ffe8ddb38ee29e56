/*
 * Handles one folder search response: after passing the error code to removeHistoryWord it drops
 * results whose word or tab no longer match the view model, records the returned page, and posts
 * only the folder of each card to folderLiveData.
 */
package app.search.viewmodel

import com.milera.community.feed.bean.Folder

import app.search.model.SearchContentModel
import com.milera.community.feed.bean.CardCommonBean
import com.milera.community.ui.search.viewmodel.SearchResultViewModel
import com.milera.core.net.WrapListResponse

class FolderCallback(
    private val mViewModel: SearchResultViewModel,
    private val mFolderModel: SearchContentModel,
) : (WrapListResponse<CardCommonBean>) -> Unit {

    override fun invoke(result: WrapListResponse<CardCommonBean>) {
        SearchResultViewModel.removeHistoryWord(mViewModel, result.errorCode, mFolderModel.searchWord)

        if (mFolderModel.searchWord != mViewModel.searchWord) {
            return
        }
        if (!mFolderModel.isSameTab(mViewModel.currentTab)) {
            return
        }

        mViewModel.page = result.currentPage

        val dataList = ArrayList<Folder>()
        result.datas.forEach {
            val folder = it.folder
            dataList.add(folder)
        }

        // Gets a Folder-typed response from result through copyConfig, whose data list is then
        // replaced with the extracted folders.
        val wrapListResponse = result.copyConfig<Folder>()
        wrapListResponse.datas = dataList
        mViewModel.folderLiveData.postValue(wrapListResponse)
    }
}
