/*
 * Uploads one tracking event synchronously and queues it in the local event store when it can't be
 * sent or isn't accepted. call() builds the device info and params JSON, serializes the event into
 * a shared static buffer under uploadLock, encodes a packet and posts it to the configured URL.
 * The outcome goes to resultCode: 1 sent, 2 queued, -2 empty packet, -3 not initialized, -1
 * unexpected error. -4 and -5 appear only when queueing itself throws, and -6 when the insert
 * added no row. run() just calls call(), and getResultCode returns the last value.
 */
package app.data.assembler;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import analytics.core.protocol.config.BaseConstants;
import analytics.core.protocol.encode.RequestEncoder;
import analytics.core.data.DataProvider;
import app.log2.Logger2;
import app.misc.util.AppUtils2;
import app.pay.CommonUtils;
import app.misc.util.JsonData;
import app.misc.util.JsonWrapper;
import app.misc.util.RandomUtils;
import app.network.permission.PermissionChecker;
import app.observer.record.StorageRecord;
import app.tracking.TrackCaseEvent;
import app.tracking.log.TrackLogger;
import app.utils.SdkUtilsKt;
import network.HttpClient;
import network.OkHttpFactory;

import com.renvozo.library.datafinder.SoloHandler;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The real execution part for upload single event. Create only once per upload request.
 */
public final class SoloUploadThread implements SoloHandler, Runnable {

    /**
     * Shared by all instances. It guards cacheStream, cacheBytes and sequenceNumber while one
     * event is serialized and encoded.
     */
    public final static ReentrantLock uploadLock = new ReentrantLock();

    /**
     * Optional shared assembler and encoder. When either is null, call() builds a fresh one from
     * the context.
     */
    public static DataAssembler cacheUploader = null;
    public static RequestEncoder dataSecurity = null;
    /**
     * A 512 KiB (524,288-byte) serialization buffer. It is replaced by a larger array when an
     * event doesn't fit.
     */
    public static byte[] cacheBytes = new byte[256 * 1024 * 2];
    public static ByteArrayOutputStream cacheStream = new ByteArrayOutputStream(cacheBytes.length);

    /**
     * Incremented under uploadLock once per serialization attempt, even if writeOnceData then
     * throws.
     */
    public static long sequenceNumber;

    public final TrackCaseEvent uploadCase;
    public final Map<String, String> paramsMap;

    /**
     * Taken at construction and used both as the uploaded event time and as the stored row's time
     * column.
     */
    public final long createTime;

    /**
     * Volatile, so a thread calling getResultCode sees the last value written by call or
     * saveToDatabase.
     */
    public volatile int resultCode;

    public SoloUploadThread(TrackCaseEvent externalCase) {
        Intrinsics.checkNotNullParameter(externalCase, "externalCase");
        uploadCase = externalCase;
        // A null map means the params come from uploadCase.fields through buildParamsJson.
        paramsMap = null;
        createTime = System.currentTimeMillis();
    }

    public SoloUploadThread(TrackCaseEvent externalCase, Map<String, String> paramMap) {
        Intrinsics.checkNotNullParameter(externalCase, "externalCase");
        Intrinsics.checkNotNullParameter(paramMap, "paramMap");
        uploadCase = externalCase;
        paramsMap = paramMap;
        createTime = System.currentTimeMillis();
    }

    @Override
    public int call() {
        // Reset at the start of each call, so a reused instance doesn't report an earlier result.
        resultCode = 0;
        DataFinderContext ctx = DataFinderContext.INSTANCE;
        Application context = DataFinderContext.appContext;
        /* This should never happen */
        if (!ctx.isInitialized() || context == null) {
            if (6 >= TrackLogger.logLevel)
                Logger2.printError("[DataFinder]-", "SoloUploadThread", "fatal error, context not init!");
            resultCode = -3;
        } else {
            DataAssembler assembler = cacheUploader == null ? new DataAssembler(ctx) : cacheUploader;
            RequestEncoder encoder = dataSecurity;
            if (encoder == null)
                encoder = new RequestEncoder(ctx);
            byte[] request = null;
            try {
                // When PermissionChecker.checkNetwork fails, the event is queued at once. Its
                // params come from buildParamsJson, and its device info is the string read from
                // StoreManager.
                if (!PermissionChecker.checkNetwork(ctx, "SoloUploadThread")) {
                    return saveToDatabase(context, -4, buildParamsJson(),
                            StoreManager.getDeviceInfo(context));
                } else {
                    JsonData deviceInfoJson;
                    // In the main process, device info is DataProvider's base JSON plus
                    // sdk_version and session_id. Other processes parse the device info string
                    // stored by StoreManager.
                    if (AppUtils2.isMainProcess(context)) {
                        JSONObject extras = DataProvider.getBaseJson();
                        JsonWrapper combinedWrapper = new JsonWrapper(extras);
                        combinedWrapper.putString("sdk_version", "1.4.0");
                        combinedWrapper.putString("session_id", CommonUtils.sessionId);
                        deviceInfoJson = combinedWrapper;
                    } else {
                        deviceInfoJson = SdkUtilsKt.parseJsonObject(StoreManager.getDeviceInfo(context));
                    }

                    String paramJson = null;
                    // paramJson is built only when no usable map exists; an empty map gives "{}".
                    // With a non-empty map, writeOnceData gets the map and paramJson stays null.
                    if (paramsMap == null || paramsMap.isEmpty()) {
                        paramJson = buildParamsJson();
                    }

                    // Serialization and encoding both use the shared buffer, so both run under the
                    // lock. The finally block releases it even when encoding throws.
                    uploadLock.lock();
                    int dataLen = 0;
                    try {
                        try {
                            dataLen = assembler.writeOnceData(cacheStream, cacheBytes,
                                    uploadCase.name, createTime, uploadCase.id, uploadCase.type,
                                    paramJson, paramsMap, RandomUtils.generateId(),
                                    sequenceNumber++, deviceInfoJson);
                        } catch (ArrayIndexOutOfBoundsException ex) {
                            // cache buffer too small: rebuild it from the stream behind a version and length header
                            dataLen = cacheStream.size() + 6;
                            // The 6 covers the 2-byte version and the 4-byte length. For example,
                            // a 600,000-byte stream gives a 600,006-byte buffer. ByteBuffer writes
                            // the short and the int big-endian, its default order.
                            cacheBytes = new byte[dataLen];
                            ByteBuffer byteBuffer = ByteBuffer.wrap(cacheBytes, 0, cacheBytes.length);
                            byteBuffer.putShort((short) 1);
                            byteBuffer.putInt(cacheStream.size());
                            byteBuffer.put(cacheStream.toByteArray());
                        }
                        if (dataLen > 0) {
                            String msg = Intrinsics.stringPlus("SoloDF want upload data len:", dataLen);
                            if (4 >= TrackLogger.logLevel)
                                Logger2.printInfo("[DataFinder]-", "SoloUploadThread", msg);
                        }
                        // Encodes the first dataLen bytes of cacheBytes, which may be the
                        // replacement buffer built just above.
                        request = encoder.buildRequestPacket(cacheBytes, 0, dataLen);
                    } finally {
                        uploadLock.unlock();
                    }

                    // An empty packet ends the call with -2 and the event is not queued.
                    if (request.length <= 0) {
                        resultCode = -2;
                        return resultCode;
                    } else {
                        // The debug text, including a fresh params JSON, is built only at debug
                        // level or lower.
                        if (TrackLogger.logLevel <= 3) {
                            StringBuilder caseInfo = new StringBuilder().append("case name=").append(uploadCase.name)
                                    .append(" type=").append(uploadCase.id).append(" source=").append(uploadCase.type);
                            StringBuilder debugInfo = new StringBuilder().append(caseInfo).append(" duration=").append(uploadCase.timestamp)
                                    .append(" flag=").append(uploadCase.flags).append(" params=").append(buildParamsJson())
                                    .append(" deviceInfo=").append(deviceInfoJson);
                            String debugMsg = debugInfo.toString();
                            if (3 >= TrackLogger.logLevel)
                                Logger2.printDebug("[DataFinder]-", "SoloUploadThread", debugMsg);
                            String lengthMsg = Intrinsics.stringPlus("Post: request data len:", Integer.valueOf(request.length));
                            if (3 >= TrackLogger.logLevel)
                                Logger2.printDebug("[DataFinder]-", "SoloUploadThread", lengthMsg);
                        }

                        String uploadUrl;
                        // debugMode selects both the upload URL and the HTTP client passed to
                        // createHttpClient.
                        if (DataFinderContext.debugMode) {
                            uploadUrl = BaseConstants.config.debugUploadUrl;
                        } else {
                            uploadUrl = BaseConstants.config.uploadUrl;
                        }
                        HttpClient.HttpResponse2 resultHttpEntity = OkHttpFactory.createHttpClient(DataFinderContext.debugMode)
                                .post2(uploadUrl, request);
                        // Only a connected response whose errorType isn't 3 is examined further.
                        // Every other outcome queues the event with -4 as the error code.
                        if (resultHttpEntity.connected && resultHttpEntity.errorType != 3) {
                            int httpCode = resultHttpEntity.code;
                            // Integer division groups codes by hundreds: 503 / 100 = 5 and 599 /
                            // 100 = 5 are queued, while 600 / 100 = 6 is not. errorType 4 is
                            // queued as well.
                            if (httpCode / 100 == 5 || resultHttpEntity.errorType == 4) {
                                if (6 >= TrackLogger.logLevel)
                                    Logger2.printError("[DataFinder]-", "SoloUploadThread", "Post: 5xx or read timeout");
                                // Reuses paramJson when it was already built; otherwise the params
                                // are built now from the map or the fields.
                                return saveToDatabase(context, -4, paramJson == null ? buildParamsJson() : paramJson, deviceInfoJson.toString());
                            }
                            byte[] rawData = resultHttpEntity.body;
                            if (rawData == null || rawData.length == 0) {
                                String msg = Intrinsics.stringPlus("Post: http response data is null or empty. http-code:", Integer.valueOf(httpCode));
                                if (6 >= TrackLogger.logLevel)
                                    Logger2.printError("[DataFinder]-", "SoloUploadThread", msg);
                                return saveToDatabase(context, -4, paramJson == null ? buildParamsJson() : paramJson, deviceInfoJson.toString());
                            }
                            String result = new String(rawData, Charsets.UTF_8);
                            Object[] logArgs = new Object[]{resultHttpEntity.code, result};
                            Intrinsics.checkNotNullParameter(logArgs, "objects");
                            if (4 >= TrackLogger.logLevel)
                                Logger2.printInfo("[DataFinder]-", "SoloUploadThread", String.format("Post: http response code:%s result:%s", Arrays.copyOf(logArgs, logArgs.length)));
                            // Only a body of exactly "T" counts as accepted. Any other text queues
                            // the event with -5 as the error code.
                            if (Intrinsics.areEqual(result, "T")) {
                                resultCode = 1;
                            } else {
                                return saveToDatabase(context, -5, paramJson == null ? buildParamsJson() : paramJson, deviceInfoJson.toString());
                            }
                        } else {
                            if (6 >= TrackLogger.logLevel)
                                Logger2.printError("[DataFinder]-", "SoloUploadThread", "Post: connect timeout");
                            return saveToDatabase(context, -4, paramJson == null ? buildParamsJson() : paramJson, deviceInfoJson.toString());
                        }
                    }
                }
            } catch (Throwable err) {
                // Anything thrown outside the inner handlers, encoding failures included, ends
                // with -1 and the event is not queued.
                Object[] logArgs = new Object[]{err};
                Intrinsics.checkNotNullParameter(logArgs, "objects");
                if (6 >= TrackLogger.logLevel)
                    Logger2.printError("[DataFinder]-", "SoloUploadThread", String.format("", Arrays.copyOf(logArgs, logArgs.length)));
                resultCode = -1;
            }

        }
        // Reached for -3, for 1 after an accepted upload and for -1 after an unexpected error.
        return resultCode;
    }

    @Override
    public int getResultCode() {
        return resultCode;
    }

    /**
     * Queues the event for a later upload. Returns 2 when a row was inserted, -6 when the insert
     * reported no row, and errorCode when inserting threw.
     */
    public int saveToDatabase(Context context, int errorCode, String paramJson, String deviceInfoJson) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("event_id", uploadCase.name);
            cv.put("event_type", uploadCase.id);
            cv.put("event_source", uploadCase.type);
            cv.put("time", createTime);
            cv.put("duration", uploadCase.timestamp);
            cv.put("params", paramJson);
            cv.put("device_info", deviceInfoJson == null ? "" : deviceInfoJson);
            cv.put("event_priority", 1);
            cv.put("event_persistent", 0);
            boolean success = StoreManager.insertEvent(context, cv) > 0;
            resultCode = success ? 2 : -6;
        } catch (Throwable error) {
            String msg = String.valueOf(error);
            if (6 >= TrackLogger.logLevel)
                Logger2.printError("[DataFinder]-", "SoloUploadThread", msg);
            // The caller's code shows which path failed: -4 for no network, a connection failure,
            // a 5xx status or an empty body, and -5 for a body other than "T".
            resultCode = errorCode;
        }
        return this.resultCode;
    }

    @Override
    public void run() {
        // The returned code is dropped here, but it stays readable through getResultCode.
        call();
    }

    /**
     * Returns the params as JSON text. A non-null map is converted directly and yields "" if that
     * fails. Otherwise each field with a non-empty key and value is added, so null or empty
     * entries are dropped and a later duplicate key overwrites an earlier one.
     */
    public String buildParamsJson() {
        if (paramsMap != null) {
            try {
                String result = new JSONObject(paramsMap).toString();
                Intrinsics.checkNotNullExpressionValue(result, "JSONObject(this.paramsMap).toString()");
                return result;
            } catch (Throwable error) {
                String msg = String.valueOf(error);
                if (6 >= TrackLogger.logLevel)
                    Logger2.printError("[DataFinder]-", "SoloUploadThread", msg);
                return "";
            }
        }
        JSONObject json = new JSONObject();
        StorageRecord.RecordField[] params = uploadCase.fields;
        Intrinsics.checkNotNullExpressionValue(params, "this.case.mParams");
        // With no fields the result is "{}".
        if (!(params.length == 0)) {
            for (StorageRecord.RecordField param : params) {
                if (param != null && !TextUtils.isEmpty(param.key) && !TextUtils.isEmpty(param.value)) {
                    String key = param.key;
                    String value = param.value == null ? "" : param.value;
                    try {
                        synchronized (json) {
                            json.put(key, value);
                        }
                    } catch (JSONException ignored) {
                        SdkUtilsKt.logJsonPutFailure(key, value);
                    }
                }
            }
        }
        synchronized (json) {
        }
        // For example, fields a=1 and b="" produce {"a":"1"}.
        String result = json.toString();
        Intrinsics.checkNotNullExpressionValue(result, "{\n            val jsonWr\u2026et().toString()\n        }");
        return result;
    }

}
