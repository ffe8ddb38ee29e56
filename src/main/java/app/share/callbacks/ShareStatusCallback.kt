/*
 * Stamps the payload with the requested id and status, then posts it to shareActionResult3; when
 * the data is null, the response is posted unchanged.
 */
package app.share.callbacks

import com.milera.community.ui.share.bean.ShareActionResultEntity
import com.milera.community.ui.share.vm.ShareViewModel
import com.milera.core.net.WrapResponse

class ShareStatusCallback(private val id: String, private val status: Int, private val viewModel: ShareViewModel) : (WrapResponse<ShareActionResultEntity>) -> Unit {
    override fun invoke(it: WrapResponse<ShareActionResultEntity>) {
        it.data?.id = id
        it.data?.status = status
        viewModel.shareActionResult3.postValue(it)
    }
}
