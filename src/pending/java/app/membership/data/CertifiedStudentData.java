package app.membership.data;

import d.l.b.i_2;
import c.l.c.z.b_2;

/**
 * 学生认证 响应数据
 *
 */
public final class CertifiedStudentData {
    /**
     * 认证结果
     */
    @b_2("result")
    private String result;

    public String toString() {
        return "CertifiedStudentData(result=" + this.result + ")";
    }

    /**
     * The hash is just the hash of result, or 0 when result is null, so equal results always hash
     * alike.
     */
    public int hashCode() {
        String string = this.result;
        return string != null ? string.hashCode() : 0;
    }

    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof CertifiedStudentData) {
                CertifiedStudentData certifiedStudentData = (CertifiedStudentData) object;
                if (i_2.a(this.result, certifiedStudentData.result)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
