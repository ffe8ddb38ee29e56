/*
 * Collects the statistics of a single upload: timings, sizes, hosts, the trace of steps taken,
 * client error codes and a numeric result. updateResult and addClientError turn a Puff.Response2
 * into result, httpCode and an entry of clientErrorCodeList. reportFailure applies both, and
 * reportQuicFailOver applies them once for a QUIC fallback before handing this object to the
 * wrapped listener. appendSteps and appendStepTimes flatten the step lists into JSON, and copy
 * takes a snapshot; the step lists use their own locks while copy and reportQuicFailOver lock the
 * object.
 */
package app.puff.cache;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;

import com.renvozo.puff.Puff;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import puff.upload.TraceTag;
import puff.log.PuffLog;

public class PuffStatics implements Cloneable {

    /**
     * 上传花费的时间，单位毫秒
     */
    public long uploadTimeMillis = -1;

    public long uploadStartTimeMillis = -1;

    /**
     * 上传结束的时间，单位毫秒
     */
    public long uploadEndTimeMillis = -1;

    public int mode = -1;

    public String fileType;

    /**
     * 文件大小
     */
    public long fileSize = -1;

    public String fileKey = "";

    public long bytesWritten = 0;

    public long chunkSize = -1;

    public ArrayList<String> domainList = new ArrayList<>();

    public int httpCode;

    public String errorMessage;

    public ArrayList<String> cdnAddressList = new ArrayList<String>();

    public long tokenStartTimeMillis = -1;

    public long tokenEndTimeMillis = -1;

    public String module;

    public String region;

    public JsonElement extras;

    public int retryCount;

    public String uploadHost;

    public String uploadPath;

    public JSONObject requestParams;

    public String sessionId;

    public JSONObject extraJson;

    public boolean isQuic = false;

    /**
     * Set once reportQuicFailOver has run its callback, so later calls for the same upload return
     * early.
     */
    public volatile boolean quicReported;
    /**
     * Counts QUIC fallbacks; the fallback path of copy shares this counter with the original
     * rather than making a new one.
     */
    public AtomicInteger failOverCount;
    public boolean isNewMd5;

    public volatile long uploadedSize = -1;

    /**
     * Guarded by synchronizing on the list itself in addStep and appendSteps; stepTimeList uses
     * its own lock the same way.
     */
    public final ArrayList<TraceTag> stepList = new ArrayList<TraceTag>();
    public final ArrayList<TraceTag> stepTimeList = new ArrayList<TraceTag>();
    public Puff.Listener wrapCallback;

    public String[] quicLog;

    {
        failOverCount = new AtomicInteger();
        isNewMd5 = true;
        quicReported = false;
    }

    public ArrayList<String> clientErrorCodeList  = new ArrayList<>();

    /**
     * Stays -888 until updateResult sees a non-null response; after that 0 means success and a
     * negative value names the failing step.
     */
    public int result = -888; //客户端错误码

    public int strategy = 0;
    public boolean quicFailOver = false;

    /** Network type when the upload started ("WIFI" ...); null when not recorded. */
    public String networkType;


    /**
     * Object.clone copies fields shallowly, so the lists, JSON objects and counter are shared with
     * the copy. The fallback only runs if clone throws; it copies a subset of fields and sets both
     * end times from getUploadEndTime, which also stamps this object's end time with now when it
     * was unset.
     */
    public synchronized PuffStatics copy() {
        PuffStatics cp = null;
        try {
            cp = (PuffStatics) clone();
        } catch (CloneNotSupportedException e) {

        }

        if (cp == null) {
            cp = new PuffStatics();
            cp.tokenStartTimeMillis = this.tokenStartTimeMillis;
            cp.tokenEndTimeMillis = getUploadEndTime();
            cp.mode = this.mode;
            cp.fileType = this.fileType;
            cp.fileSize = this.fileSize;
            cp.fileKey = this.fileKey;
            cp.module = this.module;
            cp.region = this.region;
            cp.strategy = this.strategy;
            cp.retryCount = this.retryCount;
            cp.requestParams = this.requestParams;
            cp.extras = this.extras;
            cp.failOverCount = this.failOverCount;
            cp.wrapCallback = this.wrapCallback;
            cp.uploadHost = this.uploadHost;
            cp.uploadPath = this.uploadPath;
            cp.extraJson = this.extraJson;
            cp.isQuic = this.isQuic;
            cp.isNewMd5 = this.isNewMd5;
            cp.uploadStartTimeMillis = this.uploadStartTimeMillis;
            cp.quicReported = this.quicReported;
            cp.uploadEndTimeMillis = getUploadEndTime();
        }

        return cp;
    }

    /**
     * Joins the tags of stepList in insertion order with "->" under the "steps" key, skipping null
     * entries: tags a, null, b give "a->b", and an empty list gives "". Any exception, such as
     * from a null extras, is printed and not rethrown.
     */
    public void appendSteps(JSONObject extras) {
        synchronized (stepList) {
            try {
                StringBuilder sb = new StringBuilder();
                boolean written = false;
                for (int i = 0; i < stepList.size(); i++) {
                    TraceTag traceTag = stepList.get(i);
                    if(traceTag == null)
                        continue;
                    if (written) {
                        sb.append("->");
                    }
                    sb.append(traceTag.tag);
                    written = true;
                }
                extras.put("steps", sb.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same joining as appendSteps, over stepTimeList and under the "stepTime" key.
     */
    public void appendStepTimes(JSONObject extras) {
        synchronized (stepTimeList) {
            try {
                StringBuilder sb = new StringBuilder();
                boolean written = false;
                for (int i = 0; i < stepTimeList.size(); i++) {
                    TraceTag traceTag = stepTimeList.get(i);
                    if(traceTag == null)
                        continue;
                    if (written) {
                        sb.append("->");
                    }
                    sb.append(traceTag.tag);
                    written = true;
                }
                extras.put("stepTime", sb.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        return "PuffStatics{" +
                "uploadTimeMillis=" + uploadTimeMillis +
                ", uploadStartTimeMillis=" + uploadStartTimeMillis +
                ", uploadEndTimeMillis=" + uploadEndTimeMillis +
                ", mode=" + mode +
                ", fileType='" + fileType + '\'' +
                ", fileSize=" + fileSize +
                ", fileKey='" + fileKey + '\'' +
                ", bytesWritten=" + bytesWritten +
                ", chunkSize=" + chunkSize +
                ", domainList=" + domainList +
                ", httpCode=" + httpCode +
                ", cdnAddressList=" + cdnAddressList +
                ", tokenStartTimeMillis=" + tokenStartTimeMillis +
                ", tokenEndTimeMillis=" + tokenEndTimeMillis +
                ", module='" + module + '\'' +
                ", uploadedSize=" + uploadedSize +
                ", clientErrorCodeList=" + clientErrorCodeList +
                ", result=" + result +
                ", isQuic=" + isQuic +
                ", strategy=" + strategy +
                ", isNewMd5=" + isNewMd5 +
                ", quicFailOver=" + quicFailOver +
                ", failOverCount=" + failOverCount +
                ", quic_log=[" + quicLog2Str() +
                "], errorMessage='" + errorMessage + '\'' +
                '}';
    }

    /**
     * Joins quicLog with commas and no spaces, giving "" when the array is null.
     */
    private String quicLog2Str() {
        StringBuilder builder = new StringBuilder();
        if (quicLog != null) {
            for (int i = 0; i < quicLog.length; i++) {
                builder.append(quicLog[i]);
                if (i < quicLog.length - 1) {
                    builder.append(",");
                }
            }
        }
        return builder.toString();
    }

    public void addStep(TraceTag traceTag) {
        synchronized (stepList) {
            this.stepList.add(traceTag);
        }
    }

    public void addStepTime(TraceTag traceTag) {
        synchronized (stepTimeList) {
            this.stepTimeList.add(traceTag);
        }
    }

    /**
     * The first call while the field is -1 stores the current time, and every later call returns
     * that same value.
     */
    public long getUploadEndTime() {
        if (this.uploadEndTimeMillis == -1) {
            uploadEndTimeMillis = System.currentTimeMillis();
        }
        return uploadEndTimeMillis;
    }

    /**
     * Clears quicFailOver so this result is not flagged as a QUIC fallback, then records result,
     * httpCode and the client error code.
     */
    public void reportFailure(Puff.Response2 response, @Nullable String type) {
        quicFailOver = false;
        this.updateResult(response);
        addClientError(response, type);
    }

    /**
     * Acts only when useQuic is true, no fallback was reported yet and wrapCallback is set; a call
     * skipped for a null callback leaves quicReported false, so a later call can still report.
     * errorMessage holds the response's message only while quicReportOnFailOver runs.
     */
    public synchronized void reportQuicFailOver(boolean useQuic, Puff.Response2 response, String type) {
        PuffLog.debugFormat("statics for quicReportOnFailOver, useQuicUrl = %b  , hasReportQuicFail = %b , mWrapCallback is null? %b ", useQuic, quicReported, (wrapCallback == null));
        if (quicReported || !useQuic) {
            return;
        }

        if (wrapCallback != null) {
            quicReported = true;
            quicFailOver = true;
            failOverCount.incrementAndGet();

            this.updateResult(response);
            addClientError(response, type);
            if (response.error != null) {
                this.errorMessage = response.error.message;
            }
            wrapCallback.quicReportOnFailOver(this);
            this.errorMessage = null;
        }
    }

    /**
     * Builds a code from the failing step: "t:" for token, "gcs:" plus an optional "subStep:" for
     * upload when type is "gcs", otherwise "qn:", then the error code. Step "upload", type "gcs",
     * subStep "init" and code 500 add "gcs:init:500".
     */
    public void addClientError(Puff.Response2 response, @Nullable String type) {
        if (response == null || response.error == null)
            return;
        StringBuilder sb = new StringBuilder();
        if("token".equals(response.error.step)) {
            sb.append("t:");
        } else if("upload".equals(response.error.step) && "gcs".equals(type)) {
            sb.append("gcs");
            sb.append(":");
            if(!TextUtils.isEmpty(response.error.subStep)) {
                sb.append(response.error.subStep);
                sb.append(":");
            }
        } else {
            sb.append("qn:");
        }
        sb.append(response.error.code);
        this.clientErrorCodeList.add(sb.toString());
    }

    /**
     * Maps the failing step to result: -1 token, -2 upload, -4 pullCall, -999 any other step, and
     * also -999 when there is no error but a null response body; otherwise 0.
     */
    public final void updateResult(Puff.Response2 response) {
        if(response == null)
            return;
        result = 0;
        httpCode = response.statusCode;

        if(response.error != null) {

            if("token".equals(response.error.step)) {
                result = -1;
            } else if("upload".equals(response.error.step)) {
                result = -2;
            } else if("pullCall".equals(response.error.step)) {
                result = -4;
            } else {
                result = -999;
            }

            String msg = response.error.message;
            // An upload error whose message contains "cancelled" becomes -3, but only while
            // uploadedSize is still negative.
            if (!TextUtils.isEmpty(msg) && uploadedSize < 0 && msg.contains("cancelled") && result == -2) {
                result = -3;
            }

        } else if (response.response == null) {
            result = -999;
        }
    }
}
