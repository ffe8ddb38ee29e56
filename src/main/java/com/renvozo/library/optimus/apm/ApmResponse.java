/*
 * Holds the result of one upload request: decode turns a JSON reply into code, extCode and
 * traceId, ErrorResponseFactory and PreUploadRunnable fill the other fields through setters, and
 * getErrorInfo derives a readable message from whatever was set. Both codes start at -1, so a
 * response that was never filled reads as failed.
 */
package com.renvozo.library.optimus.apm;

import android.text.TextUtils;

import com.renvozo.library.optimus.apm.utils.ApmLogger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApmResponse {

    /**
     * 只上传文件成功时返回的 code.
     */
    public static final int ONLY_UPLOAD_FILE_SUCCESS = 1000;

    private static final String KEY_CODE = "code";
    private static final String KEY_EXTCODE = "extCode";
    private static final String KEY_TRACE_ID = "traceId";

    private static final String EXT_CODE_1 = "获取requestbody发生不可预知的异常";
    private static final String EXT_CODE_2 = "协议解析失败 ";
    private static final String EXT_CODE_3 = "协议可能被篡改 ";
    private static final String EXT_CODE_4 = "协议后续处理失败 ";
    private static final String EXT_CODE_5 = "其它原因";

    private static final String REQUEST_FAILED = "请求失败";

    /**
     * -1 means no code was received; decode keeps it for an empty or unparseable reply, and
     * getErrorInfo maps it to REQUEST_FAILED.
     */
    private int code = -1;
    private int extCode = -1;
    private String traceId = null;
    private String response = null;
    /**
     * When non-empty, this overrides the message getErrorInfo would otherwise derive from the
     * codes.
     */
    private String errorInfo;
    private List<UploadException> exceptionsList;
    private List<JSONObject> fileUploadResult;

    /**
     * Always returns a response, even on bad input: an empty string gives the -1 defaults, and a
     * JSONException is logged and leaves the fields at their defaults.
     */
    public static ApmResponse decode(String response) {
        ApmResponse result = new ApmResponse();
        if (TextUtils.isEmpty(response)) {
            return result;
        }
        try {
            // The raw text is stored only after it parses, so an unparseable reply keeps response
            // null. Missing keys fall back to -1, and a missing traceId becomes an empty string
            // through optString.
            JSONObject jsonObject = new JSONObject(response);
            result.setResponse(response);
            result.setCode(jsonObject.optInt(KEY_CODE, -1));
            result.setExtCode(jsonObject.optInt(KEY_EXTCODE, -1));
            result.setTraceId(jsonObject.optString(KEY_TRACE_ID));
        } catch (JSONException e) {
            ApmLogger.e("decode errors.", e);
        }

        return result;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getExtCode() {
        return extCode;
    }

    public void setExtCode(int extCode) {
        this.extCode = extCode;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    /**
     * Both codes must be 0; code 0 with extCode 3 is not a success.
     */
    public boolean isSuccess() {
        return code == 0 && extCode == 0;
    }

    public String getErrorInfo() {
        if (!TextUtils.isEmpty(errorInfo)) {
            return errorInfo;
        } else {
            // With no explicit errorInfo, code 0 gives null, code -1 gives REQUEST_FAILED, and any
            // other code looks at extCode: for example code 7 with extCode 2 returns EXT_CODE_2,
            // while an extCode outside 1 to 5 falls back to REQUEST_FAILED.
            switch (code) {
                case 0:
                    return null;
                case -1:
                    return REQUEST_FAILED;
                default:
                    int internalCode = extCode;
                    switch (internalCode) {
                        case 1:
                            return EXT_CODE_1;
                        case 2:
                            return EXT_CODE_2;
                        case 3:
                            return EXT_CODE_3;
                        case 4:
                            return EXT_CODE_4;
                        case 5:
                            return EXT_CODE_5;
                        default:
                            return REQUEST_FAILED;
                    }
            }
        }
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setExceptionsList(List<UploadException> exceptionsList) {
        this.exceptionsList = exceptionsList;
    }

    public List<UploadException> getExceptionsList() {
        return exceptionsList;
    }

    public List<JSONObject> getFileUploadResult() {
        return fileUploadResult;
    }

    public void setFileUploadResult(List<JSONObject> fileUploadResult) {
        this.fileUploadResult = fileUploadResult;
    }

    @Override
    public String toString() {
        return "ApmResponse{" +
                "code=" + code +
                ", extCode=" + extCode +
                ", traceid='" + traceId + '\'' +
                ", response='" + response + '\'' +
                ", errorInfo='" + errorInfo + '\'' +
                ", exceptionsList=" + exceptionsList +
                ", fileUploadResult=" + fileUploadResult +
                '}';
    }
}
