package app.membership.data;

import d.l.b.i_2;
import java.util.List;

/**
 * The data list starts null, so null and empty must both be handled when it is read.
 */
public final class RightsListData {
    @c.l.c.z.b_2("data")
    private List<Object> data = null;

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof RightsListData) {
                RightsListData rightsListData = (RightsListData) obj;
                if (i_2.a(this.data, rightsListData.data)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        List<Object> list = this.data;
        // A null list hashes to 0, the same as an empty list.
        return list != null ? list.hashCode() : 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = c.e.a.a.a.j0("RightsListData(data=");
        return c.e.a.a.a.a0(sb, this.data, ")");
    }
}
