/*
 * Uploads a picture for image search and reports the outcome on the centre view model's history
 * LiveData. The multipart call is built and executed synchronously on the IO dispatcher. An
 * ApiException becomes a failed WrapResponse carrying its code and message, and any other
 * exception becomes null. The result is then posted either as the upload entity, tagged with the
 * local picture path, or as an error message string.
 */
package app.search.viewmodel

import app.net.api.ServiceLocator
import app.base.util.ViewUtils
import com.blankj.utilcode.util.LogUtils
import com.milera.community.R
import com.milera.community.ui.publish.bean.UploadResponseEntity
import com.milera.community.ui.search.viewmodel.SearchCentreViewModel
import com.milera.core.net.ApiException
import com.milera.core.net.WrapResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

suspend fun uploadSearchPic(model: SearchCentreViewModel, file: File, picPath: String) {
    val response: WrapResponse<UploadResponseEntity>? = withContext(Dispatchers.IO) {
        val body = file.asRequestBody("image/jpeg".toMediaTypeOrNull())
        val part = MultipartBody.Part.createFormData("file", file.name, body)
        val call = ServiceLocator.splashAdManager.searchImageFile(part)
        try {
            // For a non-2xx HTTP reply, body() is null, so that case takes the same no-network
            // path as an unexpected exception.
            call.execute().body()
        } catch (e: ApiException) {
            WrapResponse<UploadResponseEntity>(e.code, false, e.msg)
        } catch (e: Exception) {
            // any other failure yields a null response
            null
        }
    }

    if (null == response) {
        LogUtils.dTag("SearchCentreViewModel", "uploadImageToSearchPic --> response is null.")
        model.getHistoryLiveData().postValue(ViewUtils.getStringRes(R.string.common_text_no_net))
        return
    }

    if (response.isSuccessful()) {
        // The posted entity also carries the on-device path of the uploaded picture.
        response.data?.localPath = picPath
        LogUtils.dTag("SearchCentreViewModel", "uploadImageToSearchPic --> response is successful. data: ${response.data}")
        model.getHistoryLiveData().postValue(response.data)
    } else {
        // An empty server message falls back to the no-network text, so observers get a readable
        // message instead of an empty one.
        val msg = if (response.msg.isEmpty()) ViewUtils.getStringRes(R.string.common_text_no_net) else response.msg
        LogUtils.dTag("SearchCentreViewModel", "uploadImageToSearchPic --> response is not successful. message: ${response.msg}")
        model.getHistoryLiveData().postValue(msg)
    }
}
