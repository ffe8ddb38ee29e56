/*
 * Holds a certification lookup request with a numeric app_id and a string account_id, both
 * read-only; equality, hash and toString cover both fields.
 */
package app.membership.data;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

/**
 * 查询用户认证信息 请求数据
 *
 */
public final class CheckStudentReqData {
    /**
     * app id
     */
    @SerializedName("app_id")
    private long appId;
    /**
     * 账号ID
     */
    @SerializedName("account_id")
    private String accountId;

    public final String getAccountId() {
        return this.accountId;
    }

    /**
     * appId is a primitive, so if app_id is never assigned this returns 0.
     */
    public final long getAppId() {
        return this.appId;
    }

    public String toString() {
        return "CheckStudentReqData(app_id=" + this.appId + ", account_id=" + this.accountId + ")";
    }

    /**
     * Long.hashCode folds the upper 32 bits of appId into the lower ones, and the result is
     * multiplied by 31 before accountId's hash is added; e.g. appId 2 with a null accountId gives
     * 62.
     */
    public int hashCode() {
        long l = this.appId;
        int result2 = ((Long.hashCode(l) * 31));
        String string = this.accountId;
        return result2 + (string != null ? string.hashCode() : 0);
    }

    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof CheckStudentReqData) {
                CheckStudentReqData checkStudentReqData = (CheckStudentReqData) object;
                if (this.appId == checkStudentReqData.appId && Intrinsics.areEqual(this.accountId, checkStudentReqData.accountId)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
