/*
 * Carries the result string of a student certification response, read from the JSON key result,
 * and compares by that string alone.
 */
package app.membership.data;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

/**
 * 学生认证 响应数据
 *
 */
public final class CertifiedStudentData {
    /**
     * 认证结果
     */
    @SerializedName("result")
    private String result;

    public String toString() {
        return "CertifiedStudentData(result=" + this.result + ")";
    }

    /**
     * Returns 0 when result is null and otherwise the string's own hash, which agrees with equals
     * treating two null results as equal.
     */
    public int hashCode() {
        String string = this.result;
        return string != null ? string.hashCode() : 0;
    }

    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof CertifiedStudentData) {
                CertifiedStudentData certifiedStudentData = (CertifiedStudentData) object;
                if (Intrinsics.areEqual(this.result, certifiedStudentData.result)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
