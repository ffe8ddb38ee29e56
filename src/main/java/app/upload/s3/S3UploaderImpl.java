/*
 * Uploads a file to Amazon S3 as a multipart upload split into 4 MiB parts that are sent in
 * parallel. start builds one AmazonS3Client from the server settings, caches it, and must run
 * before execute4. execute4 detects the content type, initiates the upload, submits one
 * PartUploadTask per part to a pooled executor, then waits on a latch before it completes or fails
 * the upload. The part tasks share an UploadState whose per-part states and byte counter
 * PartProgressListener fills in, and these become progress callbacks or an error.
 * HostRecordingHttpClient logs each contacted host into uploadContext, which execute4 sets before
 * any request goes out.
 */
package app.upload.s3;

import android.content.ContentResolver;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;

import app.pay.CommonUtils;
import puff.upload.PuffCall;
import puff.upload.TraceTag;
import app.puff.cache.ExecutorPool;
import app.puff.cache.PuffCacheUtils;
import app.puff.cache.PuffStatics;
import puff.log.PuffLog;
import app.tokencache.S3CredentialsProvider;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.http.HttpRequest;
import com.amazonaws.http.HttpResponse;
import com.amazonaws.http.UrlHttpClient;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.RegionUtils;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.CompleteMultipartUploadRequest;
import com.amazonaws.services.s3.model.CompleteMultipartUploadResult;
import com.amazonaws.services.s3.model.InitiateMultipartUploadRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PartETag;
import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffResourceUri;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicIntegerArray;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class S3UploaderImpl implements UploadTask {
    /**
     * Built once by start and reused by every later start and execute4 call, so server settings
     * passed to later start calls do not reach it.
     */
    public AmazonS3Client s3Client;
    public S3CredentialsProvider s3Credentials;
    public Puff.Server uploadInfo;
    /**
     * Set by execute4 from the task; HostRecordingHttpClient reads it, so it must be set before
     * the client sends any request.
     */
    public PuffStatics uploadContext;


    /**
     * Shared by all part tasks and their listeners for one upload; its fields are written from
     * several threads, hence the atomic and volatile types.
     */
    public class UploadState {
        /**
         * Sum of bytes reported by every part's listener, used for the overall progress
         * percentage.
         */
        public AtomicLong uploadedBytes = new AtomicLong();
        /**
         * Set once by the first failing part; after that, progress callbacks stop for all parts.
         */
        public volatile boolean failed = false;
        public PuffCall task;
        public String objectKey;
        public long totalSize;
        /**
         * One slot per part, indexed by part number minus one: -1 means nothing recorded, 0 is set
         * on listener event 2048, and a positive value is an error code.
         */
        public AtomicIntegerArray partStates;

        public UploadState(PuffCall task, long fileSize, int blockCount, PartUploadTask uploadTask) {
            this.task = task;
            this.objectKey = this.task.getCurrentResponse().key;
            this.totalSize = fileSize;
            int[] states = new int[blockCount];
            // -1 marks every part as having no recorded state yet, so createError can tell
            // untouched slots from error codes.
            Arrays.fill(states, -1);
            this.partStates = new AtomicIntegerArray(states);
        }

        /**
         * Uses the first positive part state, in part order, as the error code, or -999 when no
         * part recorded one; codes 4096 and 32 get fixed messages and any other code gets a
         * generic one.
         */
        public Puff.Error createError() {
            int errorCode = -999;
            for (int i = 0; i < partStates.length(); i++) {
                int partState = partStates.get(i);
                if (partState > 0) {
                    errorCode = partState;
                    break;
                }
            }
            String s = "partETags.size() != blockCount ，errorCode = " + errorCode;
            if (errorCode == 4096) {
                s = "upload failed";
            } else if (errorCode == 32) {
                s = "connect reset";
            }
            return new Puff.Error("upload", s, errorCode);
        }
    }


    @Override
    public void start(Puff.Server server, PuffConfig puffConfig, @Nullable final UploadTask.UploadListener listener) {
        uploadInfo = server;
        // The provider is created once; execute4 replaces its credentials with the current token's
        // before each upload.
        if (s3Credentials == null) {
            s3Credentials = new S3CredentialsProvider();
        }
        String endpoint = server.hostName;
        String regionName = server.url;
        int timeout = (int) server.connectTimeoutMillis;
        int uploadReadTimeoutMillis = (int) puffConfig.uploadReadTimeoutMillis;
        boolean useVirtualHost = server.useVirtualHost;

        if (s3Client == null) {
            ClientConfiguration clientConfiguration = new ClientConfiguration();
            clientConfiguration.setUseGzip(false);
            // Raises the connect timeout to at least the ClientConfiguration default, so a smaller
            // server value such as 0 is never used.
            if (timeout < clientConfiguration.getConnectionTimeout()) {
                timeout = clientConfiguration.getConnectionTimeout();
            }
            clientConfiguration.setConnectionTimeout(timeout);
            clientConfiguration.setSocketTimeout(uploadReadTimeoutMillis);
            Region region = null;
            try {
                //调用私有的有参构造创建实例
                Class<?> clazz = Class.forName("com.amazonaws.regions.Region");
                Constructor constructor = clazz.getDeclaredConstructor(String.class, String.class);
                constructor.setAccessible(true);
                region = (Region) constructor.newInstance(endpoint, regionName);
                PuffLog.warn(region.getClass().getSimpleName() + " 实例创建成功！");
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (region == null) {//反射创建失败时，使用 SDK 自带的方式获取
                // Fallback lookup by hostName alone, which may still return null; the client is
                // then built with whatever region results.
                region = RegionUtils.getRegion(endpoint);
            }
            PuffLog.debug("getS3Client timeout = " + timeout + " " + uploadReadTimeoutMillis + ", regionName =" + endpoint + ", region is null? = " + (region == null) + ", useVirtualHost = " + useVirtualHost);

            s3Client = new AmazonS3Client(s3Credentials, clientConfiguration);
            s3Client.setRegion(region);
            s3Client.addRequestHandler(new HostRecordingHttpClient(clientConfiguration));
            // The endpoint comes from server.url and is set after setRegion, so it applies on top
            // of the region.
            s3Client.setEndpoint(regionName);
            S3ClientOptions s3ClientOptions = S3ClientOptions.builder()
                    .setPathStyleAccess(!useVirtualHost)
                    .disableChunkedEncoding().build();
            s3Client.setS3ClientOptions(s3ClientOptions);
            PuffLog.debug("pathStyleAccess = " + s3ClientOptions.isPathStyleAccess());
        }
    }

    @Override
    public Puff.Response2 execute4(PuffCall task) {
        long startAddDomainTime = System.currentTimeMillis();
        int uploadThreads = task.getCurrentResponse().server.getConcurrency();

        uploadContext = task.taskInfo;
        uploadContext.retryCount = uploadThreads;

        PuffLog.debug("Upload Threads:" + uploadThreads);
        PuffLog.debug("===== S3 Multiple Task mode ====");
        PuffBean bean = task.bean;
        long contentSizeInBytes = bean.getFileSize();
        Puff.Token puffToken = task.getCurrentResponse();
        // Each part is 4 MiB except the last: a 10 MiB file gives 10485760 % 4194304 = 2097152, so
        // 3 parts with a 2 MiB last part, while an 8 MiB file gives remainder 0, so 2 full parts.
        long blockSize = 4 * 1024 * 1024;
        PuffLog.debugFormat("blockSize = %d", blockSize);
        long lastSize = contentSizeInBytes % blockSize;
        int blockCount;
        // A zero-byte file also takes this branch and gives 0 parts, so the latch starts at zero
        // and completion is tried with an empty ETag list.
        if (lastSize == 0) {
            blockCount = (int) (contentSizeInBytes / blockSize);
            lastSize = blockSize;
        } else {
            blockCount = (int) (contentSizeInBytes / blockSize) + 1;
        }
        //obtain credentials
        s3Credentials.credentials = puffToken.credentials;

        // save file type to object meta data
        ObjectMetadata meta = new ObjectMetadata();
        com.google.gson.Gson cacheLock = PuffCacheUtils.cacheLock;
        String contentType = "application/octet-stream";
        // Content URIs ask the ContentResolver for a type, and other URIs go by their file
        // extension; a null scheme or extension throws into the catch and leaves contentType as
        // is.
        if (bean.getPuffResource() instanceof PuffResourceUri && bean.getUri() != null) {
            Uri uri = bean.getUri();
            try {
                if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
                    contentType = CommonUtils.packageContext.getContentResolver().getType(uri);
                } else {
                    String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                    MimeTypeMap mine = MimeTypeMap.getSingleton();
                    contentType = mine.getMimeTypeFromExtension(fileExtension.toLowerCase());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String extension = MimeTypeMap.getFileExtensionFromUrl(bean.getFilePath());
            if (extension != null && !extension.isEmpty()) {
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
                if (type != null) {
                    contentType = type;
                }
            }
        }
        // Both lookups can return null, so octet-stream is restored before the type goes into the
        // metadata.
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        meta.setContentType(contentType);
        // The ACL follows server.useQuic: PublicRead when set, Private otherwise.
        CannedAccessControlList acl = puffToken.server.useQuic ? CannedAccessControlList.PublicRead : CannedAccessControlList.Private;
        InitiateMultipartUploadRequest initRequest = new InitiateMultipartUploadRequest(puffToken.bucket, puffToken.key).withObjectMetadata(meta).withCannedACL(acl);
        // Every part task and the final complete request use this upload id.
        String uploadId = s3Client.initiateMultipartUpload(initRequest).getUploadId();

        CountDownLatch countDownLatch = new CountDownLatch(blockCount);
        ExecutorService executorService = ExecutorPool.getInstance().getExecutorService2(uploadInfo.getConcurrency());
        // Created before any part is submitted, so every listener sees the same per-part state
        // array.
        UploadState uploadState = new UploadState(task, contentSizeInBytes, blockCount, null);
        // The part tasks add to these lists from several threads at once.
        List<PartETag> partETags = Collections.synchronizedList(new ArrayList<>());
        List<String> partErrorMessages = Collections.synchronizedList(new ArrayList<>());
        String targetObject = puffToken.key;
        task.taskInfo.addStep(new TraceTag("S3UploaderImpl.multipartUpload()"));

        long offset = 0;
        for (int i = 0; i < blockCount; i++) {
            // Only the last part uses lastSize; every other part is a full block.
            long partSize = blockSize;
            boolean isLastPart = (i == blockCount - 1);
            if (isLastPart) {
                partSize = lastSize;
            }
            // Part numbers start at 1, as S3 requires, while the loop index and the partStates
            // slots start at 0.
            PartUploadTask partUploadTask = new PartUploadTask(this, task, countDownLatch, bean, offset, partSize, puffToken, targetObject, i + 1, uploadId, uploadState, partETags, partErrorMessages, task.taskInfo);
            executorService.submit(partUploadTask);
            // Advances by a full block each time, so part n starts at (n - 1) * 4 MiB; the last
            // part's shorter size does not matter because nothing follows it.
            offset += blockSize;
        }

        try {
            PuffLog.debugFormat("uploadPartResult complete waiting...blockCount = %d", blockCount);

            // Blocks until the latch reaches zero; each part task holds the latch, and this wait
            // ends only after every part task has counted it down.
            countDownLatch.await();

            ExecutorPool.getInstance().releaseExecutorService(executorService, uploadInfo.getConcurrency());
            PuffLog.debug("uploadPartResult complete notify..");

            // Cancellation wins over everything else, even when all parts did produce ETags.
            if (task.cancelled) {
                PuffLog.debug("uploadPartResult cancel notify..");
                task.response = new Puff.Response2(new Puff.Error("userCancel", "User Canceled", -999));
            } else if (partETags.size() == blockCount) {
                CompleteMultipartUploadRequest completeRequest =
                        new CompleteMultipartUploadRequest(puffToken.bucket, puffToken.key, uploadId, partETags);
                completeRequest.setGeneralProgressListener(new ProgressLogger(this));
                CompleteMultipartUploadResult result = s3Client.completeMultipartUpload(completeRequest);
                JSONObject jsonObject = buildJsonResponse(result, task);
                task.response = new Puff.Response2(200, jsonObject);
            } else {
                Puff.Error error = uploadState.createError();
                // The part tasks' own messages are appended, so the error shows why each part
                // failed as well as the chosen code.
                error.message = appendPartErrors(partErrorMessages, error);
                task.response = new Puff.Response2(error);
                PuffLog.warn("aws s3 upload error  = " + task.response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage() + "\n" + PuffCacheUtils.formatException(e);
            // The status code comes from the exception's cause, not from the exception itself.
            Puff.Error error = new Puff.Error("upload", message, CommonUtils.throwableToStatusCode(e.getCause()));
            error.message = appendPartErrors(partErrorMessages, error);
            task.response = new Puff.Response2(error);
            task.taskInfo.addStep(new TraceTag("S3UploaderImpl multipartUpload failed." ));
        }

        Puff.Response2 response2 = task.response;
        if (null != task.taskInfo) {
            long endAddDomainTime = System.currentTimeMillis();
            // Elapsed milliseconds for the whole execute4 call, logged with the final status code
            // or "null" when no response was set.
            long addDomainUsedTime = (endAddDomainTime - startAddDomainTime);
            TraceTag traceTag = new TraceTag("S3UploaderImpl.startUpload() :【 " + addDomainUsedTime + " ," +
                    "statusCode:" + ((response2 != null) ? response2.statusCode : "null") + " 】");
            task.taskInfo.addStepTime(traceTag);
        }

        return response2;
    }

    /**
     * Joins the part messages with ", " and appends them to the error message, changing
     * error.message directly; with no part messages, the message comes back unchanged.
     */
    public final String appendPartErrors(List<String> partErrorMessages, Puff.Error error) {
        String partErrorMessage;
        String message = error.message;
        if (partErrorMessages.size() > 0) {
            StringBuilder content = new StringBuilder();
            for (int i = 0; i < partErrorMessages.size(); i++) {
                if (i != 0) {
                    content.append(", ");
                }
                content.append(partErrorMessages.get(i));
            }
            partErrorMessage = content.toString();
            message = message + " \n , partErrorMessage = " + partErrorMessage;
            error.message = message;
        }
        return message;
    }

    /**
     * Turns AWS progress events for one part into updates of the shared UploadState.
     */
    public static class PartProgressListener implements ProgressListener {
        public int partNumber;
        public UploadState state;

        public PartProgressListener(int partNumber, UploadState state, PartUploadTask partUploadTask) {
            this.partNumber = partNumber;
            this.state = state;
        }

        @Override
        public void progressChanged(ProgressEvent progressEvent) {
            int eventCode = progressEvent.getEventCode();
            PuffLog.debug("PartProgressListener" + "#" + partNumber + " -" + "EventCode = " + eventCode);
            if (eventCode == 2048) {
                // State 0 is never positive, so createError does not take it as an error code.
                state.partStates.set(partNumber - 1, 0);
            } else if (eventCode == 32) {
                //流被重置时触发
                PuffLog.warn("PartProgressListener" + "#" + partNumber + " : " + "connection reset");
            } else if (eventCode == 4096) {
                // Only the first failing part across the upload records its code; later failures
                // see failed already set and record nothing.
                if (!state.failed) {
                    state.failed = true;
                    //之前没有错误码，就用当前的
                    if (state.partStates.get(partNumber - 1) == -1) {
                        state.partStates.set(partNumber - 1, eventCode);
                    }
                }
            } else {
                long bytesTransferred = progressEvent.getBytesTransferred();

                final Puff.Listener onSimpleCallback = state.task.callback;
                boolean cancelled = state.task.cancelled;
                // Progress is reported only while the upload is neither cancelled nor failed, and
                // bytes from skipped events are not added to the counter.
                if (onSimpleCallback != null && !cancelled && !state.failed) {
                    final long uploaded = state.uploadedBytes.addAndGet(bytesTransferred);

                    // Capped at 98 so the callback never shows 100 before completion: 3 MiB of a
                    // 10 MiB file gives 3145728 * 98 / 10485760 = 29.4.
                    final double finalPercent = Math.min(uploaded * 98.0 / state.totalSize, 98.0);

                    onSimpleCallback.onProgress(state.objectKey, uploaded, finalPercent);
                }

            }
        }
    }

    public static JSONObject buildJsonResponse(CompleteMultipartUploadResult result, PuffCall task) throws Exception {
        // A null result gives a null JSON body, which execute4 still wraps as a 200 response.
        if (result == null) {
            return null;
        }
        String eTag = result.getETag();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("etag", eTag);
        Puff.Token token = task.getCurrentResponse();
        String data;
        // data is the server's data field of the policy (server.label) when the token has a
        // server, otherwise the object location. accessUrl stays empty when there is no token.
        if (token != null && token.server != null) {
            data = token.server.label;
        } else {
            data = result.getLocation();
        }
        String accessUrl = "";
        String key = "";
        // With a token, key and accessUrl come from it; otherwise the key comes from the
        // completion result.
        if (token != null) {
            key = token.key;
            accessUrl = token.accessUrl;
        } else {
            key = result.getKey();
        }
        jsonObject.put("data", data);
        jsonObject.put("key", key);
        jsonObject.put("accessUrl", accessUrl);
        // The file type tag, or an empty string when the bean has no file type.
        String type = task.bean.getPuffFileType() != null ? task.bean.getPuffFileType().getTag() : "";
        jsonObject.put("type", type);
        PuffLog.debug("S3UploaderImpl buildJsonResponse jsonObject: \n" + jsonObject.toString());
        return jsonObject;
    }

    /**
     * Records each newly contacted host and its resolved address.
     */
    public class HostRecordingHttpClient extends UrlHttpClient {

        public HostRecordingHttpClient(ClientConfiguration config) {
            super(config);
        }

        /**
         * Resolves the host through DNS before each request, so a failed lookup throws its
         * IOException before the request is sent.
         */
        @Override
        public HttpResponse execute(HttpRequest request) throws IOException {
            String host = request.getUri().getHost();
            String address = InetAddress.getByName(host).getHostAddress();
            String lastHost = "";
            if (uploadContext.domainList.size() > 0) {
                lastHost = uploadContext.domainList.get(uploadContext.domainList.size() - 1);
            }
            // A host is added only when the last recorded entry does not contain it, so repeated
            // requests to one host add one entry, but alternating between hosts adds duplicates.
            if (!lastHost.contains(host)) {
                String scheme = request.getUri().getScheme();
                if (TextUtils.isEmpty(scheme)) {
                    // A request URI with no scheme is recorded as http.
                    scheme = "http";
                }
                host = scheme + "://" + host;
                // domainList and cdnAddressList grow together, so each host lines up with its
                // resolved address at the same index.
                uploadContext.domainList.add(host);
                uploadContext.cdnAddressList.add(address);
            }
            return super.execute(request);
        }
    }
}
