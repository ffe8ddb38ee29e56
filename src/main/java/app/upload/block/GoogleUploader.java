/*
 * Uploads one file in two stages: execute4 POSTs an empty request to get a session URL from the
 * location header, then sends the bytes there with PUT. A file larger than one normalized block
 * goes through parallelUpload, which reads blocks from a BlockSource one after another and sends
 * each with a Content-Range header until the server answers 200 or 201, retrying 500 and 503 with
 * backoff. A smaller file goes through serialUpload as a single body. start must run before
 * execute4 because it builds the shared uploadClient. CancelChecker and ProgressReporter link each
 * request body to the call's cancel flag and progress callback.
 */
package app.upload.block;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.pay.CommonUtils;
import puff.upload.PuffCall;
import puff.upload.TraceTag;
import app.puff.cache.PuffCacheUtils;
import app.puff.cache.PuffStatics;
import puff.log.PuffLog;
import app.upload.okhttp.BaseUploader;
import app.upload.okhttp.PlaceholderUploader;
import app.upload.s3.UploadTask;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Google upload
 */
public class GoogleUploader implements UploadTask {
    /**
     * Built by start from the server and config. execute4 and serialUpload send through it, and
     * parallelUpload uses its client via BlockUploadParser, so start must come first.
     */
    public PlaceholderUploader uploadClient;

    @Override
    public void start(Puff.Server info, PuffConfig configuration, @Nullable UploadTask.UploadListener listener) throws Exception {
        uploadClient = new PlaceholderUploader(info, configuration);
    }

    @Override
    public Puff.Response2 execute4(PuffCall call) throws Exception {
        // Start instant for every trace tag below; each tag reports the time elapsed since here,
        // so the figures are cumulative rather than per step.
        long stepUnit = System.currentTimeMillis();
        PuffStatics statics = call.taskInfo; //任务的统计信息

        if (statics != null) {
            statics.addStep(new TraceTag("GoogleUploader.startUpload()"));
        }

        PuffBean bean = call.bean;
        Puff.Token token = call.getCurrentResponse();
        Puff.Server server = token.server;

        //第一步:首先给google申请上传文件的地址
        BaseUploader.UploadRequest urlRequest = new BaseUploader.UploadRequest(null, null, 0L);
        urlRequest.monitor = call.taskInfo;
        urlRequest.headers = server.headers;
        urlRequest.mimeType = "text/plain; charset=utf-8";
        // Stage one: an empty text/plain POST to server.url with the server's headers asks for a
        // session URL, and no file bytes are sent.
        RequestBody urlRequestBody = RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), "");
        Puff.Response2 initUploadResponse = uploadClient.executeRequest(
                new Request.Builder().url(server.url).post(urlRequestBody), urlRequest, false);

        if (statics != null) {
            TraceTag tag = new TraceTag(new StringBuilder("GoogleUploader.fetchUploadUrlResult()")
                    .append(" :【 ").append(System.currentTimeMillis() - stepUnit).append(" ,statusCode:").append(initUploadResponse.statusCode).append(" 】").toString());
            statics.addStepTime(tag);
        }

        //检查申请上传文件地址的结果
        boolean fetchUrlResultSuccess = initUploadResponse.statusCode == 200 || initUploadResponse.statusCode == 201;
        // Only 200 or 201 counts as a granted session; any other result is returned at the end
        // with subStep t.
        if (fetchUrlResultSuccess) {
            // The session URL is the first value stored under the lower-case key location.
            String uploadUrl = initUploadResponse.headers.get("location").get(0);
            Uri uploadUri = Uri.parse(uploadUrl);
            // Keeps only the scheme, host and path, so the query string and any port of the
            // session URL are left out of the address reported as data on success.
            String downloadUrl = uploadUri.getScheme() + "://" + uploadUri.getHost() + uploadUri.getPath();
            call.taskInfo.domainList.add(downloadUrl);
            BlockSource blockSource;
            // A Uri takes precedence over a file path; both sources take server.chunkSize, which
            // BlockSource then normalizes.
            if (bean.getUri() != null) {
                blockSource = new UriBlockSource(bean.getUri(), server.chunkSize, bean.getFileSize());
            } else {
                //文件或流字节数据的读取类
                blockSource = new FileBlockSource(bean.getFilePath(), server.chunkSize, bean.getFileSize());
            }

            Puff.Response2 uploadResponse = null; //最后文件上传结果

            //根据文件大小(或者分片后的数量)选择不同的googleCloud分块上传
            if (blockSource.blockSize < blockSource.totalSize) {
                // Block mode is used only when the file is strictly larger than one block. With
                // chunkSize 0 the block is 1 MiB, so a 3 MiB file goes block by block, while a
                // file of exactly 1 MiB goes through serialUpload.
                try {
                    uploadResponse = parallelUpload(call, uploadUrl, blockSource);
                } finally {
                    // Closing in finally releases the file or descriptor even when a read or a
                    // request throws.
                    blockSource.close();
                }
                if (statics != null) {
                    TraceTag tag = new TraceTag(new StringBuilder("GoogleUploader.parallelUpload()")
                            .append(" :【 ").append(System.currentTimeMillis() - stepUnit).append(" ,statusCode:").append(uploadResponse != null ? uploadResponse.statusCode : "null").append(" 】").toString());
                    call.taskInfo.addStepTime(tag);
                }
            } else {
                // This branch never calls readBlock, so the block source has opened nothing and
                // needs no close.
                uploadResponse = serialUpload(call, uploadUrl);

                if (statics != null) {
                    TraceTag tag = new TraceTag(new StringBuilder("GoogleUploader.serialUpload()")
                            .append(" :【 ").append(System.currentTimeMillis() - stepUnit).append(" ,statusCode:").append(uploadResponse.statusCode).append(" 】").toString());
                    call.taskInfo.addStepTime(tag);
                }
            }

            //最后文件上传结果
            if (uploadResponse == null) {
                return null;
            } else if (uploadResponse.statusCode == 200 || uploadResponse.statusCode == 201) {
                // On success the server's parsed body is replaced by a JSON object holding the
                // download address and the token's accessUrl and key.
                JSONObject responseData = new JSONObject();
                responseData.put("data", downloadUrl);
                responseData.put("accessUrl", token.accessUrl);
                responseData.put("key", token.key);

                uploadResponse.response = responseData;
                if (call.callback != null) {
                    PuffLog.warnFormat("%s", "progress === > 100");
                    // Reported here because ProgressReporter never goes above 99.
                    call.callback.onProgress(token.key, bean.getFileSize(), 100);
                }
            } else {
                if (uploadResponse.error != null) {
                    // Failures in the data stage get subStep u, and a failed session request gets
                    // t below, so the two stages can be told apart.
                    uploadResponse.error.subStep = "u";
                }
            }

            if (statics != null) {
                TraceTag tag = new TraceTag(new StringBuilder("GoogleUploader.upload()")
                        .append(" :【 ").append(System.currentTimeMillis() - stepUnit).append(" ,isSuccess:").append(uploadResponse.isSuccessful()).append(" 】").toString());
                call.taskInfo.addStepTime(tag);
            }

            return uploadResponse;
        } else {
            if (initUploadResponse.error != null) {
                initUploadResponse.error.subStep = "t";
            }
            return initUploadResponse;
        }
    }


    /**
     * google分块断点上传
     */
    Puff.Response2 parallelUpload(PuffCall task, String uploadUrl, BlockSource blockSource) throws Exception {
        //统记当前文件标识以及读取第几块开始进行上传
        BlockUploadParser uploadParser = new BlockUploadParser(uploadClient, blockSource);
        PuffStatics statics = task.taskInfo;
        //是否任务已取消
        CancelChecker cancelSignal = new CancelChecker(task);
        //上传进度
        ProgressReporter progressListener = new ProgressReporter(task);

        // blockIndex is a byte offset into the file, not a block number, and blockCount only
        // counts 308 answers for the log line. retryNum is never reset, so the three retries are
        // shared by all blocks of one upload.
        Puff.Response2 uploadResponse = null;
        boolean done = false;
        int blockCount = 0;
        long blockIndex = 0;
        long initBackOff = 1000;
        long maxBackOff = 50 * 1000;
        int retryCount = 3;
        int retryNum = 0;

        // Each pass sends the block at blockIndex in one synchronous PUT. Depending on the status,
        // it then advances, retries the same offset or stops.
        while (!done) {
            //读取块IO字节码集合
            byte[] buffBytes = uploadParser.blockSource.readBlock(blockIndex);
            //得到字节数组长度
            int buffLen = buffBytes.length;
            //得到文件总长度
            long fileLen = uploadParser.blockSource.totalSize;
            //添加头部
            Map<String, String> headersMap = new HashMap<>();
            //分段区别头部
            String blockFlag = " bytes " + blockIndex + "-" + (blockIndex + buffLen - 1) + "/" + fileLen;
            // Worked example with a 1 MiB block and a 2500000-byte file: the ranges are 0-1048575,
            // 1048576-2097151 and 2097152-2499999, each followed by /2500000, and the last block
            // holds 402848 bytes.
            headersMap.put("Content-Range", blockFlag);
            //请求体外部参数
            Map<String, String> params = new HashMap<>();
            //请求体外部参数(缺省值)
            Map<String, String> defaultParams = new HashMap<>();
            //拼接断点上传的请求对象
            // 构建IO对象以及文件请求体
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"),
                    buffBytes);
            // 进度与取消监听
            BaseUploader.ProgressRequestBody progressRequestBody = new BaseUploader.ProgressRequestBody(requestBody, cancelSignal, progressListener);

            // 添加附加参数
            Request.Builder builder = new Request.Builder().url(uploadUrl).put(progressRequestBody);
            if (headersMap != null && headersMap.size() > 0) {
                for (Map.Entry<String, String> entry : headersMap.entrySet()) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }

            // The tag travels with the request; after the call, its remoteAddress, if set, is
            // added to statics.cdnAddressList.
            BaseUploader.RequestTag requestTag = new BaseUploader.RequestTag();
            // 发送请求并解析
            Request request = builder.tag(requestTag).build();

            try {
                // parseResponse turns any received status, including 308, into a Puff.Response2
                // instead of throwing.
                Response response = uploadParser.client.newCall(request).execute();
                uploadResponse = uploadParser.parseResponse(response);
            } catch (Exception e) {
                PuffLog.warnFormat("Client error: %s", e);
                // A transport failure becomes an error response with a code derived from the
                // exception, where -999 is mapped to -1, and is then handled like any other
                // response below.
                int code = CommonUtils.throwableToStatusCode(e);
                if (code == -999) {
                    code = -1;
                }
                Puff.Error error = new Puff.Error("upload", e.toString(), code);
                uploadResponse = new Puff.Response2(error);
            }

            if (!TextUtils.isEmpty(requestTag.remoteAddress)) {
                if (statics != null) {
                    statics.cdnAddressList.add(requestTag.remoteAddress);
                }
            }
            //统计结果信息
            StringBuilder tip = new StringBuilder("UploadBlock")
                    .append("[").append(blockCount).append(" ], size = ").append(buffBytes.length)
                    .append(", result = [").append(uploadResponse.statusCode).append("]");
            PuffLog.debug(tip.toString());

            // 处理结果
            int statusCode = uploadResponse.statusCode;
            // The final block was accepted: the offset moves past it and the loop ends with this
            // response.
            if (uploadResponse.statusCode == 200 || uploadResponse.statusCode == 201) {
                blockIndex += buffBytes.length;
                progressListener.baseOffset = blockIndex;
                done = true;

            } else if (statusCode == 308) {
                // 308 means more data is expected. The offset advances by the length just sent,
                // and progress counts from that new base on the next block.
                blockIndex += buffBytes.length;
                progressListener.baseOffset = blockIndex;
                blockCount += 1;

            } else if (statusCode == 500 || statusCode == 503) {
                // Retries the same offset. The first three 500 or 503 answers wait 1000-1999,
                // 2000-2999 and 4000-4999 ms, a doubling base plus up to 1 s of jitter capped at
                // 50 s. The fourth sets -1 and ends the loop with that error response.
                long exponentialBackOff;
                long nextBackOffTime = initBackOff;

                if (retryNum++ >= retryCount) {
                    exponentialBackOff = -1;
                } else {
                    double currentBackOff = Math.pow(2, retryNum - 1) * initBackOff;
                    nextBackOffTime = (long) currentBackOff;
                    exponentialBackOff = (long) (nextBackOffTime + (Math.random() * 1000));
                    exponentialBackOff = Math.min(exponentialBackOff, maxBackOff);
                }

                // Cancellation is checked before sleeping, so a cancelled task does not wait out a
                // backoff.
                if (exponentialBackOff <= 0 || cancelSignal.isCancelled()) {
                    done = true;
                } else {
                    try {
                        Thread.sleep((long) exponentialBackOff);
                    } catch (InterruptedException e) {
                        // An interrupted wait is logged, the interrupt is kept and the loop ends.
                        PuffLog.warn(e);
                        Thread.currentThread().interrupt();
                        done = true;
                    }
                }
            } else {
                // Any other status, such as a 4xx, ends the upload with that response.
                done = true;
            }
        }
        // The last response is returned, and execute4 decides success from its status code.
        return uploadResponse;
    }


    /**
     * Sends the whole file in one PUT to the session URL without a Content-Range header. Progress
     * and cancellation go through the same helpers as the block path.
     */
    Puff.Response2 serialUpload(PuffCall call, String uploadUrl) throws Exception {
        BaseUploader.UploadRequest request;
        PuffBean fileInfo = call.bean;
        File file = null;
        byte[] data = null;
        String mimeType = "application/octet-stream";

        // 获取文件字节流或直接构建request类型
        if (fileInfo.getUri() != null) {
            // A Uri's content is read fully into memory first, while a path is passed as a File
            // for OkHttp to stream.
            data = PuffCacheUtils.readUriBytes(fileInfo);
        } else {
            file = new File(fileInfo.getFilePath());
        }

        long fileSize = fileInfo.getFileSize();
        request = new BaseUploader.UploadRequest(file, data, fileSize);
        request.mimeType = mimeType;
        request.monitor = call.taskInfo;

        //是否任务已取消
        CancelChecker cancelSignal = new CancelChecker(call);
        //上传进度
        ProgressReporter progressListener = new ProgressReporter(call);
        //文件请求体
        RequestBody requestBody;
        // 构建IO对象以及文件请求体
        if (request.file != null) {
            requestBody = RequestBody.create(MediaType.parse(request.mimeType), request.file);
        } else {
            requestBody = RequestBody.create(MediaType.parse(request.mimeType), request.data);
        }
        // 进度与取消监听
        BaseUploader.ProgressRequestBody progressRequestBody = new BaseUploader.ProgressRequestBody(requestBody, cancelSignal, progressListener);

        Request.Builder builder = new Request.Builder().url(uploadUrl).put(progressRequestBody);
        // 发送请求并解析
        Puff.Response2 response = uploadClient.executeRequest(builder, request, false);
        return response;
    }


    /**
     * Answers the request body's cancel checks by reading the call's cancelled flag on each call,
     * so a flag set after the upload started is seen at the next check.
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

    /**
     * Maps bytes written by a request body to the call's progress. baseOffset holds the bytes
     * already accepted in earlier blocks, and lastProgress the highest fraction reported so far.
     */
    public static class ProgressReporter implements BaseUploader.ProgressListener2 {
        public PuffCall task;
        //分片上传累计值
        public long baseOffset = 0;
        //当前最终进度值
        public double lastProgress = 0;

        //本地文件上传中不断获取返回的写入值，需要组合而成
        public ProgressReporter(PuffCall task) {
            this.task = task;
        }

        @Override
        public void onProgress(long bytesWritten) {
            long uploadedSize = bytesWritten;
            // bytesWritten is added on top of baseOffset. With baseOffset 2 MiB, bytesWritten 0.5
            // MiB and a 4 MiB file, the fraction is 0.625 and is reported as 62.5; a file size of
            // 0 gives 0.
            long fileSize = task.bean.getFileSize();
            //增量进度百分比值(不包括断点值),比如总共分成3个片，每片100m，如果当前第二片上传了10M,
            // 那这里进度百分比值为10 / 300 = 0.033~等于3%
            double progress = fileSize == 0 ? 0 : Math.min((baseOffset + bytesWritten) / (double) fileSize, 1);

            //主要检查数据是否上传超出
            if (fileSize > 0 && uploadedSize >= fileSize) {
                // The uploadedSize passed to the callback excludes baseOffset and is clamped to
                // the file size.
                uploadedSize = fileSize;
            }

            //进度最大不超过99%
            if (progress >= 0.99f) {
                // Held at 99 percent so that only execute4 reports 100, after the server confirms.
                progress = 0.99f;
            }

            // Never decreases: if a resent block starts bytesWritten from zero again, max keeps
            // the reported value from dropping.
            lastProgress = Math.max(progress, lastProgress);

            //映射到任务信息
            PuffStatics statics = task.taskInfo;
            // Records the absolute byte count, base plus current, in the task statistics.
            statics.bytesWritten = baseOffset + bytesWritten;

            Puff.Token token = task.getCurrentResponse();
            // Without a callback or a current token nothing is reported, though the statistics
            // above are still updated.
            if (task.callback != null && token != null) {
                task.callback.onProgress(token.key, uploadedSize, lastProgress * 100);
                PuffLog.debug("GoogleProgressCallback.onWrite() call --> " +
                        "bytesWritten = " + bytesWritten +
                        ", uploadedSize = " + uploadedSize +
                        ", statics.uploadedSize = " + statics.uploadedSize +
                        ", fileSize = " + statics.fileSize +
                        ", progress = " + progress);
            }
        }
    }

}
