/*
 * Handles one image search response: the error code goes to removeHistoryWord, then the result is
 * dropped if the view model's word or tab has changed; otherwise its page is stored and the
 * response is posted unchanged to imageLiveData.
 */
package app.search.viewmodel

import app.search.model.SearchImageListModel
import com.milera.community.ui.search.bean.ImageBean
import com.milera.community.ui.search.viewmodel.SearchResultViewModel
import com.milera.core.net.WrapListResponse

class ImageCallback(
    private val mViewModel: SearchResultViewModel,
    private val mImageModel: SearchImageListModel,
) : (WrapListResponse<ImageBean>) -> Unit {

    override fun invoke(result: WrapListResponse<ImageBean>) {
        SearchResultViewModel.removeHistoryWord(mViewModel, result.errorCode, mImageModel.searchWord)

        if (mImageModel.searchWord != mViewModel.searchWord) {
            return
        }
        if (!mImageModel.isSameTab(mViewModel.currentTab)) {
            return
        }
        mViewModel.page = result.currentPage
        mViewModel.imageLiveData.postValue(result)
    }
}
