/*
 * Room type converter that stores a GroupRelationshipBean as Gson JSON text and reads it back.
 */
package app.im.db.converter;

import androidx.room.TypeConverter;

import app.utils.SdkUtilsKt;

import com.renvozo.modularimframework.bean.GroupRelationshipBean;
import com.renvozo.mtxx.core.gson.GsonHolder;

import kotlin.jvm.internal.Intrinsics;

public final class GroupRelationshipConverter {
    @TypeConverter
    public final GroupRelationshipBean fromJson(String value) {
        // A null column value throws here, while malformed JSON is caught and returns null, so the
        // query does not fail.
        Intrinsics.checkNotNullParameter(value, "value");
        try {
            Object parsed = GsonHolder.get().fromJson(value, GroupRelationshipBean.class);
            return (GroupRelationshipBean) SdkUtilsKt.wrapPrimitive(GroupRelationshipBean.class).cast(parsed);
        } catch (Exception e) {
            return null;
        }
    }

    @TypeConverter
    public final String toJson(GroupRelationshipBean groupRelationshipBean) {
        // A null bean is stored as an empty string, which Gson parses back to null, so null
        // survives the round trip.
        if (groupRelationshipBean == null) {
            return "";
        }
        String json = GsonHolder.get().toJson(groupRelationshipBean);
        Intrinsics.checkNotNullExpressionValue(json, "Gson().toJson(group)");
        return json;
    }
}
