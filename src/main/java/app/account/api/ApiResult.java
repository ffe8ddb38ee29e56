/*
 * Holds the common reply envelope that Gson fills from the account calls: two success flags, a
 * message and codes, tokens and ids, and a typed data payload. The string fields start as empty
 * strings, and Gson builds the object through the no-argument constructor, so a key missing from
 * the JSON reads back as "" rather than null.
 */
package app.account.api;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class ApiResult<T> {

    @SerializedName("result")
    private boolean result;

    @SerializedName("success")
    private boolean success;

    @SerializedName("msg")
    private String msg = "";

    @SerializedName("code")
    private String code = "";

    @SerializedName("data")
    private T data;

    @SerializedName("meituToken")
    private String mtToken = "";

    @SerializedName("meituWebviewToken")
    private String mtWebviewToken = "";

    @SerializedName("meituUid")
    private String mtUid = "";

    @SerializedName("appToken")
    private String appToken = "";

    @SerializedName("userId")
    private String userId = "";

    @SerializedName("errorCode")
    private String errorCode = "";

    public final boolean isSuccessful() {
        // Success if either flag is true. For example, result=false with success=true returns
        // true; the result is false only when both flags are false.
        return result || success;
    }

    public final boolean isPhoneLogin() {
        // An exact, case-sensitive match on code; areEqual is null-safe, so a null code just gives
        // false.
        return Intrinsics.areEqual("ACCOUNT.PHONE.LOGIN.REG", code);
    }

    public final String getMsg() {
        return msg;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    public final String getMtToken() {
        return mtToken;
    }

    public final String getMtWebviewToken() {
        return mtWebviewToken;
    }

    public final String getMtUid() {
        return mtUid;
    }

    public final String getAppToken() {
        return appToken;
    }

    public final String getUserId() {
        return userId;
    }

    public final String getErrorCode() {
        return errorCode;
    }

    public final T getData() {
        return this.data;
    }

    public final void setData(T data) {
        this.data = data;
    }

    /**
     * Copies every envelope field except data. A reply parsed with an untyped payload can
     * therefore be rewrapped under another T and given its data through setData; data stays null
     * until then.
     */
    public ApiResult(ApiResult<Object> apiResult) {
        super();

        result = apiResult.result;
        success = apiResult.success;
        msg = apiResult.msg;
        code = apiResult.code;
        mtToken = apiResult.mtToken;
        mtWebviewToken = apiResult.mtWebviewToken;
        mtUid = apiResult.mtUid;
        appToken = apiResult.appToken;
        userId = apiResult.userId;
        errorCode = apiResult.errorCode;
    }

    public ApiResult() {
        super();
    }
}
