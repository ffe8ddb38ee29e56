package app.media.pushfile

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

    // The response can be null, and the statistics are used afterwards either way.
    val pair: Pair<Puff.d_2?, PuffStatics> = (PuffUploader.startUpload(mediaPath, fileType) as PuffCall).execute()
    // With a null response, uploadResult keeps the values it was constructed with.
    pair.first?.let {
        val succeed = it.a()
        uploadResult.succeed = succeed
        LogUtils.dTag("CommonUploadUtils", "Media: path:$mediaPath success = " + succeed + " code:" + it.b?.d + " errorMsg:" + it.b?.c_4 + "}")
        if (succeed) {
            uploadResult.url = it.d?.optString("data").toString()
            // A successful upload without a "data" value still takes the server code, or -1.
            if (!TextUtils.isEmpty(uploadResult.url)) {
                uploadResult.code = 0
            } else {
                uploadResult.code = it.b?.d ?: -1
            }
        } else {
            // Only shows a toast when the failure coincides with having no network.
            if (!AppUtils3.isNetworkAvailable(BaseApplication.instance)) {
                ToastHelper.showResource(R.string.common_text_no_net)
            }

            uploadResult.code = it.b?.d ?: -1
        }
    }

    //tip -- 告知其他地方文件上传结束 不管成功与否
    PuffUploader.onUploadFinished(mediaPath, CommonUtils.uploadInfoToJson(pair.second))


    return uploadResult
}
