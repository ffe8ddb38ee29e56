package app.membership.data;

import d.l.b.i_2;

/**
 * code, error_code and message default to 0, "" and "", so errorCode and message start non-null.
 */
public final class CommonData {

    @c.l.c.z.b_2("code")
    private int code = 0;
    @c.l.c.z.b_2("error_code")
    private String errorCode = "";
    @c.l.c.z.b_2("message")
    private String message = "";

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CommonData)) {
            return false;
        }
        CommonData that = (CommonData) other;
        return this.code == that.code && i_2.a(this.errorCode, that.errorCode) && i_2.a(this.message, that.message);
    }

    /**
     * An all-default instance hashes to 0, since Integer.hashCode(0) and "".hashCode() are both 0.
     */
    public final int hashCode() {
        int result = Integer.hashCode(this.code);
        int result2 = ((result * 31) + (this.errorCode != null ? this.errorCode.hashCode() : 0)) * 31;
        int messageHash = 0;
        if (this.message != null) {
            messageHash = this.message.hashCode();
        }
        return result2 + messageHash;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("CommonData(code=");
        sb.append(this.code);
        sb.append(", error_code=");
        sb.append(this.errorCode);
        sb.append(", message=");
        sb.append(this.message);
        sb.append(")");
        return sb.toString();
    }
}
