/*
 * Request body for entrance products keyed by entrance id, read or written by Gson under the
 * annotated key names. Platform is carried in the JSON but left out of equals, hashCode and
 * toString, which use only appId and entranceId.
 */
package app.membership.data;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class EntranceProductReqData
{
    @SerializedName("app_id")
    private long appId;
    @SerializedName("platform")
    private int platform;
    @SerializedName("entrance_id")
    private String entranceId;

    public final long getAppId()
    {
        return this.appId;
    }

    public final String getEntranceId()
    {
        return this.entranceId;
    }

    public final int getPlatform()
    {
        return this.platform;
    }

    @Override
    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if (!(other instanceof EntranceProductReqData))
            return false;
        EntranceProductReqData that = (EntranceProductReqData)other;
        // A null entranceId on both sides counts as a match, so equality then rests on appId
        // alone.
        if ((this.appId != that.appId) || (!Intrinsics.areEqual(this.entranceId, that.entranceId)))
            return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        int appIdHash = Long.hashCode(this.appId);
        String id = this.entranceId;
        int entranceHash;
        if (id != null)
            entranceHash = id.hashCode();
        else
            entranceHash = 0;
        // Folds the app id hash with the id hash, keeping it consistent with equals; appId 2 and a
        // null id yield 2 * 31 + 0 = 62.
        return appIdHash * 31 + entranceHash;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder("EntranceProductReqData(app_id=");
        builder.append(this.appId);
        builder.append(", entrance_id=");
        return builder.append(this.entranceId).append(")").toString();
    }
}
