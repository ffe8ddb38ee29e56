package app.membership.data;

import java.util.List;

import kotlin.collections.EmptyList;
import d.l.b.i_2;
import c.l.c.z.b_2;

public final class MYConsumeData {

    @b_2("cursor")
    private String cursor;

    @b_2("list")
    private List<Object> list;

    /**
     * Starts with an empty list and an empty cursor rather than null.
     */
    public MYConsumeData() {
        this.list = EmptyList.INSTANCE;
        this.cursor = "";
    }

    public String toString() {
        return "MYConsumeData(list=" + this.list + ", cursor=" + this.cursor + ")";
    }

    /**
     * Order matters here: list is multiplied by 31 before cursor is added, so swapping them
     * changes the hash.
     */
    public int hashCode() {
        List<Object> arrayList = this.list;
        int result2 = ((arrayList != null ? arrayList.hashCode() : 0) * 31);
        String string = this.cursor;
        return result2 + (string != null ? string.hashCode() : 0);
    }

    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof MYConsumeData) {
                MYConsumeData mYConsumeData = (MYConsumeData) object;
                if (i_2.a(this.list, mYConsumeData.list) && i_2.a(this.cursor, mYConsumeData.cursor)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
