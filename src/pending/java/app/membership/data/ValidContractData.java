package app.membership.data;

import d.l.b.i_2;
import java.util.List;

/**
 * The data list is explicitly null until it is filled, so readers must handle null as well as
 * empty.
 */
public final class ValidContractData {
    @c.l.c.z.b_2("data")
    private List<Object> data = null;

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ValidContractData) {
                ValidContractData validContractData = (ValidContractData) obj;
                if (i_2.a(this.data, validContractData.data)) {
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
        // A null list and an empty list both hash to 0.
        return list != null ? list.hashCode() : 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = c.e.a.a.a.j0("GetValidContractData(data=");
        return c.e.a.a.a.a0(sb, this.data, ")");
    }
}
