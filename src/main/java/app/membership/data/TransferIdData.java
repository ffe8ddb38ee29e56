/*
 * Gson model with one transfer_id string, readable through a getter and compared by value.
 */
package app.membership.data;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class TransferIdData {
    /**
     * No constructor or initializer sets this, so it stays null unless the JSON supplies it;
     * equals and hashCode accept that null and hash it to 0.
     */
    @SerializedName(value = "transfer_id")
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
        return Intrinsics.areEqual(this.transferId, data.transferId);
    }

    @Override
    public int hashCode() {
        return this.transferId != null ? this.transferId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "TransferIdData(transfer_id=" + this.transferId + ")";
    }
}
