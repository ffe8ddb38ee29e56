/*
 * Carries the request body for looking up entrance products by business code, with Gson mapping
 * each field to the snake_case key in its annotation. No constructor or setter appears, so fields
 * keep their Java defaults (0 and null) unless filled reflectively, as Gson does. Equality,
 * hashing and the text form use only appId and entranceBizCode, so two requests that differ only
 * in platform, vipGroup or businessFlag compare equal and print the same.
 */
package app.membership.data;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class EntranceProductByBizCodeReqData
{
    @SerializedName("app_id")
    private long appId;
    @SerializedName("platform")
    private int platform;
    @SerializedName("vip_group")
    private String vipGroup;
    @SerializedName("entrance_biz_code")
    private String entranceBizCode;
    @SerializedName("business_flag")
    private int businessFlag;

    public final long getAppId()
    {
        return this.appId;
    }

    public final int getBusinessFlag()
    {
        return this.businessFlag;
    }

    public final String getEntranceBizCode()
    {
        return this.entranceBizCode;
    }

    public final int getPlatform()
    {
        return this.platform;
    }

    public final String getVipGroup()
    {
        return this.vipGroup;
    }

    @Override
    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if (!(other instanceof EntranceProductByBizCodeReqData))
            return false;
        EntranceProductByBizCodeReqData that = (EntranceProductByBizCodeReqData)other;
        // Intrinsics.areEqual treats two nulls as equal, so instances with no biz code match
        // whenever their app ids match.
        if ((this.appId != that.appId) || (!Intrinsics.areEqual(this.entranceBizCode, that.entranceBizCode)))
            return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        int appIdHash = Long.hashCode(this.appId);
        String code = this.entranceBizCode;
        int codeHash;
        if (code != null)
            codeHash = code.hashCode();
        else
            codeHash = 0;
        // Example: appId 1 and a null code give Long.hashCode(1) = 1, then 1 * 31 + 0 = 31.
        return appIdHash * 31 + codeHash;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder("EntranceProductByBizCodeReqData(app_id=");
        builder.append(this.appId);
        builder.append(", entrance_biz_code=");
        return builder.append(this.entranceBizCode).append(")").toString();
    }
}
