/*
 * Holds a certification lookup reply, the is_student string and a long certified_time, and
 * compares by both values.
 */
package app.membership.data;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

/**
 * 查询用户认证信息 响应数据
 *
 */
public final class CheckStudentData {
    @SerializedName("certified_time")
    private long certifiedTime;
    @SerializedName("is_student")
    private String isStudent;

    public String toString() {
        return "CheckStudentData(is_student=" + this.isStudent + ", certified_time=" + this.certifiedTime + ")";
    }

    /**
     * Multiplies isStudent's hash (0 if null) by 31 and adds Long.hashCode(certifiedTime); e.g.
     * isStudent null and certifiedTime 7 gives 0*31 + 7 = 7.
     */
    public int hashCode() {
        String hashCode = this.isStudent;
        int hashCode2 = (((hashCode != null ? hashCode.hashCode() : 0) * 31) + Long.hashCode(this.certifiedTime));
        return hashCode2;
    }

    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof CheckStudentData) {
                CheckStudentData checkStudentData = (CheckStudentData) object;
                // certifiedTime is a primitive long, so it is compared with == and needs no
                // null-safe check.
                if (Intrinsics.areEqual(this.isStudent, checkStudentData.isStudent) && this.certifiedTime == checkStudentData.certifiedTime) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
