/*
 * Stamps the payload with the id and status the request was made for, then posts it to
 * shareActionResult2; a null payload is forwarded unchanged.
 */
package app.share.callbacks

import com.milera.community.ui.share.bean.ShareActionResultEntity
import com.milera.community.ui.share.vm.ShareViewModel
import com.milera.core.net.WrapResponse

class ShareStatusUpdateCallback(private val id: String, private val status: Int, private val viewModel: ShareViewModel) : (WrapResponse<ShareActionResultEntity>) -> Unit{
    override fun invoke(it: WrapResponse<ShareActionResultEntity>) {
        it.data?.id = id
        it.data?.status = status
        viewModel.shareActionResult2.postValue(it)
    }
}
