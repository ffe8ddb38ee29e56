/*
 * Turns the Puff upload response for one file into an UploadResult and hands it to the caller's
 * callback. It then tells PuffUploader that the path is finished, passing the upload statistics as
 * JSON. UploadLogListener supplies the start, retry and failover logging, and this class adds only
 * completion. The callback runs before onUploadFinished, so the entry for the path in
 * PuffUploader's call map stays until the callback returns.
 */
package app.media.pushfile;

import app.puff.cache.PuffCacheUtils;
import android.text.TextUtils;

import app.base2.BaseApplication;
import app.misc.util.AppUtils3;
import app.pay.CommonUtils;
import app.puff.cache.PuffStatics;
import app.toast2.ToastHelper;

import com.blankj.utilcode.util.LogUtils;
import com.renvozo.puff.Puff;
import com.milera.common.R;
import com.milera.common.utils.pushfile.UploadResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class CommonUploadCallback extends UploadLogListener {
    /**
     * Key under which PuffUploader tracked this upload; it is used again to release it.
     */
    public final String $filePath;
    /**
     * Called once per onComplete, with the result filled in.
     */
    public final Function1<UploadResult, Unit> $callback;

    public CommonUploadCallback(String filePath, Function1<? super UploadResult, Unit> callback) {
        // Fixed tag that the base class uses for its lifecycle log lines.
        super("CommonUploadUtils");
        this.$filePath = filePath;
        this.$callback = (Function1<UploadResult, Unit>) callback;
    }

    @Override
    public void onComplete(Puff.Response2 response, PuffStatics puffStatics) {
        UploadResult uploadResult = new UploadResult();
        // With a null response the callback gets a failed result, and the path is still released
        // below.
        if (response != null) {
            boolean isSuccessful = response.isSuccessful();
            uploadResult.setSucceed(isSuccessful);
            Object[] logArgs = new Object[1];
            Object[] messageParts = new Object[8];
            messageParts[0] = "Media: path:";
            messageParts[1] = this.$filePath;
            messageParts[2] = " success = ";
            messageParts[3] = Boolean.valueOf(isSuccessful);
            messageParts[4] = " code:";
            Puff.Error error = response.error;
            messageParts[5] = error == null ? null : Integer.valueOf(error.code);
            messageParts[6] = " errorMsg:";
            Puff.Error error2 = response.error;
            messageParts[7] = error2 == null ? null : error2.message;
            StringBuilder sb = new StringBuilder();
            for (Object part : messageParts) {
                sb.append(part);
            }
            sb.append('}');
            logArgs[0] = sb.toString();
            LogUtils.dTag("CommonUploadUtils", logArgs);
            if (isSuccessful) {
                JSONObject responseJson = response.response;
                // A null body or a missing "data" key gives an empty url.
                uploadResult.setUrl(responseJson == null ? "" : responseJson.optString("data"));
                if (!TextUtils.isEmpty(uploadResult.getUrl())) {
                    uploadResult.setCode(0);
                } else {
                    Puff.Error error3 = response.error;
                    uploadResult.setCode(error3 == null ? -1 : error3.code);
                }
            } else {
                // A no-network toast appears only when a failed upload coincides with no available
                // network; the code is set either way.
                if (!AppUtils3.isNetworkAvailable(BaseApplication.sApplication)) {
                    ToastHelper.showResource(R.string.common_text_no_net);
                }
                Puff.Error error4 = response.error;
                uploadResult.setCode(error4 == null ? -1 : error4.code);
            }
            this.$callback.invoke(uploadResult);
        } else {
            uploadResult.setSucceed(false);
            uploadResult.setCode(-1);
            this.$callback.invoke(uploadResult);
        }
        // Runs whether or not the response was null.
        PuffUploader.onUploadFinished(this.$filePath, PuffCacheUtils.uploadInfoToJson(puffStatics));
    }
}
