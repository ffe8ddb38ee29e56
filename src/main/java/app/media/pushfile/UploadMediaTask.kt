/*
 * Runs an upload synchronously on the calling thread and turns the Puff response into an
 * UploadResult. It then reports the finish to PuffUploader with the task statistics, whether the
 * upload succeeded or not.
 */
package app.media.pushfile

import app.puff.cache.PuffCacheUtils
import android.text.TextUtils
import android.util.Pair
import app.base2.BaseApplication
import app.misc.util.AppUtils3
import app.pay.CommonUtils
import app.puff.cache.PuffStatics
import app.toast2.ToastHelper
import com.blankj.utilcode.util.LogUtils
import com.renvozo.puff.Puff
import com.renvozo.puff.PuffFileType
import com.milera.common.R
import com.milera.common.utils.pushfile.UploadResult
import puff.upload.PuffCall

//tip -->  上传文件方法内部逻辑处理 --> 上传文件的返回结果
fun uploadMediaTask(mediaPath: String, fileType: PuffFileType): UploadResult {
    val uploadResult = UploadResult()
    LogUtils.dTag("CommonUploadUtils", "uploadMediaAsync --> mediaPath: ${mediaPath}, fileType: ${fileType}")

    val call = PuffUploader.startUpload(mediaPath, fileType, null, null, null, 28) as PuffCall
    // execute() blocks, and taskInfo is read after it returns, so the statistics describe the
    // finished task.
    val pair: Pair<Puff.Response2?, PuffStatics> = Pair(call.execute(), call.taskInfo)
    // If execute returns null, the result keeps the defaults UploadResult was constructed with.
    pair.first?.let {
        val succeed = it.isSuccessful
        uploadResult.isSucceed = succeed
        LogUtils.dTag("CommonUploadUtils", "Media: path:$mediaPath success = " + succeed + " code:" + it.error?.code + " errorMsg:" + it.error?.message + "}")
        if (succeed) {
            // Code 0 needs a non-empty "data" string in the response JSON. A successful response
            // with no URL takes the error code, or -1 when there is none.
            uploadResult.url = it.response?.optString("data") ?: ""
            if (!TextUtils.isEmpty(uploadResult.url)) {
                uploadResult.code = 0
            } else {
                uploadResult.code = it.error?.code ?: -1
            }
        } else {
            // The no-network toast is shown only when the failure coincides with no available
            // network.
            if (!AppUtils3.isNetworkAvailable(BaseApplication.sApplication)) {
                ToastHelper.showResource(R.string.common_text_no_net)
            }

            uploadResult.code = it.error?.code ?: -1
        }
    }

    //tip -- 告知其他地方文件上传结束 不管成功与否
    PuffUploader.onUploadFinished(mediaPath, PuffCacheUtils.uploadInfoToJson(pair.second))


    return uploadResult
}
