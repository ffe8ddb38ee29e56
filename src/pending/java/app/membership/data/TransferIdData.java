package app.membership.data;

import c.l.c.z.b_2;
import d.l.b.i_2;

/**
 * There is no constructor or setter here, so transferId stays null unless it is assigned
 * elsewhere.
 */
public final class TransferIdData {
    @b_2(value = "transfer_id")
    private String      transferId;

    public final String getTransferId() {
        return this.transferId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TransferIdData)) {
            return false;
        }
        TransferIdData data = (TransferIdData) other;
        return i_2.a(this.transferId, data.transferId);
    }

    @Override
    public int hashCode() {
        // A null transferId hashes to 0, which matches equals treating two null ids as equal.
        return this.transferId != null ? this.transferId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "TransferIdData(transfer_id=" + this.transferId + ")";
    }
}
