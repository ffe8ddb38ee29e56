/*
 * Decides, each time the app's message queue goes idle, whether to send stored analytics events,
 * and does the sending on a single background thread. Callers report triggers through onResult.
 * queueIdle, registered with FinderThread's idle queue in the constructor, reads the pending
 * trigger and force flag, checks timing and the number of non-persistent rows, and calls
 * startUploadThread. The UploadThread runs runUpload, which builds, encodes and posts batches
 * through postData and turns each reply into go on, stop, or delete pending rows. The last reply
 * is kept in serverStatus, and lastUploadTime is updated after each run that ends without an
 * exception; queueIdle uses both to pace later uploads.
 */
package app.data.assembler;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.MessageQueue;

import analytics.core.protocol.config.BaseConstants;
import analytics.core.protocol.encode.RequestEncoder;
import app.log2.Logger2;
import app.network.permission.PermissionChecker;
import app.observer.IntCallback;
import app.tracking.log.TrackLogger;
import network.HttpCallback;
import network.HttpClient.HttpResponse2;
import network.OkHttpFactory;

public final class CaseUploader implements IntCallback, MessageQueue.IdleHandler {

    private static final String TRACKER_TAG = "[DataFinder]-";
    private static final String TAG = "CaseUploader";

    // no pending trigger
    private static final int TRACKING_TYPE_INVALID = -1;

    /**
     * Reply strings that runUpload compares the posted body against. T lets the loop go on. P, F
     * and H each get one retry. Any other body stops the loop.
     */
    private static final String SERVER_STATUS_T = "T";
    private static final String SERVER_STATUS_P = "P";
    private static final String SERVER_STATUS_F = "F";
    private static final String SERVER_STATUS_H = "H";
    /**
     * These are not server replies but values postData returns itself. The first one covers a 5xx
     * code, an errorType of 4 or an empty body. The second covers a missing connection or
     * errorType 3. Both stop runUpload, and only the first switches queueIdle to its slower
     * pacing.
     */
    private static final String SERVER_STATUS_RW_TIMEOUT = "5XX_OR_RW_TIMEOUT";
    private static final String SERVER_STATUS_CONNECTION_TIMEOUT = "CONNECTION_TIMEOUT";

    /**
     * Gets each request's duration and raw response from postData before the reply is interpreted.
     * May be null, in which case it is skipped.
     */
    public final HttpCallback callback; // result callback
    /**
     * Set under this object's lock in startUploadThread and reset by the finishing UploadThread.
     * While it is non-null, queueIdle and startUploadThread start no further run.
     */
    public volatile Thread uploadThread; // only one upload thread at a time
    /**
     * Written by onResult and read and cleared by queueIdle, both under this object's lock. A
     * pending 101 or 102 cannot be overwritten, and either one starts an upload without the timing
     * checks.
     */
    public int triggerType = TRACKING_TYPE_INVALID; // trigger reason
    public boolean forceUpload = false; // force upload
    /**
     * Starts at 0, so the first timed check finds the interval long passed. It is not updated when
     * runUpload throws.
     */
    public long lastUploadTime;  // last upload time
    /**
     * Holds the last reply or local failure string from runUpload. The only value that changes
     * queueIdle's behaviour is the RW timeout one.
     */
    public String serverStatus = SERVER_STATUS_T;

    /**
     * Because registration happens here, idle calls begin as soon as the object exists. queueIdle
     * only starts uploads once a trigger is pending.
     */
    public CaseUploader(HttpCallback callback) {
        // setup environment
        this.callback = callback;
        // setup idle listener
        FinderThread.INSTANCE.addIdleHandler2(this);
    }

    /**
     * Always returns true, so the handler stays registered. The pending trigger and force flag are
     * cleared on every call unless onResult changed them meanwhile, whether or not an upload started.
     */
    @Override
    public boolean queueIdle() {
        final DataFinderContext ctx = DataFinderContext.INSTANCE;
        // Before the context is initialized, the trigger is dropped at the end of this method
        // instead of being kept for later.
        if (ctx.isInitialized()) {
            final int tt;
            final boolean force;
            // The pair is read under the lock so that one decision uses a consistent trigger and
            // flag even if onResult runs meanwhile. The clearing step below compares against this
            // same snapshot.
            synchronized (this) {
                tt = this.triggerType;
                force = this.forceUpload;
            }
            // Without a pending trigger, or when the network check for the main process fails, no
            // upload starts, but the trigger is still cleared below.
            if (tt != TRACKING_TYPE_INVALID && PermissionChecker.checkMainProcessNetwork(ctx, TAG)) { // valid tracking
                final Application appContext = DataFinderContext.appContext;
                if (null != appContext) { // check upload conditions
                    while (true) { // goto-free:'break' as a 'goto' to end
                        synchronized (this) {
                            // an upload is already running
                            if (this.uploadThread != null) break;
                        }
                        // The 5xx state changes both the interval length and the row-count rule
                        // below.
                        final boolean sServerStatus5xx = SERVER_STATUS_RW_TIMEOUT.equals(serverStatus);
                        // Triggers 101 and 102 upload at once, through the else branch, and so
                        // does a forced trigger while the last status is not the 5xx/read-timeout
                        // value. All other triggers, including a forced one during 5xx state, go
                        // through the interval and count checks.
                        if (tt != 101 && tt != 102 && (!force || sServerStatus5xx)) {
                            // Given in milliseconds, with a longer wait after a 5xx or read
                            // timeout. Example: 30 s after the last upload, 30000 <= 53000, so the
                            // row count decides.
                            final int maxHighFrequencyIterval = sServerStatus5xx ? 67000 : 53000;
                            final long elapsedTime = System.currentTimeMillis() - lastUploadTime;
                            if (elapsedTime <= maxHighFrequencyIterval) {
                                // within the interval: upload only once enough events are waiting
                                DataFinderDatabase db;
                                // Creates the shared database lazily under the class lock, so
                                // concurrent callers get one instance.
                                synchronized (DataFinderDatabase.class) {
                                    if (DataFinderDatabase.instance == null) {
                                        DataFinderDatabase.instance = new DataFinderDatabase(appContext);
                                    }
                                    db = DataFinderDatabase.instance;
                                }
                                // Counts only rows with event_persistent=0. The handle is closed
                                // in finally even when the query throws.
                                final SQLiteDatabase readableDatabase = db.openHelper.getReadableDatabase();
                                final long eventCount;
                                try {
                                    eventCount = DatabaseUtils.queryNumEntries(readableDatabase, "events",
                                            "event_persistent=0", null);
                                } finally {
                                    readableDatabase.close();
                                }
                                // Example: 25 waiting rows start an upload in normal state. In 5xx
                                // state they do not, since 25 % 10 is 5, while 20 or 30 rows
                                // would. Inside the interval, fewer than 10 rows never start one.
                                if (eventCount >= 10L) {
                                    if (!sServerStatus5xx) {
                                        if (3 >= TrackLogger.logLevel) {
                                            final String logMessage = String.format("Start upload with size:[%s, %s]", eventCount, 10);
                                            Logger2.printDebug(TRACKER_TAG, TAG, logMessage);
                                        }
                                        startUploadThread();
                                    } else if (eventCount % 10L == 0L) {
                                        if (3 >= TrackLogger.logLevel) {
                                            final String logMessage = String.format("Start upload for 5xx strategy with size:[%s, %s]", eventCount, 10);
                                            Logger2.printDebug(TRACKER_TAG, TAG, logMessage);
                                        }
                                        startUploadThread();
                                    }
                                }
                            } else {
                                // Once the interval has passed, the upload starts regardless of
                                // the row count.
                                if (3 >= TrackLogger.logLevel) {
                                    final String logMessage = String.format("Start upload with time:[%s, %s]", elapsedTime, maxHighFrequencyIterval);
                                    Logger2.printDebug(TRACKER_TAG, TAG, logMessage);
                                }
                                startUploadThread();
                            }
                        } else {
                            if (3 >= TrackLogger.logLevel) {
                                final String logMessage = String.format("Start upload with type:%s, force:%s", tt, force);
                                Logger2.printDebug(TRACKER_TAG, TAG, logMessage);
                            }
                            startUploadThread();
                        }
                        break;
                    }
                }
            }
            // Cleared after every decision unless a newer trigger arrived meanwhile, so one
            // trigger leads to at most one upload attempt.
            synchronized (this) {
                if (this.triggerType == tt) {
                    this.triggerType = TRACKING_TYPE_INVALID;
                }
                if (this.forceUpload == force) {
                    this.forceUpload = false;
                }
            }
            // keep the idle handler
            return true;
        }
        // clear trigger
        this.triggerType = TRACKING_TYPE_INVALID;
        this.forceUpload = false;
        if (TrackLogger.logLevel < 4 && 3 >= TrackLogger.logLevel) {
            Logger2.printDebug(TRACKER_TAG, TAG, "clear trigger now!");
        }
        // keep the idle handler
        return true;
    }

    // thread for upload
    public final class UploadThread extends Thread {

        /**
         * Time taken when startUploadThread built this thread object; it is handed to runUpload.
         */
        public long startedAt;

        @Override
        public void run() {
            try {
                runUpload(CaseUploader.this, startedAt);
                // Only a normal return moves lastUploadTime, so after a failed run the interval
                // keeps counting from the previous success.
                lastUploadTime = System.currentTimeMillis();
            } catch (Exception e) {
                final String logMessage = "" + e;
                if (6 >= TrackLogger.logLevel) {
                    Logger2.printError(TRACKER_TAG, TAG, logMessage);
                }
            } finally {
                // clean up current task
                synchronized (CaseUploader.class) {
                    // Only the thread stored in the field clears it, so a finishing thread never
                    // wipes a newer run's slot. Clearing it lets the next idle check start another
                    // run.
                    if (uploadThread == this) {
                        uploadThread = null;
                    } else {
                        final String logMessage = "thread is not current one on=" + uploadThread + " vs " + this;
                        if (6 >= TrackLogger.logLevel) {
                            Logger2.printError(TRACKER_TAG, TAG, logMessage);
                        }
                    }
                }
            }
        }

        public UploadThread(long startedAt) {
            this.startedAt = startedAt;

            setName("MTDT-CU");
        }
    }

    /**
     * Sends one encoded packet and reduces the outcome to a single string: the response body when
     * the server answered usefully, otherwise one of the two local status values. Example: code
     * 503 gives 503 / 100 == 5 and returns the RW timeout value. Code 404 with body "x" returns
     * "x", which runUpload then treats as a stop.
     */
    public String postData(byte[] data) {
        long t = System.currentTimeMillis();
        final String requestLog = "Post: request data len:" + data.length;
        if (3 >= TrackLogger.logLevel) {
            Logger2.printDebug(TRACKER_TAG, TAG, requestLog);
        }
        final String requestUrl;
        // debugMode picks the test URL here and is also passed to the HTTP client factory.
        if (DataFinderContext.debugMode) {
            requestUrl = BaseConstants.config.testUrl;
        } else {
            requestUrl = BaseConstants.config.url;
        }
        final HttpResponse2 response = OkHttpFactory.createHttpClient(DataFinderContext.debugMode).post2(requestUrl, data);
        // The callback sees every response, failed ones included, before the status mapping below.
        // cost covers the whole post in milliseconds.
        final HttpCallback callback = this.callback;
        if (callback != null) {
            long cost = System.currentTimeMillis() - t;
            callback.onResult(cost, response);
        }
        if (response.connected) {
            final int errorType = response.errorType;
            // errorType 3 is treated like no connection at all and falls through to the
            // connection-timeout return.
            if (errorType != 3) {
                if (response.code / 100 != 5 && errorType != 4) {
                    // with valid response
                    final byte[] resultData = response.body;
                    if (null != resultData && resultData.length != 0) {
                        // The body is decoded with the platform default charset, and the whole
                        // text becomes the status string.
                        final String result = new String(resultData);
                        if (4 >= TrackLogger.logLevel) {
                            final String logMessage = String.format("Post: http response code:%s result:%s", response.code, result);
                            Logger2.printInfo(TRACKER_TAG, TAG, logMessage);
                        }
                        return result;
                    }
                    // A non-5xx response with an empty body counts as the 5xx/read-timeout status,
                    // which also slows queueIdle's pacing.
                    final String logMessage = "Post: http response data is null or empty. http-code:" + response.code;
                    if (6 >= TrackLogger.logLevel) {
                        Logger2.printError(TRACKER_TAG, TAG, logMessage);
                    }
                    return SERVER_STATUS_RW_TIMEOUT;
                }
                if (6 >= TrackLogger.logLevel) {
                    Logger2.printError(TRACKER_TAG, TAG, "Post: 5xx or read timeout");
                }
                return SERVER_STATUS_RW_TIMEOUT;
            }
        }
        if (6 >= TrackLogger.logLevel) {
            Logger2.printError(TRACKER_TAG, TAG, "Post: connect timeout");
        }
        return SERVER_STATUS_CONNECTION_TIMEOUT;
    }

    /**
     * Outside a pending 101 or 102, the newest type wins, and 103 also raises forceUpload, which
     * only queueIdle lowers again. Triggers that arrive while 101 or 102 waits, 103 included, are
     * lost rather than queued. Example: a pending 5 followed by 103 leaves trigger 103 with force
     * on.
     */
    @Override
    public void onResult(final int type) {
        synchronized (this) {
            if (this.triggerType != 101
                    && triggerType != 102) { // a pending 101 or 102 trigger is kept
                if (type == 103) { // force upload
                    forceUpload = true;
                }
                // refresh the trigger type
                this.triggerType = type;
            }
        }
    }

    /**
     * The thread object is built outside the lock, then stored and started under this object's
     * lock only if no run is active, so concurrent callers start at most one. If start throws an
     * Exception, the field is reset only while it still holds this task, which lets a later idle
     * call try again.
     */
    public void startUploadThread() {
        final long now = System.currentTimeMillis();
        Thread task = new UploadThread(now);// build the task first
        try { // race start the task
            synchronized (CaseUploader.this) {
                if (uploadThread == null) { // stored into field
                    uploadThread = task;
                    task.start();
                } else {
                    String logMessage = "already has an thread on=" + uploadThread;
                    if (6 >= TrackLogger.logLevel) {
                        Logger2.printError(TRACKER_TAG, TAG, logMessage);
                    }
                }
            }
        } catch (Exception e) {
            synchronized (CaseUploader.this) {
                if (uploadThread == task) {
                    uploadThread = null; // clean up
                } else {
                    final String logMessage = "thread start failure clean error at " + uploadThread + " vs " + task;
                    if (6 >= TrackLogger.logLevel) {
                        Logger2.printError(TRACKER_TAG, TAG, logMessage);
                    }
                }
            }
        }
    }

    /**
     * Posts batches from DataAssembler.buildOnceData until it returns null or an empty array, and
     * stores every reply in serverStatus. The loop also ends on an encoding failure or a stop
     * outcome. When the context is not initialized it only logs a warning.
     */
    public static void runUpload(final CaseUploader caseUploader, final long startedAt) {
        final DataFinderContext ctx = DataFinderContext.INSTANCE;
        if(ctx.isInitialized()) {
            final RequestEncoder encoder = new RequestEncoder(ctx);
            final DataAssembler assembler = new DataAssembler(ctx);

            for(byte[] data; (data = assembler.buildOnceData())!= null && data.length > 0; ) {
                final String dataLog = "Teemo want upload data len:" + data.length;
                if (4 >= TrackLogger.logLevel) {
                    Logger2.printInfo(TRACKER_TAG, TAG, dataLog);
                }
                // build the request packet for current data
                byte[] binary = null;
                // Any Throwable from encoding is logged, and the resulting null packet ends the
                // loop, so the batch is never sent.
                try{
                    binary = encoder.buildRequestPacket(data, 0, data.length);
                }catch (Throwable t){
                    final String logMessage = t + "";
                    if (6 >= TrackLogger.logLevel) {
                        Logger2.printError(TRACKER_TAG, TAG, logMessage);
                    }
                }
                if(binary == null ||  binary.length == 0){
                    break;
                }

                // upload data
                final String result = caseUploader.postData(binary);

                // 1: go on, 2: stop uploading, 3: delete the pending rows and go on
                int outcome;
                // T lets the loop go on. P, F and H are each posted once more with the same
                // packet: a second T goes on, a second P deletes the pending rows and goes on, and
                // anything else stops. Example: F followed by P gives outcome 3.
                if(SERVER_STATUS_T.equals(result)) {
                    outcome = 1;
                    caseUploader.serverStatus = SERVER_STATUS_T;
                } else if(SERVER_STATUS_P.equals(result)) {
                    // upload again
                    final String result2nd = caseUploader.postData(binary);
                    if(SERVER_STATUS_T.equals(result2nd)) {
                        outcome = 1;
                        caseUploader.serverStatus = SERVER_STATUS_T;
                    } else if(SERVER_STATUS_P.equals(result2nd)) {
                        outcome = 3;
                        caseUploader.serverStatus = SERVER_STATUS_P;
                    } else { // stop uploading
                        outcome = 2;
                        caseUploader.serverStatus = result2nd;
                    }
                } else if(SERVER_STATUS_F.equals(result) || SERVER_STATUS_H.equals(result)) {
                    // upload again
                    final String result2nd = caseUploader.postData(binary);
                    if(SERVER_STATUS_T.equals(result2nd)) {
                        outcome = 1;
                        caseUploader.serverStatus = SERVER_STATUS_T;
                    } else if(SERVER_STATUS_P.equals(result2nd)) {
                        outcome = 3;
                        caseUploader.serverStatus = SERVER_STATUS_P;
                    } else { // stop uploading
                        outcome = 2;
                        caseUploader.serverStatus = result2nd;
                    }
                } else { // stop uploading
                    // Local failure values and any unrecognized body stop the run at once and are
                    // stored as serverStatus. An RW timeout here therefore sets the slower pacing
                    // in queueIdle.
                    outcome = 2;
                    caseUploader.serverStatus = result;
                }

                if(outcome == 2){
                    break;
                }
                // Rows are deleted only after a repeated P. A plain T moves on to the next batch
                // without this call.
                if(outcome == 3){ // handle the deleting request
                    assembler.deletePendingRows();
                }
            }
        } else {
            if (5 >= TrackLogger.logLevel) {
                Logger2.printWarn(TRACKER_TAG, TAG, "current ctx is not ready!");
            }
        }
    }
}
