/*
 * Starts a save of the reference pictures from a submit bean by launching their upload in the view
 * model's scope, and posts a failure response if starting it throws.
 */
package app.community.dialog.callbacks

import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.LogUtils
import com.milera.community.ui.dialog.bean.ZallaDorSubmitBean
import com.milera.community.ui.dialog.viewmodel.ZallaDorViewModel
import com.milera.core.net.WrapResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SaveZallaDorCoroutine(
    private val viewModel: ZallaDorViewModel,
    private val submitBean: ZallaDorSubmitBean
) {

    /**
     * Nothing here suspends, so the call returns as soon as the launch is scheduled, not when the
     * upload ends.
     */
    suspend operator fun invoke() {
        // The try only guards reading pic and calling launch.
        try {
            val pic = submitBean.pic
            // the upload runs as its own coroutine; its failures are not caught here
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                viewModel.uploadReferencePictures(pic)
            }
        } catch (error: Exception) {
            LogUtils.eTag("ZallaDorViewModel", "saveZallaDor error: $error")
            // A fixed WrapResponse is built here instead of the server's, so response observers
            // handle launch errors the same way as failed saves.
            viewModel.getResponseLiveData().postValue(
                WrapResponse("70000", false, ""))
        }
    }

}
