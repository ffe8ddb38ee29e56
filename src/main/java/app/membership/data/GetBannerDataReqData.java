/*
 * Request body for banner data, naming an entrance business code and a material partition type
 * under their JSON keys. Both fields take part in equals, hashCode and toString, and either may be
 * null since no constructor or setter assigns them.
 */
package app.membership.data;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class GetBannerDataReqData
{
    @SerializedName("entrance_biz_code")
    private String entranceBizCode;
    @SerializedName("material_partition_type")
    private String materialPartitionType;

    public final String getEntranceBizCode()
    {
        return this.entranceBizCode;
    }

    public final String getMaterialPartitionType()
    {
        return this.materialPartitionType;
    }

    @Override
    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if (!(other instanceof GetBannerDataReqData))
            return false;
        GetBannerDataReqData that = (GetBannerDataReqData)other;
        // Both fields must match; a null matches only another null.
        if ((!Intrinsics.areEqual(this.entranceBizCode, that.entranceBizCode)) || (!Intrinsics.areEqual(this.materialPartitionType, that.materialPartitionType)))
            return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        String code = this.entranceBizCode;
        int typeHash = 0;
        int codeHash;
        if (code != null)
            codeHash = code.hashCode();
        else
            codeHash = 0;
        String type = this.materialPartitionType;
        if (type != null)
            typeHash = type.hashCode();
        // Example: a code hash of 5 and a null type give 5 * 31 + 0 = 155; swapping the two values
        // gives a different hash, since the first one is scaled by 31.
        return codeHash * 31 + typeHash;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder("GetBannerDataReqData(entrance_biz_code=");
        builder.append(this.entranceBizCode);
        builder.append(", material_partition_type=");
        return builder.append(this.materialPartitionType).append(")").toString();
    }
}
