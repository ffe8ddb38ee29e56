package app.membership.data;

import d.l.b.i_2;
import c.l.c.z.b_2;
import okhttp3.Headers;

/**
 * 代理请求的返回信息
 *
 */
public final class AgentData {

    /**
     * 返回的消息体
     */
    @b_2("data")
    private Object data;

    /**
     * 状态码
     */
    @b_2("statusCode")
    private Number statusCode;

    /**
     * http中的header
     */
    @b_2("header")
    private Headers header;

    /**
     * data and statusCode are passed to i_2.f with their field names before assignment; header
     * gets no such call and may be null.
     */
    public AgentData(Object data, Number statusCode, Headers header) {
        i_2.f(data, "data");
        i_2.f(statusCode, "statusCode");
        this.data = data;
        this.statusCode = statusCode;
        this.header = header;
    }

    public String toString() {
        return "AgentData(data=" + this.data + ", statusCode=" + this.statusCode + ", header=" + this.header + ")";
    }

    /**
     * Folds data, statusCode and header with multiplier 31, a null field counting as 0. Keep it
     * over the same fields that equals compares.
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
                if (i_2.a(this.data, agentData.data) && i_2.a(this.statusCode, agentData.statusCode) && i_2.a(this.header, agentData.header)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
