/*
 * Uploads one file or content URI to an Azure URL taken from the task's current token: as one PUT
 * when the data fits in a single block, otherwise as an append blob. In the block path it first
 * creates an empty blob, then reads blocks from a BlockSource and appends them in order through
 * AppendBlockRequest, with one ProgressCallback and one CancelChecker shared across all requests.
 * start must run before execute4, because it builds the client both paths use. On success the
 * response body is replaced with a JSON object describing the uploaded object.
 */
package app.azure.upload;

import androidx.annotation.Nullable;

import puff.upload.PuffCall;
import puff.upload.TraceTag;
import app.puff.cache.PuffCacheUtils;
import app.puff.cache.PuffStatics;
import puff.log.PuffLog;
import app.upload.okhttp.BaseUploader;
import app.upload.okhttp.StubUploader;
import app.upload.s3.UploadTask;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class AzureUploader implements UploadTask {

    /**
     * Set by start; execute4 needs it to be non-null.
     */
    public StubUploader uploadClient;

    @Override
    public void start(Puff.Server currentServer, PuffConfig config, @Nullable UploadListener uploadListener) throws Exception {
        uploadClient = new StubUploader(currentServer, config);
    }

    @Override
    public Puff.Response2 execute4(PuffCall task) throws Exception {
        long started = System.currentTimeMillis();
        PuffStatics statics = task.taskInfo;
        if (statics != null) {
            statics.addStep(new TraceTag("AzureUploader.startUpload()"));
        }

        PuffBean puffBean = task.bean;

        Puff.Token token = task.getCurrentResponse();
        Puff.Server currentServer = token.server;
        String uploadUrl = currentServer.url;

        task.taskInfo.domainList.add(uploadUrl);


        Puff.Response2 response = null;

        // 进行文件相关的流读取
        BlockSource blockSource;
        // A URI takes priority over a file path; both sources open lazily, so the single-block
        // branch, which never reads from blockSource, leaves nothing open.
        if (puffBean.getUri() != null) {
            blockSource = new UriBlockSource(puffBean.getUri(), currentServer.chunkSize, puffBean.getFileSize());
        } else {
            blockSource = new FileBlockSource(puffBean.getFilePath(), currentServer.chunkSize, puffBean.getFileSize());
        }


        // 对应文件上传模式
        if (blockSource.blockSize < blockSource.fileSize) {
            PuffLog.debugFormat("%s","AzureUploader startUpload 多数据块上传");
            // 多数据块上传
            AppendBlockRequest request = new AppendBlockRequest(uploadClient,blockSource);

            BaseUploader.CancelSignal cancelChecker = new CancelChecker(task);

            ProgressCallback progressCallback = new ProgressCallback(task);

            // 创建文件 文件大小为0
            byte[] uploadData = new byte[0];
            long uploadFileSize = request.source.fileSize;
            // The empty PUT at offset 0 creates the append blob before any data is sent; both 200
            // and 201 count as created.
            response = request.sendBlock(currentServer, uploadUrl, uploadData,0,0, statics, cancelChecker, progressCallback);
            boolean isCreateFileOK = response.statusCode == 201 || response.statusCode == 200;
            if(isCreateFileOK) {
                PuffLog.debug("AzureParallelUploader, 文件创建成功");
            }else {
                int errorCode = response.statusCode;
                String errorMsg = response.error != null ? response.error.message : "Azure create file failed.";
                Puff.Error er = new Puff.Error("upload", errorMsg, errorCode);
                // On failure the response is rebuilt as an error carrying the status code, with a
                // fallback message when the server gave none, and the append loop below is
                // skipped.
                response = new Puff.Response2(er);

                PuffLog.warn("AzureParallelUploader, 分块上传: 文件创建失败 errorCode = " + errorCode + " , errorMsg = " + errorMsg);
            }


            try {
            if(isCreateFileOK) {
                // 表示 创建文件成功

                long currentUploadSize = 0L;
                int ub = 0;
                // Cleared so that a loop ending without any append leaves null, which makes
                // execute4 return null.
                response = null;

                boolean finish = false;
                while(!finish) {

                    long size = uploadFileSize;
                    // Reads start at the count of bytes already appended; with 1 MiB blocks and a
                    // 2.5 MiB file the offsets are 0, 1048576 and 2097152, and the last block is
                    // 524288 bytes.
                    byte[] data = request.source.readBlock(currentUploadSize);

                    if(data.length > 0) {
                        // Joined with '&', so uploadUrl is expected to carry a query string
                        // already.
                        String putUrl = uploadUrl + "&comp=appendblock";

                        // 上传文件块
                        response = request.sendBlock(currentServer, putUrl, data,currentUploadSize,currentUploadSize + data.length - 1,statics,cancelChecker,progressCallback);

                        PuffLog.debug(new StringBuilder("AzureParallelUploader UploadBlock[ ").append(ub).append(" ], size = ")
                                .append(data.length).append(", uploadedDataSize = [")
                                    .append(currentUploadSize).append("], result = [").append(response.statusCode).append("]").toString());

                        // 返回结果如果 处理成功
                        int statusCode = response.statusCode;
                        PuffLog.debug("AzureParallelUploader statusCode = " + statusCode + " 当前 uploadedDataSize = " + currentUploadSize + " , getFileSize = " + blockSource.fileSize);
                        // Any other status stops the loop, and that error response is what
                        // execute4 returns.
                        if(statusCode == 200 || statusCode == 201) {

                            if(currentUploadSize < size) {
                                // 当前块数上传完毕
                                currentUploadSize += data.length;
                                ub++;

                                // 回调进度
                                progressCallback.written = currentUploadSize;


                                // In the example above the third block brings the count to
                                // 2621440, equal to fileSize, which ends the loop.
                                if(currentUploadSize < blockSource.fileSize) {
                                    // 再开始下一轮
                                    PuffLog.debug("AzureParallelUploader -> 继续上传");
                                } else {
                                    progressCallback.written = currentUploadSize;
                                    // 已经结束所有的上传
                                    finish = true;
                                }


                            }else {
                                // 已经上传完毕的
                                progressCallback.written = currentUploadSize;
                                finish = true;
                            }


                        }else {
                            PuffLog.debug("AzureParallelUploader, 发生错误，上传失败");
                            finish = true;
                        }

                    } else {
                        // An empty read ends the loop with no response.
                        response = null;
                        finish = true;
                    }
                }
            }

            if (statics != null) {
                statics.addStepTime(new TraceTag(new StringBuilder("AzureUploader.parallelUpload() :【 ")
                        .append(System.currentTimeMillis() - started)
                        .append(" ,statusCode:").append(response != null ? (Object) response.statusCode : "null")
                        .append(" 】").toString()));
            }

            } finally {
                // Closing in finally releases the file or descriptor even when a read or a request
                // throws.
                blockSource.close();
            }

        } else {
            PuffLog.debugFormat("%s","AzureUploader startUpload 单数据块上传");
            // 单数据块上传

            File file = null;
            byte[] source = null;
            if (puffBean.getUri() != null) {
                // URI content is read fully into memory for the single PUT, while a path is sent
                // from the File.
                source = PuffCacheUtils.readUriBytes(puffBean);
            } else {
                file = new File(puffBean.getFilePath());
            }

            long fileSize = puffBean.getFileSize();
            BaseUploader.UploadRequest uploadRequest = new BaseUploader.UploadRequest(file, source, fileSize);
            uploadRequest.mimeType = "application/octet-stream";
            uploadRequest.monitor = statics;
            uploadRequest.headers = currentServer.headers;

            BaseUploader.CancelSignal cancelChecker = new CancelChecker(task);

            ProgressCallback progressCallback = new ProgressCallback(task);

            RequestBody body = uploadRequest.file != null
                    ? RequestBody.create(MediaType.parse(uploadRequest.mimeType), uploadRequest.file)
                    : RequestBody.create(MediaType.parse(uploadRequest.mimeType), uploadRequest.data);
            // Unlike in sendBlock, this body is always wrapped, so progress and cancellation
            // apply.
            BaseUploader.ProgressRequestBody progressBody = new BaseUploader.ProgressRequestBody(body, cancelChecker, progressCallback);
            response = uploadClient.executeRequest(new Request.Builder().url(uploadUrl).put(progressBody), uploadRequest, false);
            if (statics != null) {
                statics.addStepTime(new TraceTag(new StringBuilder("AzureUploader.serialUpload() :【 ")
                        .append(System.currentTimeMillis() - started)
                        .append(" ,statusCode:").append(Integer.valueOf(response.statusCode))
                        .append(" 】").toString()));
            }
        }

        if(response == null) {
            return null;
        }

        // The final 100 percent is reported only here after success, since ProgressCallback caps
        // its own reports at 99 percent.
        if ((response.statusCode == 200 || response.statusCode == 201)) {
            JSONObject json = new JSONObject();
            json.put("signedUrl", uploadUrl);
            json.put("data", currentServer.label);
            json.put("accessUrl", token.accessUrl);
            json.put("key",token.key);
            response.response = json;

            if (task.callback != null) {
                PuffLog.warnFormat("%s", "progress === > 100");
                task.callback.onProgress(token.key, puffBean.getFileSize(), 100.0);
            }

        } else {
            // Failed responses that carry an error get subStep "u" to mark the upload step.
            if(response.error != null)
                response.error.subStep = "u";
        }

        if (statics != null) {
            statics.addStepTime(new TraceTag(new StringBuilder("AzureUploader.upload() :【 ")
                    .append(System.currentTimeMillis() - started)
                    .append(" ,isSuccess:").append(response.isSuccessful())
                    .append(" 】").toString()));
        }

        return response;
    }

    /**
     * Turns body-write progress into task progress across several requests: written is the total
     * from blocks already confirmed, and bytesWritten is the progress of the request in flight.
     */
    public static class ProgressCallback implements BaseUploader.ProgressListener2 {

        public long written = 0;

        public double maxProgress = 0;

        public PuffCall task;

        public ProgressCallback(PuffCall task) {
            this.task = task;
        }

        @Override
        public void onProgress(long bytesWritten) {
            long uploadedSize = bytesWritten;
            long totalLength = task.bean.getFileSize();
            // Example: fileSize 1000, written 400 and bytesWritten 300 give 0.7; a zero fileSize
            // gives 0, and the ratio is clamped to 1.
            double progress = totalLength == 0 ? 0.f : Math.min((double) (written + bytesWritten) / totalLength, 1.f);
            if (totalLength > 0 && bytesWritten >= totalLength) {
                // The reported size covers the current request body only, clamped to the file
                // size.
                uploadedSize = totalLength;
            }

            // 上传完成前进度不超过 99%
            final double maxProgPecent = 0.99f;
            progress = progress >= maxProgPecent ? 0.99f : progress;
            // Values of 0.99 or more are held at 0.99, and maxProgress never decreases, so a new
            // request starting from a lower ratio does not move reported progress backwards.
            maxProgress = Math.max(progress,maxProgress);

            PuffStatics statics = task.taskInfo;
            // taskInfo must be non-null here, since it is used without a check.
            statics.bytesWritten = written + bytesWritten;
            Puff.Token token = task.getCurrentResponse();
            if (task.callback != null && token != null) {
                task.callback.onProgress(token.key, uploadedSize, maxProgress * 100);
                PuffLog.debug("AzureProgressCallback.onWrite() call --> " + "bytesWritten = " + bytesWritten + ", uploadedSize = " + uploadedSize + ", statics.uploadedSize = " + statics.uploadedSize + ", fileSize = " + statics.fileSize + ", progress = " + progress);
            }
        }
    }



    /**
     * Reports the task's cancelled flag at the moment it is asked, so setting that flag reaches
     * any request body that consults it.
     */
    public static class CancelChecker implements BaseUploader.CancelSignal {

        public PuffCall task;

        public CancelChecker(PuffCall task) {
            this.task = task;
        }

        @Override
        public boolean isCancelled() {
            return task.cancelled;
        }
    }

}
