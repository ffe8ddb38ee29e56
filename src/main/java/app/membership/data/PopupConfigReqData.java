/*
 * Request body for popup configuration, with all five fields held as strings under their JSON
 * keys, including appId and businessFlag, which are numbers in the entrance request types.
 * Equality, hashing and toString use appId, entranceBizCode and popupKey; businessFlag and
 * productId travel in the request but never affect comparison.
 */
package app.membership.data;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class PopupConfigReqData
{
    @SerializedName("app_id")
    private String appId;
    @SerializedName("entrance_biz_code")
    private String entranceBizCode;
    @SerializedName("popup_key")
    private String popupKey;
    @SerializedName("business_flag")
    private String businessFlag;
    @SerializedName("product_id")
    private String productId;

    public final String getAppId()
    {
        return this.appId;
    }

    public final String getBusinessFlag()
    {
        return this.businessFlag;
    }

    public final String getEntranceBizCode()
    {
        return this.entranceBizCode;
    }

    public final String getPopupKey()
    {
        return this.popupKey;
    }

    public final String getProductId()
    {
        return this.productId;
    }

    @Override
    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if (!(other instanceof PopupConfigReqData))
            return false;
        PopupConfigReqData that = (PopupConfigReqData)other;
        // Each of the three compared fields may be null, and areEqual matches null only to null.
        if ((!Intrinsics.areEqual(this.appId, that.appId)) || (!Intrinsics.areEqual(this.entranceBizCode, that.entranceBizCode)) || (!Intrinsics.areEqual(this.popupKey, that.popupKey)))
            return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        String id = this.appId;
        int keyHash = 0;
        int appIdHash;
        if (id != null)
            appIdHash = id.hashCode();
        else
            appIdHash = 0;
        String code = this.entranceBizCode;
        int codeHash;
        if (code != null)
            codeHash = code.hashCode();
        else
            codeHash = 0;
        String key = this.popupKey;
        if (key != null)
            keyHash = key.hashCode();
        // Equal to ((appIdHash * 31) + codeHash) * 31 + keyHash, the usual left-to-right fold;
        // hashes 1, 2 and 3 give (31 + 2) * 31 + 3 = 1026.
        return (codeHash + appIdHash * 31) * 31 + keyHash;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder("PopupConfigReqData(app_id=");
        builder.append(this.appId);
        builder.append(", entrance_biz_code=");
        builder.append(this.entranceBizCode);
        builder.append(", popup_key=");
        return builder.append(this.popupKey).append(")").toString();
    }
}
