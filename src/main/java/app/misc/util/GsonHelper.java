/*
 * Converts between JSON text and Java objects through one shared Gson instance. Parse failures are
 * caught and logged, not thrown. Parsing a single object then gives null, and parsing a list gives
 * whatever elements were converted before the failure.
 */
package app.misc.util;

import static androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import app.log2.Logger2;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.LinkedList;
import java.util.List;

@RestrictTo(LIBRARY_GROUP)
public class GsonHelper {
    private static final String TAG = "GsonHelper";
    public static final Gson gson = new Gson();


    @Nullable
    public static <T> T fromJson(String jsonStr, Class<T> type) {
        T result = null;
        try {
            final Object o = gson.fromJson(jsonStr, type);
            // The parsed value is cast through the class that wrapPrimitive(type) returns. A
            // failed parse or a failed cast lands in the catch below and leaves result null.
            result = (T) app.utils.SdkUtilsKt.wrapPrimitive(type).cast(o);
        } catch (Throwable throwable) {
            Logger2.warnFormatted(TAG, "", throwable);
        }

        return result;
    }


    @NonNull
    public static <T> List<T> fromJsonList(String jsonStr, Class<T> type) {
        List<T> list = new LinkedList<>();
        try {
            // The whole string is parsed first, so malformed JSON or a non-array root throws
            // before any element is added, and an empty list is returned. An element that fails to
            // convert partway through the loop keeps the elements already added.
            final JsonElement element = JsonParser.parseString(jsonStr);
            JsonArray array = element.getAsJsonArray();
            if (array.size() > 0) {
                for (JsonElement el : array) {
                    list.add(gson.fromJson(el, type));
                }
            }
        } catch (Throwable throwable) {
            Logger2.errorFormatted(TAG, "", throwable);
        }
        return list;
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
