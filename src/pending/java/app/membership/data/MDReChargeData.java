package app.membership.data;

import java.util.List;

import kotlin.collections.EmptyList;
import d.l.b.i_2;
import c.l.c.z.b_2;

/**
 * 充值记录响应数据
 *
 */
public final class MDReChargeData {

    /**
     * 分页游标
     */
    @b_2("cursor")
    private String cursor = "";
    /**
     * 充值记录列表
     */
    @b_2("list")
    private List<Object> list = EmptyList.INSTANCE;

    /**
     * Fields keep their initial values, cursor "" and an empty list, so a fresh instance has no
     * null fields.
     */
    public MDReChargeData() {
    }

    public String toString() {
        return "MDReChargeData(cursor=" + this.cursor + ", list=" + this.list + ")";
    }

    /**
     * The null checks still cover fields set to null after construction; a null field adds 0.
     */
    public int hashCode() {
        String string = this.cursor;
        int result2 = (string != null ? string.hashCode() : 0) * 31;
        List<Object> list = this.list;
        return result2 + (list != null ? list.hashCode() : 0);
    }

    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof MDReChargeData) {
                MDReChargeData mDReChargeData = (MDReChargeData) object;
                if (i_2.a(this.cursor, mDReChargeData.cursor) && i_2.a(this.list, mDReChargeData.list)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
