/*
 * Wraps one default Gson instance in an enum singleton. Its helpers turn JSON text or trees into
 * beans, lists, arrays and objects, and turn objects back into JSON. Parse failures are swallowed:
 * bean helpers return null, tree helpers return an empty array or object, and toList returns what
 * it converted so far. When the default instance throws IllegalArgumentException, toBean from a
 * string and toJson retry with the lenient GsonHolderTolerant instance.
 */
package sub.json;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.internal.Primitives;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson Holder
 */
@SuppressLint("EnumClassName")
public enum GsonHolder {
    INSTANCE;

    private static final String TAG = "GsonHolder";
    @NonNull
    private final Gson mGson = new Gson();

    public static <T> T toBean(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Only JsonSyntaxException maps to null. IllegalArgumentException triggers one lenient
        // retry, and exceptions from that retry are not caught.
        try {
            Object result = get().fromJson(json, clazz);
            // Primitives.wrap maps a primitive class such as int.class to Integer.class, so the
            // cast also works when a primitive type is requested.
            return Primitives.wrap(clazz).cast(result);
        } catch (JsonSyntaxException e) {
            return null;
        } catch (IllegalArgumentException e) {
            // Retry with the tolerant instance
            Object result = GsonHolderTolerant.get().fromJson(json, clazz);
            return Primitives.wrap(clazz).cast(result);
        }
    }

    public static JsonArray toJsonArray(String json) {
        try {
            return JsonParser.parseString(json).getAsJsonArray();
        } catch (JsonSyntaxException e) {
            return new JsonArray();
        }
    }

    public static JsonObject toJsonObject(String json) {
        try {
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (JsonSyntaxException e) {
            return new JsonObject();
        }
    }

    public static <T> List<T> toList(String json, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            // The text is first read as a list of JsonObject trees, and each tree is then
            // converted to clazz, because erasure prevents building a List<T> type from a Class at
            // runtime.
            Type listType = new TypeToken<ArrayList<JsonObject>>() {}.getType();
            for (JsonObject jsonObject : (ArrayList<JsonObject>) (ArrayList) get().fromJson(json, listType)) {
                list.add(get().fromJson(jsonObject, clazz));
            }
        } catch (JsonSyntaxException e) {
        }
        return list;
    }

    @NonNull
    public static Gson get() {
        return getInstance().mGson;
    }

    private static GsonHolder getInstance() {
        return INSTANCE;
    }

    public static <T> T toBean(JsonElement element, Class<T> clazz) {
        if (element == null) {
            return null;
        }
        try {
            return get().fromJson(element, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        if (object == null) {
            // A null object yields an empty string rather than Gson's "null" text.
            return "";
        }
        try {
            return get().toJson(object);
        } catch (IllegalArgumentException e) {
            return GsonHolderTolerant.toJson(object);
        }
    }
}
