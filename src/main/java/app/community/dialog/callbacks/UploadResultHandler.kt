/*
 * Handles the outcome of a picture upload: on success it stores the returned URL and sends a
 * silent save request, and otherwise it ends the edit and shows a no-network message.
 */
package app.community.dialog.callbacks

import app.base.util.ViewUtils
import com.milera.common.utils.pushfile.UploadResult
import com.milera.community.R
import com.milera.community.ui.dialog.viewmodel.ZallaDorViewModel

class UploadResultHandler(private val viewModel: ZallaDorViewModel) : (UploadResult) -> Unit {

    override fun invoke(it: UploadResult) {
        // Both the success flag and a non-empty url are needed, so a success with no url counts as
        // a failure.
        if (it.isSucceed && !it.url.isNullOrEmpty()) {
            // The path is set before the fetch so the request carries it; SaveStatusHandler later
            // clears modified.
            viewModel.uploadHelper.path = it.url
            viewModel.fetchDataSilent(viewModel.uploadHelper, SaveStatusHandler(viewModel))
        } else {
            // Clearing modified here matches the success path, so the flag is reset on either
            // outcome.
            viewModel.modified = false
            val message = ViewUtils.getString(R.string.common_text_no_net)
            viewModel.textLiveData.postValue(message)
        }
    }

}
