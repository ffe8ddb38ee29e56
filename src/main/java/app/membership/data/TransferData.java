/*
 * Gson model carrying three string payloads under base_data, business_data and big_data;
 * TransactionCreateReqData holds one as its transferData. The constructor requires all three to be
 * non-null, and only baseData can be replaced afterwards, again never with null. Equality and
 * hashing cover all three strings.
 */
package app.membership.data;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class TransferData {
    @SerializedName(value = "base_data")
    private String baseData;
    @SerializedName(value = "business_data")
    private String businessData;
    @SerializedName(value = "big_data")
    private String bigData;

    public final String getBaseData() {
        return this.baseData;
    }

    public final void setBaseData(String baseData) {
        Intrinsics.checkNotNullParameter(baseData, "<set-?>");
        this.baseData = baseData;
    }

    public final String getBusinessData() {
        return this.businessData;
    }

    public final String getBigData() {
        return this.bigData;
    }

    /**
     * Every argument is checked before any field is assigned, so a null in any position throws and
     * no half-filled object is returned.
     */
    public TransferData(String baseData, String businessData, String bigData) {
        Intrinsics.checkNotNullParameter(baseData, "base_data");
        Intrinsics.checkNotNullParameter(businessData, "business_data");
        Intrinsics.checkNotNullParameter(bigData, "big_data");
        this.baseData = baseData;
        this.businessData = businessData;
        this.bigData = bigData;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TransferData)) {
            return false;
        }
        TransferData data = (TransferData) other;
        return Intrinsics.areEqual(this.baseData, data.baseData)
                && Intrinsics.areEqual(this.businessData, data.businessData)
                && Intrinsics.areEqual(this.bigData, data.bigData);
    }

    @Override
    public int hashCode() {
        // With all three strings empty each String hash is 0, so the result is (0*31+0)*31+0 = 0.
        int result = (this.baseData != null ? this.baseData.hashCode() : 0) * 31;
        result = (result + (this.businessData != null ? this.businessData.hashCode() : 0)) * 31;
        return result + (this.bigData != null ? this.bigData.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "TransferData(base_data=" + this.baseData
                + ", business_data=" + this.businessData
                + ", big_data=" + this.bigData + ")";
    }

}
