/*
 * Room type converter between a list of UserBean and Gson JSON text. The generic list type comes
 * from UserListTypeToken.
 */
package app.im.db.converter;

import androidx.room.TypeConverter;

import com.renvozo.modularimframework.bean.UserBean;
import com.renvozo.mtxx.core.gson.GsonHolder;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Type;
import java.util.List;

public final class UserListConverter {
    @TypeConverter
    public final List<UserBean> fromJson(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        try {
            // The subclass token keeps the element type, so Gson builds UserBean objects rather
            // than generic maps. Any parse failure returns null.
            Type type = new UserListTypeToken().getType();
            return (List) GsonHolder.get().fromJson(value, type);
        } catch (Exception e) {
            return null;
        }
    }

    @TypeConverter
    public final String toJson(List<UserBean> list) {
        // A null list is stored as an empty string, which Gson reads back as null.
        if (list == null) {
            return "";
        }
        String json = GsonHolder.get().toJson(list);
        Intrinsics.checkNotNullExpressionValue(json, "Gson().toJson(users)");
        return json;
    }
}
