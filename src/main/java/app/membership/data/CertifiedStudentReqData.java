/*
 * Holds the student certification request fields app_id, account_id and cancel, all as strings,
 * behind read-only getters. Nothing in the class writes them, so their values come from
 * field-level JSON binding.
 */
package app.membership.data;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

/**
 * 学生认证 请求数据
 *
 */
public final class CertifiedStudentReqData {
    /**
     * app id
     */
    @SerializedName("app_id")
    private String appId;
    /**
     * 账号ID
     */
    @SerializedName("account_id")
    private String accountId;
    /**
     * 是否取消认证
     */
    @SerializedName("cancel")
    private String cancel;

    public final String getAccountId() {
        return this.accountId;
    }

    public final String getAppId() {
        return this.appId;
    }

    public final String getCancel() {
        return this.cancel;
    }

    /**
     * Prints appId and accountId under their JSON key names; cancel is not shown.
     */
    public String toString() {
        return "CertifiedStudentReqData(app_id=" + this.appId + ", account_id=" + this.accountId + ")";
    }

    /**
     * Hash and equality both use appId and accountId only, so two requests that differ just in
     * cancel are equal; e.g. with both fields null the hash is 0*31 + 0 = 0.
     */
    public int hashCode() {
        String appId = this.appId;
        int result2 = (appId != null ? appId.hashCode() : 0) * 31;
        String accountId = this.accountId;
        return result2 + (accountId != null ? accountId.hashCode() : 0);
    }

    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof CertifiedStudentReqData) {
                CertifiedStudentReqData certifiedStudentReqData = (CertifiedStudentReqData) object;
                if (Intrinsics.areEqual(this.appId, certifiedStudentReqData.appId) && Intrinsics.areEqual(this.accountId, certifiedStudentReqData.accountId)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
