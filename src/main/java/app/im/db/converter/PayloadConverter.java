/*
 * Room type converter that turns stored JSON text into an IMPayload with Gson, in one direction
 * only.
 */
package app.im.db.converter;

import androidx.room.TypeConverter;

import app.utils.SdkUtilsKt;

import com.renvozo.modularimframework.bean.IMPayload;
import com.renvozo.mtxx.core.gson.GsonHolder;

import kotlin.jvm.internal.Intrinsics;

public final class PayloadConverter {
    @TypeConverter
    public final IMPayload fromJson(String value) {
        // A null column value throws here. Unparseable text is caught and returns null instead of
        // failing the query.
        Intrinsics.checkNotNullParameter(value, "value");
        try {
            Object parsed = GsonHolder.get().fromJson(value, IMPayload.class);
            return (IMPayload) SdkUtilsKt.wrapPrimitive(IMPayload.class).cast(parsed);
        } catch (Exception e) {
            return null;
        }
    }
}
