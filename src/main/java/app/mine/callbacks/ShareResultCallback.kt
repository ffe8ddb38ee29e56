/*
 * Posts the share action response, unchanged, to shareResultLiveData; postValue allows calls from
 * any thread.
 */
package app.mine.callbacks

import com.milera.community.ui.mine.vm.MineDetailsViewModel
import com.milera.community.ui.share.bean.ShareActionResultEntity
import com.milera.core.net.WrapResponse

class ShareResultCallback(private val viewModel: MineDetailsViewModel) : (WrapResponse<ShareActionResultEntity>) -> Unit {
    override fun invoke(response: WrapResponse<ShareActionResultEntity>) {
        viewModel.shareResultLiveData.postValue(response)
    }
}
