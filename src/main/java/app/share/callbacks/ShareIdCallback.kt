/*
 * Tags the response payload with the requested id before posting it to shareActionResult, so
 * observers can match it to its item; a null payload is posted untouched.
 */
package app.share.callbacks

import com.milera.community.ui.share.bean.ShareActionResultEntity
import com.milera.community.ui.share.vm.ShareViewModel
import com.milera.core.net.WrapResponse

class ShareIdCallback(private val id: String, private val viewModel: ShareViewModel) : (WrapResponse<ShareActionResultEntity>) -> Unit {
    override fun invoke(it: WrapResponse<ShareActionResultEntity>) {
        it.data?.id = id
        viewModel.shareActionResult.postValue(it)
    }
}
