/*
 * Mirrors GsonHolder's helpers over a separate Gson instance built with lenient parsing, and acts
 * as the retry target when the strict instance throws IllegalArgumentException. Failures map to
 * null or to empty results as in GsonHolder. Here, however, toBean from a string has no further
 * fallback, so an IllegalArgumentException from it reaches the caller. The enum constructor builds
 * the instance once, when the class is first used.
 */
package sub.json;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.internal.Primitives;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
public enum GsonHolderTolerant {
    INSTANCE;

    private static final String TAG = "GsonHolderTolerant";
    @NonNull
    private final Gson mGson;

    /**
     * GsonHolder falls back to this instance when its own instance throws
     * IllegalArgumentException.
     */
    GsonHolderTolerant() {
        GsonBuilder builder = new GsonBuilder();
        // Lenient mode lets the reader accept relaxed syntax such as unquoted names, single-quoted
        // strings and comments. It is the only setting that differs from GsonHolder's default
        // instance.
        builder.setLenient();
        mGson = builder.create();
    }

    public static <T> T toBean(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            Object result = get().fromJson(json, clazz);
            // Wrapping the class lets a primitive target such as int.class be cast through its box
            // type Integer.
            return Primitives.wrap(clazz).cast(result);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static JsonArray toJsonArray(String json) {
        try {
            // JsonParser.parseString is static and does not use mGson, so this helper and
            // toJsonObject behave the same as in GsonHolder.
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
            // The text is read as JsonObject trees and each tree is then converted with the
            // lenient instance. Items converted before a JsonSyntaxException stay in the returned
            // list.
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

    private static GsonHolderTolerant getInstance() {
        return INSTANCE;
    }

    public static <T> T toBean(JsonElement element, Class<T> clazz) {
        if (element == null) {
            // A null element returns null without calling Gson. Only JsonSyntaxException from the
            // conversion becomes null.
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
            return "";
        }
        // Nothing is caught, so serialization errors reach the caller, including callers of
        // GsonHolder.toJson.
        return get().toJson(object);
    }
}
