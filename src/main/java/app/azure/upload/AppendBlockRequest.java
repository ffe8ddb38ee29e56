/*
 * Sends one PUT of raw bytes to an Azure append-blob URL and turns the outcome into a
 * Puff.Response2 through the inherited createResponse. The caller supplies the byte offset, which
 * becomes the append-position condition, so each call must start exactly where the previous
 * successful append ended.
 */
package app.azure.upload;

import android.text.TextUtils;

import com.renvozo.puff.Puff;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.pay.CommonUtils;
import app.puff.cache.PuffStatics;
import puff.log.PuffLog;
import app.upload.okhttp.BaseUploader;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AppendBlockRequest extends AbstractAzureRequest {
    /**
     * Read by AzureUploader through request.source; sendBlock itself only sends the bytes passed
     * to it.
     */
    public BlockSource source;
    public AppendBlockRequest(BaseUploader uploader, BlockSource source) {
        super(uploader.client);

        this.source = source;
    }


    /**
     * 发送一个数据块
     * @param currentServer 具体上传行为的参考
     * @param uploadUrl url
     * @param dataBlock 每次都分块上传数据
     * @param dataOffset 偏移量
     * @param dataEnd 结束的偏移量
     * @param statics 统计
     * @param cancelSignal 取消信号
     * @param progressListener 进度监听
     * @return 返回当前块上传的响应
     */
    public final Puff.Response2 sendBlock(Puff.Server currentServer, String uploadUrl, byte[] dataBlock, long dataOffset, long dataEnd, PuffStatics statics, BaseUploader.CancelSignal cancelSignal, BaseUploader.ProgressListener2 progressListener) {

        // 准备 put 请求的 headers
        Map<String, String> headers = new HashMap<>();
        if (currentServer.headers != null) {
            // When the server has its own header map, that same map is used, so the two Azure
            // headers below are written into it and stay there for later calls.
            headers = currentServer.headers;
        }
        headers.put("x-ms-blob-type","AppendBlob");
        // With offset 0 and an empty block this creates the blob; later calls pass the running
        // byte count, e.g. 1048576 after a first 1 MiB block.
        headers.put("x-ms-blob-condition-appendpos",String.valueOf(dataOffset));

        Map<String, List<String>> finalResponseHeader = new HashMap<>();
        Map<String, String> finalRequestHeader = new HashMap<>();

        final MediaType MEDIA_TYPE = MediaType.parse("application/octet-stream");
        RequestBody body = RequestBody.create(MEDIA_TYPE, dataBlock);
        // Wrapping is skipped when neither progress nor cancellation is needed.
        if (progressListener != null || cancelSignal != null) {
            body = new BaseUploader.ProgressRequestBody(body, cancelSignal, progressListener);
        }

        Request.Builder builder = new Request.Builder().url(uploadUrl).put(body);

        if (headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }

        BaseUploader.RequestTag tag = new BaseUploader.RequestTag();
        Request request = builder.tag(tag).build();

        Puff.Response2 result;
        try {
            Response okResponse = client.newCall(request).execute();
            result = createResponse(okResponse);
        } catch (Exception cause) {
            PuffLog.warnFormat("Client error: %s", cause);
            int statusCode = CommonUtils.throwableToStatusCode(cause);
            // A mapped -999 is reported as -1, so callers see a plain client failure code.
            if (statusCode == -999) {
                statusCode = -1;
            }
            Puff.Error er = new Puff.Error("upload", cause.toString(), statusCode);
            result = new Puff.Response2(er);
        }
        // The tag goes onto the request so that a remote address recorded on it during the call
        // can be added to the statistics.
        if (!TextUtils.isEmpty(tag.remoteAddress) && statics != null) {
            statics.cdnAddressList.add(tag.remoteAddress);
        }

        PuffLog.debugFormat("AbstractAzureRequest.sendRequest() statusCode: %d", result.statusCode);

        return result;
    }
}
