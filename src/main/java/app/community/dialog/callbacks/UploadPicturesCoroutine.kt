/*
 * Uploads demand pictures that still have a local file, one at a time, before saving. The first
 * failed upload posts an error response and returns, so nothing is saved. Only when every local
 * picture has a remote url does it submit the data.
 */
package app.community.dialog.callbacks

import android.text.TextUtils
import app.base.util.ViewUtils
import com.blankj.utilcode.util.LogUtils
import com.milera.community.R
import com.milera.community.ui.dialog.bean.DemandPicture
import com.milera.community.ui.dialog.viewmodel.ZallaDorViewModel
import com.milera.core.net.WrapResponse
import app.media.pushfile.MediaUploadUtils
import app.media.pushfile.uploadMediaTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 要保存的图片在本地，先上传再保存
 */
suspend fun ZallaDorViewModel.uploadReferencePictures(pics: List<DemandPicture>) {
    LogUtils.dTag("ZallaDorViewModel", "uploadReferencePictures --> pics: $pics")
    for (picture in pics) {
        if (!TextUtils.isEmpty(picture.localPath)) {
            LogUtils.dTag("ZallaDorViewModel", "uploadReferencePictures --> upload pic: ${picture.localPath}")
            // The upload runs on the IO dispatcher, and the loop waits for each result, so uploads
            // happen in sequence.
            val data = withContext(Dispatchers.IO) {
                uploadMediaTask(picture.localPath, MediaUploadUtils.goodsDemandFileType)
            }
            LogUtils.dTag("ZallaDorViewModel", "uploadReferencePictures --> upload response. response: $data")
            if (data?.isSucceed == true && !TextUtils.isEmpty(data.url)) {
                // Clearing localPath marks the picture as done, so a later call after a failure
                // only uploads the pictures still left.
                picture.path = data.url
                picture.localPath = ""
            } else {
                getResponseLiveData().postValue(
                    WrapResponse(
                        "70000",
                        false,
                        ViewUtils.getString(R.string.text_pic_upload_failed)
                    )
                )
                return
            }
        }
    }
    LogUtils.dTag("ZallaDorViewModel", "submitData start...")
    // The save result goes to a SaveResultHandler built on this view model.
    fetchDataSilent(
        contactHelper, SaveResultHandler(this)
    )
}
