/*
 * Holds the result of a proxied request: a response body of any type, a numeric status code and
 * the OkHttp response headers. Equality and hashing cover all three fields, and the constructor is
 * the only code that writes them.
 */
package app.membership.data;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;
import okhttp3.Headers;

/**
 * 代理请求的返回信息
 *
 */
public final class AgentData {

    /**
     * 返回的消息体
     */
    @SerializedName("data")
    private Object data;

    /**
     * 状态码
     */
    @SerializedName("statusCode")
    private Number statusCode;

    /**
     * http中的header
     */
    @SerializedName("header")
    private Headers header;

    /**
     * Throws before any field is set if data or statusCode is null; header may be null.
     */
    public AgentData(Object data, Number statusCode, Headers header) {
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(statusCode, "statusCode");
        this.data = data;
        this.statusCode = statusCode;
        this.header = header;
    }

    public String toString() {
        return "AgentData(data=" + this.data + ", statusCode=" + this.statusCode + ", header=" + this.header + ")";
    }

    /**
     * Folds the fields as (data*31 + statusCode)*31 + header, using 0 for any null; e.g. with
     * header null the result is (data.hashCode()*31 + statusCode.hashCode())*31.
     */
    public int hashCode() {
        Object object = this.data;
        int result2 = ((object != null ? object.hashCode() : 0) * 31);
        Number number = this.statusCode;
        int n = ((result2 + (number != null ? number.hashCode() : 0)) * 31);
        Headers headers = this.header;
        return n + (headers != null ? headers.hashCode() : 0);
    }

    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof AgentData) {
                AgentData agentData = (AgentData) object;
                if (Intrinsics.areEqual(this.data, agentData.data) && Intrinsics.areEqual(this.statusCode, agentData.statusCode) && Intrinsics.areEqual(this.header, agentData.header)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
